/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.command;

/**
 * Runs a command.
 */
public interface CommandExecutor {
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
