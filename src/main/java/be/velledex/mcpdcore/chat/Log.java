package be.velledex.mcpdcore.chat;

import be.velledex.mcpdcore.utils.color.ColorFormatter;

import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

/**
 * Logs through the plugin's logger, with '&' colour codes formatted, and keeps what it logged since
 * it was created.
 */
public class Log {
	private static Log instance = null;
	private Plugin plugin = null;
	private StringBuilder contents = new StringBuilder();

	/**
	 * Create the log of a plugin; it becomes the instance the static methods log to
	 * 
	 * @param plugin
	 *            Plugin whose logger is used
	 */
	public Log(Plugin plugin) {
		this.plugin = plugin;
		instance = this;
	}

	/**
	 * Get the log instance
	 * 
	 * @return Log instance
	 */
	public static Log getInstance() {
		return instance;
	}

	/**
	 * Get what was logged since start
	 * 
	 * @return Log lines
	 */
	public String getContents() {
		synchronized (contents) {
			return contents.toString();
		}
	}

	private static void write(Level level, String message) {
		String formatted = ColorFormatter.format(message);
		synchronized (instance.contents) {
			instance.contents.append("[" + level + "] " + ChatColor.stripColor(formatted) + "\n");
		}
		instance.plugin.getLogger().log(level, formatted);
	}

	public static void info(String message) {
		write(Level.INFO, message);
	}

	public static void log(String message) {
		write(Level.INFO, message);
	}

	public static void warning(String message) {
		write(Level.WARNING, message);
	}

	public static void error(String message) {
		write(Level.SEVERE, message);
	}

	public static void debug(String message) {
		write(Level.FINE, message);
	}
}
