/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/**
 * Enables plugins and delivers events to their listeners.
 */
public interface PluginManager {
	public void registerEvents(Listener listener, Plugin plugin);

	public void callEvent(Event event);

	public void enablePlugin(Plugin plugin);

	public void disablePlugin(Plugin plugin);
}
