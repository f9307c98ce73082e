/*
 * Sends a fixed list of help lines, handed in at construction, to the sender once the base class
 * checks pass.
 */
package be.velledex.mcpdcore.command;

import java.util.ArrayList;
import java.util.List;

import be.velledex.mcpdcore.chat.MessageSender;
import be.velledex.mcpdcore.commands.CommandResult;
import be.velledex.mcpdcore.commands.ParsedArguments;
import be.velledex.mcpdcore.commands.PluginCommand;
import be.velledex.mcpdcore.lang.Messages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class HelpCommand extends PluginCommand {

	/**
	 * The empty list is replaced by the constructor's argument, so the list in use is the one
	 * passed in, not a copy.
	 */
	private List<String> helpLines = new ArrayList<String>();

	/**
	 * Initialize new help command
	 * 
	 * @param command
	 *            Command
	 * @param permission
	 *            Permission
	 * @param description
	 *            Description
	 * @param help
	 *            Help lines
	 */
	public HelpCommand(String command, String permission, String description,
			List<String> help) {
		super(command, permission, description);
		// help must not be null, since command iterates it without a check.
		this.helpLines = help;
	}

	@Override
	public void initMessages(Messages messages) {

	}

	/**
	 * Get the help lines
	 * 
	 * @return Help lines
	 */
	public List<String> getHelpLines() {
		return this.helpLines;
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
		// Lines are sent in list order, one message each; an empty list sends nothing and still
		// returns success.
		for (String line : getHelpLines()) {
			MessageSender.send(line, sender);
		}
		return CommandResult.SUCCESS;
	}
}
