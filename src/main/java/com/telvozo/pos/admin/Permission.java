package com.telvozo.pos.admin;

/**
 * A permission granted to a user: its id ("0" to "19") and its label.
 */
public class Permission {

	private String id;
	private String name;

	public Permission(String id, String name) {
		// The id is matched as text by DataLogicAdmin.hasPermission.
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
