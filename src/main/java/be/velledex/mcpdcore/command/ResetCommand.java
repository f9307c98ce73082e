/*
 * Resets the configuration through ConfigManager and tells the sender, using message text looked
 * up for that sender.
 */
package be.velledex.mcpdcore.command;

import be.velledex.mcpdcore.config.ConfigManager;
import be.velledex.mcpdcore.chat.MessageSender;
import be.velledex.mcpdcore.commands.CommandResult;
import be.velledex.mcpdcore.commands.ParsedArguments;
import be.velledex.mcpdcore.commands.PluginCommand;
import be.velledex.mcpdcore.lang.Messages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class ResetCommand extends PluginCommand {
	public ResetCommand(String command, String permission, String description) {
		super(command, permission, description);
	}

	/**
	 * Registers the default text for the config-reset key, which command reads back after the
	 * reset.
	 */
	@Override
	public void initMessages(Messages messages) {
		// General messages
		messages.addDefault("config-reset", "&cConfiguration has been reset!");
	}

	@Override
	public CommandResult command(CommandSender sender, Command command,
			String label, ParsedArguments args) {
		CommandResult result = super.command(sender, command, label, args);
		switch (result) {
		case ERROR_ARGUMENTS:
		case ERROR_PERMISSION:
		case ERROR_CONSOLE:
			return result;
		default:
			break;
		}
		// Reset config
		ConfigManager.reset();
		// The confirmation is built after reset returns, from the prefix and config-reset texts
		// each looked up for this sender.
		MessageSender.send(Messages.getMessageForSender("prefix", sender)
				+ Messages.getMessageForSender("config-reset", sender), sender);
		return CommandResult.SUCCESS;
	}
}
