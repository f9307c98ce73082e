/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.permissions;

/**
 * Who has a permission by default.
 */
public enum PermissionDefault {
	TRUE, FALSE, OP, NOT_OP;

	public boolean getValue(boolean op) {
		switch (this) {
		case TRUE:
			return true;
		case FALSE:
			return false;
		case OP:
			return op;
		default:
			return !op;
		}
	}

	/**
	 * true, false, op or not op (also notop, !op, non-op); null for anything else.
	 */
	public static PermissionDefault getByName(String name) {
		switch (name.toLowerCase().replaceAll("[ _-]", "")) {
		case "true":
			return TRUE;
		case "false":
			return FALSE;
		case "op":
			return OP;
		case "notop":
		case "!op":
		case "nonop":
			return NOT_OP;
		default:
			return null;
		}
	}
}
