package com.telvozo.pos.admin;

import com.telvozo.data.loader.SerializerRead;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user of the PEOPLE table with its permissions.
 */
public class User {

	private String id;
	private String name;
	/**
	 * Holds APPPASSWORD as read; addUser and updateUser write it back unchanged.
	 */
	private String password;
	private String role;
	private String fingerprint;
	private String email;
	private String ref_synchro;
	private boolean removed;
	private Date removedAt;
	private boolean disabled;
	/**
	 * Starts as an empty list; setPermissions may replace it with whatever list it is given.
	 */
	private List<Permission> permissions = new ArrayList<>();

	public User() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRef_synchro() {
		return ref_synchro;
	}

	public void setRef_synchro(String ref_synchro) {
		this.ref_synchro = ref_synchro;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public Date getRemovedAt() {
		return removedAt;
	}

	public void setRemovedAt(Date removedAt) {
		this.removedAt = removedAt;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public List<Permission> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<Permission> permissions) {
		this.permissions = permissions;
	}

	/**
	 * Reads ID, NAME, APPPASSWORD, ROLE, FINGERPRINT, EMAIL, REF_SYNCHRO, REMOVED, REMOVED_AT, DISABLED.
	 */
	public static SerializerRead getSerializerRead() {
		// Reads columns by position, matching the column order of DataLogicAdmin's SELECT_USER.
		return dr -> {
			User user = new User();
			user.id = dr.getString(1);
			user.name = dr.getString(2);
			user.password = dr.getString(3);
			user.role = dr.getString(4);
			user.fingerprint = dr.getString(5);
			user.email = dr.getString(6);
			user.ref_synchro = dr.getString(7);
			// A null REMOVED reads as false, as does a null DISABLED below.
			user.removed = Boolean.TRUE.equals(dr.getBoolean(8));
			user.removedAt = dr.getTimestamp(9);
			user.disabled = Boolean.TRUE.equals(dr.getBoolean(10));
			return user;
		};
	}
}
