/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

/**
 * The contents of a plugin's plugin.yml.
 */
public final class PluginDescriptionFile {
	private final Map<String, Object> map;
	private final List<Permission> permissions = new ArrayList<Permission>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		// This stub checks nothing, unlike Bukkit, which rejects a plugin.yml that lacks a name,
		// version or main class or gives a permission an unknown default; here an unknown default
		// becomes a null PermissionDefault.
		map = (Map<String, Object>) new Yaml().load(stream);
		Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) map.get("permissions");
		if (perms != null) {
			for (Map.Entry<String, Map<String, Object>> entry : perms.entrySet()) {
				Object def = entry.getValue().get("default");
				permissions.add(new Permission(entry.getKey(), (String) entry.getValue().get("description"),
						def == null ? PermissionDefault.OP : PermissionDefault.getByName(String.valueOf(def))));
			}
		}
	}

	public String getName() {
		return (String) map.get("name");
	}

	public String getVersion() {
		return String.valueOf(map.get("version"));
	}

	public String getMain() {
		return (String) map.get("main");
	}

	public String getWebsite() {
		return (String) map.get("website");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) map.get("commands");
		return commands == null ? new LinkedHashMap<String, Map<String, Object>>() : commands;
	}

	public List<Permission> getPermissions() {
		return permissions;
	}
}
