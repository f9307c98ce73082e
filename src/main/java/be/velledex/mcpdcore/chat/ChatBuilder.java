/*
 * Declares a chainable chat message builder: text, color and line methods each return a
 * ChatBuilder, and sendTo delivers the result to a player.
 */
package be.velledex.mcpdcore.chat;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Chat builder interface
 *
 */
public interface ChatBuilder {
	public abstract ChatBuilder addText(String text);

	public abstract ChatBuilder addColor(ChatColor color);

	public abstract ChatBuilder addMultilineText(String text);

	public abstract ChatBuilder addLines(String... lines);

	public abstract void sendTo(Player player);
}
