/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.command;

/**
 * Who runs a command: the console or a player.
 */
public interface CommandSender {
	public void sendMessage(String message);

	public String getName();

	public boolean hasPermission(String name);
}
