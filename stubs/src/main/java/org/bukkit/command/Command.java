/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * A command with its aliases and usage text.
 */
public abstract class Command {
	private final String name;
	private String usageMessage = "";
	private List<String> aliases = new ArrayList<String>();

	protected Command(String name) {
		this.name = name;
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public Command setAliases(List<String> aliases) {
		this.aliases = aliases;
		return this;
	}

	public String getUsage() {
		return usageMessage;
	}

	public Command setUsage(String usage) {
		this.usageMessage = usage;
		return this;
	}
}
