/*
 * Reads and writes users, roles and permissions through PreparedSentence on the Session passed to
 * init, which must run before any other method. The user lists share one column list filtered on
 * REMOVED = 0, and each user is then filled with its permissions by a separate query.
 * hasPermission answers from SharedMemoryCache. Every method that changes a user's permissions or
 * removes the user drops that cache entry, so the next check reads the database again.
 */
package com.telvozo.pos.admin;

import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import fr.brivevio.procaisse.cache.SharedMemoryCache;
import java.util.ArrayList;
import java.util.List;

/**
 * Users (PEOPLE), their roles (ROLES), counter codes (COUNTER_USER) and permissions
 * (PEOPLE_PERMISSIONS).
 */
public class DataLogicAdmin extends BeanFactoryDataSingle {

	/**
	 * Ends with a space so the WHERE clauses can be appended directly; all three user queries
	 * share this column order for User.getSerializerRead.
	 */
	private static final String SELECT_USER = "SELECT ID, NAME, APPPASSWORD, ROLE, FINGERPRINT, EMAIL, REF_SYNCHRO, REMOVED, REMOVED_AT, DISABLED FROM PEOPLE ";

	private Session s;

	@Override
	public void init(Session s) {
		this.s = s;
	}

	/**
	 * Runs one permission query per user, so a list of 20 users costs 21 queries in all. The given
	 * list is filled and returned, not copied, and an empty list makes no query.
	 */
	private List<User> withPermissions(List<User> users) throws BasicException {
		for (User user : users) {
			user.setPermissions(getPermissionByUser(user.getId()));
		}
		return users;
	}

	public List<User> getUsers() throws BasicException {
		// Disabled users are included; only REMOVED filters users out.
		return withPermissions(new PreparedSentence(s, SELECT_USER + "WHERE REMOVED = 0 ORDER BY NAME", null, User.getSerializerRead()).list());
	}

	public List<User> getUsersExcept(String idUser) throws BasicException {
		// Leaves out the user with the given id, as well as removed users.
		return withPermissions(new PreparedSentence(s, SELECT_USER + "WHERE REMOVED = 0 AND ID <> ? ORDER BY NAME",
				SerializerWriteString.INSTANCE, User.getSerializerRead()).list(idUser));
	}

	public List<User> getUsersHavingPermission(String idPermission) throws BasicException {
		// The subquery only picks ids, so a user with duplicate permission rows is still listed
		// once.
		return withPermissions(new PreparedSentence(s, SELECT_USER + "WHERE REMOVED = 0 AND ID IN "
				+ "(SELECT ID_USER FROM PEOPLE_PERMISSIONS WHERE ID_PERMISSION = ?) ORDER BY NAME",
				SerializerWriteString.INSTANCE, User.getSerializerRead()).list(idPermission));
	}

	/**
	 * Every role, the super administrateur's included.
	 */
	public List<RoleInfo> getAllRoles() throws BasicException {
		return new PreparedSentence(s, "SELECT ID, NAME FROM ROLES ORDER BY ID", null, RoleInfo.getSerializerRead()).list();
	}

	/**
	 * The roles a manager may give: all but the super administrateur ("0").
	 */
	public List<RoleInfo> getRoles() throws BasicException {
		return new PreparedSentence(s, "SELECT ID, NAME FROM ROLES WHERE ID <> '0' ORDER BY ID", null, RoleInfo.getSerializerRead()).list();
	}

	public List<Permission> getPermissionByUser(Object idUser) throws BasicException {
		// idUser goes through String.valueOf, so a null id is sent as the text "null". Each
		// Permission is built from column 1, the id, and column 2, the name.
		return new PreparedSentence(s, "SELECT ID_PERMISSION, NAME FROM PEOPLE_PERMISSIONS WHERE ID_USER = ? ORDER BY ID_PERMISSION",
				SerializerWriteString.INSTANCE, dr -> new Permission(dr.getString(1), dr.getString(2))).list(String.valueOf(idUser));
	}

	/**
	 * Whether the user holds the permission; the user's permission ids are cached until the user
	 * is saved again.
	 */
	@SuppressWarnings("unchecked")
	public boolean hasPermission(Object idUser, String idPermission) throws BasicException {
		String key = SharedMemoryCache.makeKey(SharedMemoryCache.PREFIX_PERMISSIONS_USER, idUser);
		List<String> ids = (List<String>) SharedMemoryCache.getInstance().get(key);
		// An empty list is cached too, so a user without permissions is not queried again until
		// the entry is removed.
		if (ids == null) {
			ids = new ArrayList<>();
			for (Permission permission : getPermissionByUser(idUser)) {
				ids.add(permission.getId());
			}
			SharedMemoryCache.getInstance().put(key, ids);
		}
		// Compares permission ids, not names.
		return ids.contains(idPermission);
	}

