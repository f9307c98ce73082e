/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * An online player.
 */
public interface Player extends OfflinePlayer, CommandSender {
	/**
	 * The client's locale, e.g. en_us.
	 */
	public String getLocale();
}
