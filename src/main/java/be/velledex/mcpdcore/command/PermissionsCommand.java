/*
 * Lists every permission declared in the plugin's description. A player sees each as a colored
 * entry marked with a check or cross for whether they hold it, with its description and default
 * value as extra text; other senders get only the permission names written to the log.
 */
package be.velledex.mcpdcore.command;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;

import be.velledex.mcpdcore.chat.ChatBuilder;
import be.velledex.mcpdcore.chat.ChatMessage;
import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.chat.MessageSender;
import be.velledex.mcpdcore.commands.CommandResult;
import be.velledex.mcpdcore.commands.ParsedArguments;
import be.velledex.mcpdcore.commands.PluginCommand;
import be.velledex.mcpdcore.lang.Messages;
import be.velledex.mcpdcore.utils.PermissionUtil;
import be.velledex.mcpdcore.utils.color.ColorFormatter;

public class PermissionsCommand extends PluginCommand {
	public PermissionsCommand(String command, String permission,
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
		// Player status is worked out once and picks the branch for every permission in the loop.
		boolean isPlayer = getPlayer(sender) != null;

		PluginDescriptionFile desc = getParentCommand().getPlugin()
				.getDescription();
		MessageSender.send(
				Messages.getMessage("prefix") + "&7Permissions for "
						+ desc.getName() + ":", getPlayer(sender));
		for (Permission perm : desc.getPermissions()) {
			if (isPlayer) {
				boolean has = PermissionUtil.hasPermission(perm.getName(),
						sender);
				// Example: a held permission named a.b becomes green text "✔ a.b", and one not
				// held becomes red "✖ a.b".
				ChatBuilder message = new ChatMessage((has ? "✔ " : "✖ ")
						+ perm.getName())
						.addColor((has ? ChatColor.GREEN : ChatColor.RED))
						.addMultilineText(
								perm.getDescription()
										+ "  "
										+ ColorFormatter.format("&aDefault: &f"
												+ perm.getDefault()));
				message.sendTo(getPlayer(sender));
			} else {
				// Only the name is logged; description and default are left out here.
				Log.log(perm.getName());
			}
		}

		return CommandResult.SUCCESS;
	}

}
