/*
 * Holds the plugin name, the version and the change lines of one change log, exactly as given to
 * the constructor; the getters return those same references.
 */
package be.velledex.mcpdcore.config;

import be.velledex.mcpdcore.utils.bukkit.Version;

import java.util.List;

/**
 * The changes of one plugin version.
 */
public class ChangeLog {
	private String pluginName = "";
	private Version version = null;
	private List<String> changes = null;

	public ChangeLog(String pluginName, Version version, List<String> changes) {
		this.pluginName = pluginName;
		this.version = version;
		this.changes = changes;
	}

	public String getPluginName() {
		return pluginName;
	}

	public Version getVersion() {
		return version;
	}

	public List<String> getChanges() {
		return changes;
	}
}
