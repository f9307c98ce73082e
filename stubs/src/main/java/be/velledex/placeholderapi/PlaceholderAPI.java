/* Stand-in for the placeholder plugin a server would have installed (not served by any registry). */
package be.velledex.placeholderapi;

import org.bukkit.OfflinePlayer;

/**
 * Replaces the placeholders it knows in a text.
 */
public class PlaceholderAPI {
	private static final long MB = 1024 * 1024;

	/**
	 * {player}: the player's name (empty without a player); {usedram} and {maxram}: this JVM's
	 * memory in MB. Other text is left as it is.
	 */
	public static String replacePlaceholders(OfflinePlayer player, String text) {
		Runtime runtime = Runtime.getRuntime();
		String name = player == null || player.getName() == null ? "" : player.getName();
		return text.replace("{player}", name)
				.replace("{usedram}", String.valueOf((runtime.totalMemory() - runtime.freeMemory()) / MB))
				.replace("{maxram}", String.valueOf(runtime.maxMemory() / MB));
	}
}
