/*
 * Uploads the configuration text on a background task and then messages the sender the result. The
 * command returns success as soon as the task is scheduled, before the upload has run, so the
 * sender hears back later.
 */
package be.velledex.mcpdcore.command;

import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.config.ConfigManager;
import be.velledex.mcpdcore.chat.MessageSender;
import be.velledex.mcpdcore.commands.CommandResult;
import be.velledex.mcpdcore.commands.ParsedArguments;
import be.velledex.mcpdcore.commands.PluginCommand;
import be.velledex.mcpdcore.lang.Messages;
import be.velledex.mcpdcore.utils.PastebinUploader;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * <p>
 * UploadConfig - Uploads the configuration file to pastebin and sends the
 * link to the sender.
 * </p>
 * 
 */
public class UploadConfigCommand extends PluginCommand {

	/**
	 * Initialize new upload config command
	 * 
	 * @param command
	 *            Command
	 * @param permission
	 *            Permission
	 * @param description
	 *            Description
	 */
	public UploadConfigCommand(String command, String permission,
			String description) {
		super(command, permission, description);
	}

	@Override
	public void initMessages(Messages messages) {
	}

	@Override
	public CommandResult command(final CommandSender sender, Command command,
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
		// Bukkit's scheduler runs the task off the main server thread, so the network upload does
		// not block the server; the plugin passed in owns the task.
		BasePlugin.getInstance().getServer().getScheduler()
				.runTaskAsynchronously(getParentCommand().getPlugin(), new Runnable() {
					@Override
					public void run() {
						// The paste title is the plugin name plus _CONFIG, and sender is handed to
						// the uploader too; sender is final so the anonymous Runnable can capture
						// it.
						String output = PastebinUploader.upload(
								getParentCommand().getPlugin().getName()
										+ "_CONFIG",
								ConfigManager.getConfigText(), sender);
						MessageSender.send(Messages.getMessage("prefix")
								+ "&7Config file uploaded to pastebin: &a"
								+ output, sender);
					}
				});
		return CommandResult.SUCCESS;
	}
}
