/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.event;

/**
 * The handler list each event type declares. The stand-in server's PluginManager keeps the
 * registered handlers itself and matches them by event type.
 */
public class HandlerList {
}
