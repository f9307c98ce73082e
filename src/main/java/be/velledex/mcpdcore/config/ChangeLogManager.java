package be.velledex.mcpdcore.config;

import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.utils.bukkit.Version;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Reads the change log (changelog.yml: version, changes) from the jar.
 */
public class ChangeLogManager {
	private static ChangeLogManager instance = null;
	private ChangeLog changeLog = null;

	public ChangeLogManager(Plugin plugin) {
		instance = this;
		InputStream in = plugin.getClass().getResourceAsStream("/changelog.yml");
		if (in == null) {
			Log.warning("No change log found!");
			return;
		}
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			changeLog = new ChangeLog(plugin.getName(), new Version(config.getString("version")),
					config.getStringList("changes"));
		} catch (IllegalArgumentException ex) {
			Log.error("Invalid change log version: " + ex.getMessage());
		}
	}

	public static ChangeLogManager getInstance() {
		return instance;
	}

	/**
	 * Get the change log of a version
	 * 
	 * @param version
	 *            Plugin version
	 * @return The change log, or null when there is none for that version
	 */
	public ChangeLog getChangeLog(Version version) {
		if (changeLog != null && version != null && changeLog.getVersion().toString().equals(version.toString())) {
			return changeLog;
		}
		return null;
	}
}
