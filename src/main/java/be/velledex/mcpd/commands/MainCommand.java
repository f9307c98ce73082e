/*
 * The /mcpd command, which passes its arguments to the framework's sub command handling in
 * PluginCommand. When it is called with no arguments, it also runs the help sub command and then
 * returns the parent's result unchanged.
 */
package be.velledex.mcpd.commands;

import be.velledex.mcpdcore.commands.CommandResult;
import be.velledex.mcpdcore.commands.ParsedArguments;
import be.velledex.mcpdcore.commands.PluginCommand;
import be.velledex.mcpdcore.lang.Messages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * The /mcpd command with the framework's sub commands; without arguments it shows the help.
 */
public class MainCommand extends PluginCommand {

	public MainCommand(Plugin plugin, String command, String permission, String description, boolean subcommand) {
		super(plugin, command, permission, description, subcommand);
		setMainCommand("mcpd");
	}

	@Override
	public void initMessages(Messages messages) {

	}

	@Override
	public CommandResult command(CommandSender sender, Command command, String label, ParsedArguments args) {
		CommandResult result = super.command(sender, command, label, args);
		// The parent's NOARGUMENTS result is still returned, so running help only adds the listing
		// and does not change how the caller treats the result.
		if (result == CommandResult.NOARGUMENTS) {
			getSubCommand("help").command(sender, command, label, args);
		}
		return result;
	}
}
