package be.velledex.mcpdcore.chat;

import be.velledex.mcpdcore.utils.color.ColorFormatter;

import org.bukkit.command.CommandSender;

/**
 * Sends colour-formatted messages to a command sender.
 */
public class MessageSender {

	/**
	 * Send a message; without a sender it goes to the log
	 * 
	 * @param message
	 *            Message with '&' colour codes
	 * @param sender
	 *            CommandSender or null
	 */
	public static void send(String message, Object sender) {
		if (sender == null) {
			Log.info(message);
		} else {
			((CommandSender) sender).sendMessage(ColorFormatter.format(message));
		}
	}

	/**
	 * Send a message; without a sender it goes to the log
	 * 
	 * @param message
	 *            Message with '&' colour codes
	 * @param sender
	 *            CommandSender or null
	 */
	public static void sendMessage(String message, Object sender) {
		send(message, sender);
	}
}
