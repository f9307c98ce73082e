/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.scheduler;

/**
 * A scheduled task.
 */
public interface BukkitTask {
	public void cancel();
}
