package be.velledex.mcpdcore.utils.color;

import org.bukkit.ChatColor;

/**
 * Formats colour codes.
 */
public class ColorFormatter {

	/**
	 * Turn '&' colour codes into Minecraft colour codes
	 * 
	 * @param text
	 *            Text with '&' codes
	 * @return Formatted text
	 */
	public static String format(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}
