/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit;

import java.util.UUID;

/**
 * A player that may or may not be online.
 */
public interface OfflinePlayer {
	public String getName();

	public UUID getUniqueId();
}
