package be.velledex.mcpdcore.utils.bukkit;

import org.bukkit.entity.Player;

/**
 * Reads client fields of a player.
 */
public class PlayerFieldReader {

	/**
	 * Get the player's client locale
	 * 
	 * @param player
	 *            Player
	 * @return Locale, e.g. en_us
	 */
	public static String getLocale(Player player) {
		return player.getLocale();
	}
}
