/*
 * Reloads the plugin's configuration. With the -f option it first tries BasePlugin's hard reload
 * and stops there on success; otherwise, or if that throws, it reloads the configuration, the
 * messages and any player data, then confirms to the sender. It also registers the default
 * confirmation text.
 */
package be.velledex.mcpdcore.command;

import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.chat.MessageSender;
import be.velledex.mcpdcore.commands.CommandResult;
import be.velledex.mcpdcore.commands.ParsedArguments;
import be.velledex.mcpdcore.commands.PluginCommand;
import be.velledex.mcpdcore.lang.Messages;
import be.velledex.mcpdcore.players.PlayerConfigManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class ReloadCommand extends PluginCommand {
	public ReloadCommand(String command, String permission, String description) {
		super(command, permission, description);
	}

	@Override
	public void initMessages(Messages messages) {
		// General messages
		messages.addDefault("config-reload", "&aConfiguration reloaded!");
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
		// Any exception from the hard reload is swallowed and control falls through to the normal
		// reload below.
		if (args.hasOption("-f")) {
			try {
				BasePlugin.getInstance().hardReload();
				MessageSender.send(
						Messages.getMessageForSender("prefix", sender)
								+ Messages.getMessageForSender("config-reload",
										sender), sender);
				return CommandResult.SUCCESS;
			} catch (Exception e) {
			}
		}
		try {
			((BasePlugin) getParentCommand().getPlugin()).loadConfiguration();
			Messages.reload();
			PlayerConfigManager playerManager = PlayerConfigManager
					.getInstance();
			// Player data reload is skipped when no PlayerConfigManager instance exists.
			if (playerManager != null)
				playerManager.loadPlayers();
			MessageSender.send(
					Messages.getMessageForSender("prefix", sender)
							+ Messages.getMessageForSender("config-reload",
									sender), sender);
		} catch (Exception e) {
			// On failure only the log gets the error; the sender gets no message and the result is
			// still success.
			Log.error("Unable to reload the configuration: " + e);
		}
		return CommandResult.SUCCESS;
	}

}