	/**
	 * Inserts the user and gives it the next counter code.
	 */
	public void addUser(User user) throws BasicException {
		// REMOVED and HIDDEN start at 0; parameter 8 fills DISABLED.
		new PreparedSentence(s, "INSERT INTO PEOPLE (ID, NAME, APPPASSWORD, ROLE, FINGERPRINT, EMAIL, REF_SYNCHRO, REMOVED, HIDDEN, DISABLED) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, 0, 0, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, user.getId());
				setString(2, user.getName());
				setString(3, user.getPassword());
				setString(4, user.getRole());
				setString(5, user.getFingerprint());
				setString(6, user.getEmail());
				setString(7, user.getRef_synchro());
				setBoolean(8, user.isDisabled());
			}
		});
		// The new counter code is the highest existing ID plus one, or 1 for an empty table; for
		// example, with codes up to 7 the new user gets 8.
		new PreparedSentence(s, "INSERT INTO COUNTER_USER (ID, ID_USER) SELECT COALESCE(MAX(ID), 0) + 1, ? FROM COUNTER_USER",
				SerializerWriteString.INSTANCE).exec(user.getId());
	}

	public void addUser(User user, List<Permission> permissions, String idCurrentUser) throws BasicException {
		addUser(user);
		// The insert runs first, so persistPermission's DELETE finds nothing and only inserts.
		persistPermission(user, permissions);
	}

	public void updateUser(User user, List<Permission> permissions, String idCurrentUser) throws BasicException {
		// REF_SYNCHRO, REMOVED and HIDDEN are left as they are; ID is the last parameter because
		// it belongs to the WHERE clause.
		new PreparedSentence(s, "UPDATE PEOPLE SET NAME = ?, APPPASSWORD = ?, ROLE = ?, FINGERPRINT = ?, EMAIL = ?, DISABLED = ? WHERE ID = ?",
				SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, user.getName());
				setString(2, user.getPassword());
				setString(3, user.getRole());
				setString(4, user.getFingerprint());
				setString(5, user.getEmail());
				setBoolean(6, user.isDisabled());
				setString(7, user.getId());
			}
		});
		// The permissions are replaced even when the list is null, which leaves the user with
		// none.
		persistPermission(user, permissions);
	}

	/**
	 * The user is marked removed (its tickets keep pointing at it) and can no longer log in.
	 */
	public void deleteUser(Object idUser) throws BasicException {
		new PreparedSentence(s, "UPDATE PEOPLE SET REMOVED = 1, REMOVED_AT = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						// The removal time comes from this machine's clock.
						setTimestamp(1, new java.util.Date());
						setString(2, String.valueOf(idUser));
					}
				});
		SharedMemoryCache.getInstance().remove(SharedMemoryCache.makeKey(SharedMemoryCache.PREFIX_PERMISSIONS_USER, idUser));
	}

	public void addPermissionUser(Permission permission, User user) throws BasicException {
		// The permission name is copied into PEOPLE_PERMISSIONS, where getPermissionByUser reads
		// it back.
		new PreparedSentence(s, "INSERT INTO PEOPLE_PERMISSIONS (ID_USER, ID_PERMISSION, NAME) VALUES (?, ?, ?)",
				SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, user.getId());
				setString(2, permission.getId());
				setString(3, permission.getName());
			}
		});
		SharedMemoryCache.getInstance().remove(SharedMemoryCache.makeKey(SharedMemoryCache.PREFIX_PERMISSIONS_USER, user.getId()));
	}

	/**
	 * Replaces the user's permissions by the given ones.
	 */
	public void persistPermission(User user, List<Permission> permissions) throws BasicException {
		// Deletes all rows, then inserts each given permission, so a null or empty list leaves the
		// user without permissions.
		new PreparedSentence(s, "DELETE FROM PEOPLE_PERMISSIONS WHERE ID_USER = ?", SerializerWriteString.INSTANCE).exec(user.getId());
		if (permissions != null) {
			for (Permission permission : permissions) {
				addPermissionUser(permission, user);
			}
		}
		// Each insert already clears the cache entry; this final removal also covers a null or
		// empty list, where no insert ran.
		SharedMemoryCache.getInstance().remove(SharedMemoryCache.makeKey(SharedMemoryCache.PREFIX_PERMISSIONS_USER, user.getId()));
	}
}
