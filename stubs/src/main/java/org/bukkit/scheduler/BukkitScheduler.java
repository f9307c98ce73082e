/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on the main thread (ticks of 50 ms) or asynchronously.
 */
public interface BukkitScheduler {
	public BukkitTask runTask(Plugin plugin, Runnable task);

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

	public void cancelTasks(Plugin plugin);
}
