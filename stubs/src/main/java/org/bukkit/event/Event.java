/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.event;

/**
 * Base of all events.
 */
public abstract class Event {
	public abstract HandlerList getHandlers();
}
