package com.telvozo.pos.forms;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.ticket.UserInfo;

/**
 * A user of the till, read from PEOPLE (ID, NAME, APPPASSWORD, ROLE) with its COUNTER_USER code.
 * Roles: "0" maintenance, "1" manager, "2" cashier.
 */
public class AppUser {

	public static final String ROLE_MAINTENANCE = "0";
	public static final String ROLE_MANAGER = "1";
	public static final String ROLE_CASHIER = "2";

	private final String m_sId;
	private final String m_sName;
	/**
	 * The only mutable field, changed through setPassword.
	 */
	private String m_sPassword;
	private final String m_sRole;
	private final int counter;

	public AppUser(String id, String name, String password, String role, int counter) {
		m_sId = id;
		m_sName = name;
		m_sPassword = password;
		m_sRole = role;
		this.counter = counter;
	}

	public static SerializerRead getSerializerRead() {
		return new SerializerRead() {
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				// Column 5 is the COUNTER_USER code, and a NULL there becomes 0; columns 1 to 4
				// are ID, NAME, APPPASSWORD and ROLE.
				Integer code = dr.getInt(5);
				return new AppUser(dr.getString(1), dr.getString(2), dr.getString(3), dr.getString(4),
						code == null ? 0 : code);
			}
		};
	}

	public String getId() {
		return m_sId;
	}

	public String getName() {
		return m_sName;
	}

	public String getPassword() {
		return m_sPassword;
	}

	public void setPassword(String sValue) {
		m_sPassword = sValue;
	}

	public String getRole() {
		return m_sRole;
	}

	public int getCounter() {
		return counter;
	}

	public boolean hasRoleMainetance() {
		// Roles are compared as strings; a null or unknown role matches none of them.
		return ROLE_MAINTENANCE.equals(m_sRole);
	}

	public boolean hasRoleCashier() {
		return ROLE_CASHIER.equals(m_sRole);
	}

	/**
	 * Tasks run from the menus (ProcessAction classes) are for the maintenance and manager roles.
	 */
	public boolean hasPermission(String sClassName) {
		// The class name only has to be non-null; a cashier never gets permission.
		return sClassName != null && (hasRoleMainetance() || ROLE_MANAGER.equals(m_sRole));
	}

	public UserInfo getUserInfo() {
		return new UserInfo(m_sId, m_sName, counter);
	}

	@Override
	public String toString() {
		return m_sName;
	}
}
