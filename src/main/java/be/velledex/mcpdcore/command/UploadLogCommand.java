/*
 * Uploads the contents held by the Log singleton to pastebin on a background task, then sends the
 * sender whatever the uploader returned, after the prefix text. Success is returned once the task
 * is scheduled, not when the upload finishes.
 */
package be.velledex.mcpdcore.command;

import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.chat.Log;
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
 * UploadLogCommand - Upload the log file to pastebin.
 * </p>
 * 
 */
public class UploadLogCommand extends PluginCommand {

	/**
	 * Initialize new upload log command
	 * 
	 * @param command
	 * @param permission
	 * @param description
	 */
	public UploadLogCommand(String command, String permission,
			String description) {
		super(command, permission, description);
	}

	@Override
	public void initMessages(Messages messages) {
	}

	@Override
	public CommandResult command(final CommandSender sender, Command command,
			String label, ParsedArguments args) {
		// Only the three error results stop the command; anything else from the base checks lets
		// the upload go ahead.
		CommandResult result = super.command(sender, command, label, args);
		switch (result) {
		case ERROR_ARGUMENTS:
		case ERROR_PERMISSION:
		case ERROR_CONSOLE:
			return result;
		default:
			break;
		}
		BasePlugin.getInstance().getServer().getScheduler()
				.runTaskAsynchronously(getParentCommand().getPlugin(), new Runnable() {
					@Override
					public void run() {
						// The paste title is the plugin name plus _LOG; the log contents are read
						// when the task runs, not when the command was issued.
						String output = PastebinUploader.upload(getParentCommand().getPlugin().getName()
								+ "_LOG", Log.getInstance().getContents(),
								sender);
						MessageSender.send(Messages.getMessage("prefix")
								+ "&7Log file uploaded to pastebin: &a"
								+ output, sender);
					}
				});
		return CommandResult.SUCCESS;
	}
}
