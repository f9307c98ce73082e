/*
 * Builds one coloured text plus extra lines and sends them to a player as separate chat messages,
 * with the coloured text first.
 */
package be.velledex.mcpdcore.chat;

import be.velledex.mcpdcore.utils.color.ColorFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Plain chat builder for servers without JSON chat: the coloured text, then its lines as messages
 * of their own.
 */
public class GenericChatBuilder implements ChatBuilder {
	private String text = "";
	private ChatColor color = ChatColor.RESET;
	private List<String> lines = new ArrayList<String>();

	@Override
	public ChatBuilder addText(String text) {
		// Each add call replaces the earlier value instead of appending, so a second addText or
		// addLines discards the first.
		this.text = text;
		return this;
	}

	@Override
	public ChatBuilder addColor(ChatColor color) {
		this.color = color;
		return this;
	}

	@Override
	public ChatBuilder addMultilineText(String text) {
		// Splits on newline characters, so "a\nb" becomes the two lines "a" and "b".
		return addLines(text.split("\\n"));
	}

	@Override
	public ChatBuilder addLines(String... lines) {
		this.lines = Arrays.asList(lines);
		return this;
	}

	@Override
	public void sendTo(Player player) {
		// The colour goes in front of the formatted text, so '&' codes inside the text can still
		// override it.
		player.sendMessage(color + ColorFormatter.format(text));
		for (String line : lines) {
			player.sendMessage(ColorFormatter.format(line));
		}
	}
}
