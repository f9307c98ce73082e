package be.velledex.mcpdcore.config;

import be.velledex.mcpdcore.storage.YamlStorage;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * The plugin's config.yml in its data folder, copied from the jar when missing.
 */
public class ConfigManager {
	private static Plugin plugin = null;
	private static YamlStorage storage = null;
	private static int configVersion = 0;
	private static boolean remote = false;

	/**
	 * Load the configuration
	 * 
	 * @param plugin
	 *            Plugin
	 * @param version
	 *            Current configuration version
	 */
	public ConfigManager(Plugin plugin, int version) {
		this(plugin, version, false);
	}

	/**
	 * Load the configuration
	 * 
	 * @param plugin
	 *            Plugin
	 * @param version
	 *            Current configuration version
	 * @param remote
	 *            True when the config was taken from another server by remote sync
	 */
	public ConfigManager(Plugin plugin, int version, boolean remote) {
		ConfigManager.plugin = plugin;
		ConfigManager.configVersion = version;
		ConfigManager.remote = remote;
		storage = new YamlStorage(plugin, "config");
	}

	public static YamlConfiguration getConfig() {
		return storage.getConfig();
	}

	public static int getConfigVersion() {
		return configVersion;
	}

	public static void setConfigVersion(int version) {
		configVersion = version;
	}

	public static boolean isRemote() {
		return remote;
	}

	/**
	 * Put the jar's config.yml back and load it
	 */
	public static void reset() {
		storage.getFile().delete();
		storage = new YamlStorage(plugin, "config");
	}

	/**
	 * Get the configuration as YAML text
	 * 
	 * @return YAML text
	 */
	public static String getConfigText() {
		return storage.getConfig().saveToString();
	}
}
