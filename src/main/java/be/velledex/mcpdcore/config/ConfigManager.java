package be.velledex.mcpdcore.config;

import be.velledex.mcpdcore.chat.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * The plugin's config.yml in its data folder, copied from the jar when missing.
 */
public class ConfigManager {
	private static Plugin plugin = null;
	private static File file = null;
	private static YamlConfiguration config = null;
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
		file = new File(plugin.getDataFolder(), "config.yml");
		if (!file.exists()) {
			copyDefault();
		}
		config = YamlConfiguration.loadConfiguration(file);
	}

	private static void copyDefault() {
		try (InputStream in = plugin.getClass().getResourceAsStream("/config.yml")) {
			Log.info("Copying 'config.yml' from the resources!");
			FileUtils.copyInputStreamToFile(in, file);
		} catch (IOException ex) {
			Log.error("Unable to copy 'config.yml': " + ex.getMessage());
		}
	}

	public static YamlConfiguration getConfig() {
		return config;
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
		copyDefault();
		config = YamlConfiguration.loadConfiguration(file);
	}

	/**
	 * Get the configuration as YAML text
	 * 
	 * @return YAML text
	 */
	public static String getConfigText() {
		return config.saveToString();
	}
}
