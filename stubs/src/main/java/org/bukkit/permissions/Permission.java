/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.permissions;

/**
 * A permission declared in plugin.yml.
 */
public class Permission {
	private final String name;
	private final String description;
	private final PermissionDefault defaultValue;

	public Permission(String name, String description, PermissionDefault defaultValue) {
		this.name = name;
		this.description = description;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public PermissionDefault getDefault() {
		return defaultValue;
	}
}
