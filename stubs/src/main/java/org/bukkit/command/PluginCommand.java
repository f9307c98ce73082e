/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A command declared in a plugin's plugin.yml, run by the executor the plugin sets.
 */
public class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private CommandExecutor executor = null;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owningPlugin = owner;
	}

	/**
	 * Runs the executor; when it returns false, the usage text is sent.
	 */
	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		boolean success = executor.onCommand(sender, this, commandLabel, args);
		if (!success && getUsage().length() > 0) {
			for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return success;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}
}
