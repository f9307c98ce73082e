/*
 * Shows the owning plugin's name, version and website from its description, the framework version
 * and an author line, framed by two rule lines. Output only happens after the parent class's
 * permission, argument and console checks pass.
 */
package be.velledex.mcpdcore.command;

import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.chat.MessageSender;
import be.velledex.mcpdcore.commands.CommandResult;
import be.velledex.mcpdcore.commands.ParsedArguments;
import be.velledex.mcpdcore.commands.PluginCommand;
import be.velledex.mcpdcore.lang.Messages;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public class AboutCommand extends PluginCommand {

	public static String nonce = "%%__NONCE__%%";
	/**
	 * Initialize a new plugin command
	 * 
	 * @param command
	 *            Command name
	 * @param description
	 *            Command description
	 * @param permission
	 *            Permission required for the comamnd
	 */
	public AboutCommand(String command, String permission, String description) {
		super(command, permission, description);
	}

	@Override
	public void initMessages(Messages messages){

	}
	
	@Override
	public CommandResult command(CommandSender sender, Command command,
			String label, ParsedArguments args) {
		CommandResult result = super.command(sender, command, label, args);
		// The three error results share one return, so a failed check in the base class reaches
		// the caller unchanged; any other result lets the command go on.
		switch (result) {
		case ERROR_ARGUMENTS:
		case ERROR_PERMISSION:
		case ERROR_CONSOLE:
			return result;
		default:
			break;
		}
		// Display plugin information
		PluginDescriptionFile desc = getParentCommand().getPlugin()
				.getDescription();
		MessageSender.send("&8&m=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",
				sender);
		MessageSender.send("&8Plugin Name: &7" + desc.getName(), sender);
		MessageSender.send("&8Plugin Version: &7" + desc.getVersion(), sender);
		// The parent command's plugin must be a BasePlugin, or this cast throws
		// ClassCastException.
		MessageSender.send(
				"&8Framework Version: &7"
						+ ((BasePlugin) getParentCommand().getPlugin())
								.getFrameworkVersion(), sender);
		MessageSender.send("&8Author: &7" + "Alex Example (alexdev)",
				sender);
		MessageSender.send("&8Site: &7" + desc.getWebsite(), sender);
		if (!new String("%%__USER__%%").startsWith("%%")) {
			MessageSender.send("&4Registerd to: &cwww.spigotmc.org/members/%%__USER__%%",
					sender);
		}
		// Same rule line as the top, closing the frame.
		MessageSender.send("&8&m=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=",
				sender);
		// Success is returned whenever the checks passed, as no step above reports failure.
		return CommandResult.SUCCESS;
	}
}
