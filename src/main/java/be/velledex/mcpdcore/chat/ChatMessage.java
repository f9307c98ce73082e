/*
 * Wraps a ChatBuilder delegate and passes the builder calls on to it. Each constructor creates the
 * delegate reflectively from the static implementation class, so selectImplementation must run
 * first to affect new messages.
 */
package be.velledex.mcpdcore.chat;

import be.velledex.mcpdcore.utils.bukkit.ServerVersion;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Chat message implementation
 */
public class ChatMessage implements ChatBuilder {
	private static Class<? extends ChatBuilder> implementation = JsonChatBuilder.class;
	private ChatBuilder delegate = null;

	public static void selectImplementation() {
		// Any listed tag in the server version string keeps JsonChatBuilder; every other version
		// gets GenericChatBuilder.
		if (ServerVersion.getVersion().contains("v1_8_R2")
				|| ServerVersion.getVersion().contains("v1_8_R3")
				|| ServerVersion.getVersion().contains("v1_8_R4")
				|| ServerVersion.getVersion().contains("v1_8_R5")
				|| ServerVersion.getVersion().contains("v1_9")) {
			implementation = JsonChatBuilder.class;
		} else {
			implementation = GenericChatBuilder.class;
		}
	}

	public ChatMessage(String firstPartText) {
		try {
			this.delegate = implementation.newInstance();
			this.delegate.addText(firstPartText);
		} catch (Exception ex) {
			// Used if instantiation or the first addText throws.
			this.delegate = new JsonChatBuilder(firstPartText);
		}
	}

	public ChatMessage() {
		try {
			this.delegate = implementation.newInstance();
		} catch (Exception ex) {
			this.delegate = new JsonChatBuilder();
		}
	}

	@Override
	public ChatBuilder addText(String text) {
		// Returns the delegate's own result, so later chained calls reach the delegate directly.
		return this.delegate.addText(text);
	}

	@Override
	public ChatBuilder addColor(ChatColor color) {
		return this.delegate.addColor(color);
	}

	@Override
	public ChatBuilder addMultilineText(String text) {
		// For example, "a\nb" becomes ["a","b"], which is passed on through addLines.
		return addLines(text.split("\\n"));
	}

	@Override
	public ChatBuilder addLines(String... lines) {
		return this.delegate.addLines(lines);
	}

	@Override
	public void sendTo(Player player) {
		this.delegate.sendTo(player);
	}
}
