package com.telvozo.pos.parser;

import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the users sent by the master till (ItemsIO /users, written by ResponseObject.getRootUserJson).
 */
public class UserParser {

	/**
	 * A missing "users" object gives an empty list, not an error.
	 */
	public static List<User> parseUser(JSONObject obj) {
		List<User> users = new ArrayList<User>();
		JSONObject jsonUsers = obj.optJSONObject("users");
		if (jsonUsers == null) {
			return users;
		}
		// Users are keyed by id; id_user wins when present, else the key is used.
		for (String key : jsonUsers.keySet()) {
			JSONObject jsonUser = jsonUsers.getJSONObject(key);
			User user = new User();
			user.setId(jsonUser.optString("id_user", key));
			// A missing field stays null rather than becoming an empty string.
			user.setName(jsonUser.optString("name", null));
			user.setPassword(jsonUser.optString("password", null));
			user.setRole(jsonUser.optString("role", null));
			user.setFingerprint(jsonUser.optString("fingerprint", null));
			user.setEmail(jsonUser.optString("email", null));
			user.setDisabled(jsonUser.optBoolean("disabled", false));
			user.setRemoved(jsonUser.optBoolean("removed", false));
			// Skipped when absent or JSON null. The value is epoch milliseconds, and a non-number
			// makes getLong throw.
			if (!jsonUser.isNull("removedAt")) {
				user.setRemovedAt(new Date(jsonUser.getLong("removedAt")));
			}
			List<Permission> permissions = new ArrayList<Permission>();
			JSONArray jsonPermissions = jsonUser.optJSONArray("permissions");
			if (jsonPermissions != null) {
				for (int i = 0; i < jsonPermissions.length(); i++) {
					JSONObject jsonPermission = jsonPermissions.getJSONObject(i);
					// A permission without id_permission makes get throw. String.valueOf accepts
					// both number and string ids.
					permissions.add(new Permission(String.valueOf(jsonPermission.get("id_permission")), jsonPermission.optString("name", null)));
				}
			}
			user.setPermissions(permissions);
			users.add(user);
		}
		return users;
	}
}
