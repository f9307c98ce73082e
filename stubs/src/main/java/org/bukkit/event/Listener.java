/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.event;

/**
 * Marks a class whose @EventHandler methods receive events.
 */
public interface Listener {
}
