/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit;

/**
 * A world of the server.
 */
public interface World {
	public String getName();
}
