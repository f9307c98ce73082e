/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * A plugin, as the server sees it.
 */
public interface Plugin {
	public File getDataFolder();

	public PluginDescriptionFile getDescription();

	public Server getServer();

	public Logger getLogger();

	public String getName();

	public void onEnable();

	public void onDisable();
}
