/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Base class of a plugin's main class.
 */
public abstract class JavaPlugin implements Plugin {
	private Server server = null;
	private PluginDescriptionFile description = null;
	private File dataFolder = null;
	private Logger logger = null;

	/**
	 * Called by the host before the plugin is enabled.
	 */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		final String prefix = "[" + description.getName() + "] ";
		this.logger = new Logger(description.getName(), null) {
			@Override
			public void log(LogRecord record) {
				record.setMessage(prefix + record.getMessage());
				super.log(record);
			}
		};
		this.logger.setParent(server.getLogger());
	}

	@Override
	public final String getName() {
		return description.getName();
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public final File getDataFolder() {
		return dataFolder;
	}

	@Override
	public final Server getServer() {
		return server;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	/**
	 * The command of this plugin's plugin.yml with that name or alias.
	 */
	public PluginCommand getCommand(String name) {
		PluginCommand command = server.getPluginCommand(name);
		return command != null && command.getPlugin() == this ? command : null;
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}
}
