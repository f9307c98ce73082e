/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server a plugin runs on.
 */
public interface Server {
	public BukkitScheduler getScheduler();

	public PluginManager getPluginManager();

	@Deprecated
	public OfflinePlayer getOfflinePlayer(String name);

	public OfflinePlayer getOfflinePlayer(UUID id);

	public World getWorld(String name);

	public PluginCommand getPluginCommand(String name);

	public Logger getLogger();
}
