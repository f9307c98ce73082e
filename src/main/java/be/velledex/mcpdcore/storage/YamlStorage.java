package be.velledex.mcpdcore.storage;

import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.utils.PasswordHasher;
import be.velledex.mcpdcore.webapi.GetConfigAction;
import be.velledex.mcpdcore.webapi.WebApiClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A YAML file in the plugin's data folder, made when missing and seeded from a same-named resource
 * at the jar root when there is one.
 */
public class YamlStorage {
	private Plugin plugin = null;
	private File file = null;
	private YamlConfiguration config = null;

	/**
	 * Open a YAML storage
	 * 
	 * @param plugin
	 *            Plugin
	 * @param folder
	 *            Folder in the data folder
	 * @param name
	 *            File name without extension
	 */
	public YamlStorage(Plugin plugin, String folder, String name) {
		this.plugin = plugin;
		this.file = new File(plugin.getDataFolder() + "/" + folder, name + ".yml");
		if (!file.exists()) {
			try (InputStream resource = plugin.getClass().getResourceAsStream("/" + name + ".yml")) {
				if (resource != null) {
					FileUtils.copyInputStreamToFile(resource, file);
				} else {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		reload();
	}

	/**
	 * Open a YAML storage in the data folder
	 * 
	 * @param plugin
	 *            Plugin
	 * @param name
	 *            File name without extension
	 */
	public YamlStorage(Plugin plugin, String name) {
		this(plugin, "", name);
	}

	public YamlConfiguration getConfig() {
		return config;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Read the file again
	 */
	public void reload() {
		config = YamlConfiguration.loadConfiguration(file);
	}

	/**
	 * Remote sync: writes the config of the server this storage names (host, port, password) as the
	 * plugin's config.yml. A failure is logged and leaves config.yml as it was.
	 */
	public void sync() {
		String host = config.getString("host");
		int port = config.getInt("port");
		YamlConfiguration remote = GetConfigAction
				.loadConfig(new WebApiClient(host, port, PasswordHasher.md5(config.getString("password", ""))));
		if (remote == null) {
			Log.error("Unable to get the configuration from " + host + ":" + port + "!");
			return;
		}
		try {
			remote.save(new File(plugin.getDataFolder(), "config.yml"));
			Log.info("Configuration synced from " + host + ":" + port);
		} catch (IOException ex) {
			Log.error("Unable to save the synced configuration: " + ex.getMessage());
		}
	}
}
