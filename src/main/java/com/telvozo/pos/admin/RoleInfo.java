package com.telvozo.pos.admin;

import com.telvozo.data.loader.SerializerRead;

/**
 * A role of the ROLES table: "0" super administrateur, "1" manager, "2" caissier, "3" livreur.
 */
public class RoleInfo {

	private final String m_sID;
	private final String m_sName;

	public RoleInfo(String id, String name) {
		m_sID = id;
		m_sName = name;
	}

	public String getID() {
		return m_sID;
	}

	public String getName() {
		return m_sName;
	}

	@Override
	public String toString() {
		// Returns the name, so a list or combo box that renders items with toString shows the
		// role's name.
		return m_sName;
	}

	public static SerializerRead getSerializerRead() {
		// Column 1 is ID and column 2 is NAME.
		return dr -> new RoleInfo(dr.getString(1), dr.getString(2));
	}
}
