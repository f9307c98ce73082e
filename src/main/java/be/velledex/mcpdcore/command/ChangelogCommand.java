/*
 * Sends the change log for the running plugin version: its plugin name, version and each change
 * line, or a not-found notice. The log is looked up through the ChangeLogManager singleton, keyed
 * by the version from the BasePlugin singleton rather than from the parent command's plugin.
 */
package be.velledex.mcpdcore.command;

import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.config.ChangeLog;
import be.velledex.mcpdcore.config.ChangeLogManager;
import be.velledex.mcpdcore.chat.MessageSender;
import be.velledex.mcpdcore.commands.CommandResult;
import be.velledex.mcpdcore.commands.ParsedArguments;
import be.velledex.mcpdcore.commands.PluginCommand;
import be.velledex.mcpdcore.lang.Messages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class ChangelogCommand extends PluginCommand {

	public ChangelogCommand(String command, String permission,
			String description) {
		super(command, permission, description);
	}

	@Override
	public void initMessages(Messages messages) {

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
		ChangeLogManager manager = ChangeLogManager.getInstance();
		// With no manager instance the sender gets no output at all, yet the command still reports
		// success.
		if (manager != null) {
			ChangeLog log = manager.getChangeLog(BasePlugin.getInstance()
					.getPluginVersion());
			if (log != null) {
				MessageSender.send("&8Plugin name: &7" + log.getPluginName(),
						sender);
				MessageSender.send(
						"&8Plugin version: &7" + log.getVersion().toString(),
						sender);
				MessageSender.send("&8Changes:", sender);
				// Change lines go out as stored, one message each, so an empty list prints only
				// the header lines.
				for (String line : log.getChanges())
					MessageSender.send(line, sender);
			} else {
				MessageSender.send("&cChange log not found!", sender);
			}
		}
		return CommandResult.SUCCESS;
	}
}
