package be.velledex.mcpdcore.chat;

import org.bukkit.entity.Player;

/**
 * Sends colour-formatted messages to a player.
 */
public class PlayerMessenger {

	/**
	 * Send a message to a player
	 * 
	 * @param message
	 *            Message with '&' colour codes
	 * @param player
	 *            Player
	 */
	public static void sendMessage(String message, Player player) {
		MessageSender.send(message, player);
	}
}
