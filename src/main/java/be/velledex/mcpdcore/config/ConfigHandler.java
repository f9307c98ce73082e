package be.velledex.mcpdcore.config;

import be.velledex.mcpdcore.chat.Log;

import org.bukkit.plugin.Plugin;

/**
 * Resets a configuration whose config-version is older than the plugin's, or missing. A config
 * taken by remote sync is left alone.
 */
public class ConfigHandler {

	public ConfigHandler(Plugin plugin) {
		int version = ConfigManager.getConfig().getInt("config-version");
		if (!ConfigManager.isRemote() && version < ConfigManager.getConfigVersion()) {
			Log.warning("&cThe configuration of " + plugin.getName() + " is outdated (version " + version
					+ ", current " + ConfigManager.getConfigVersion() + "): it is reset!");
			ConfigManager.reset();
		}
	}
}
