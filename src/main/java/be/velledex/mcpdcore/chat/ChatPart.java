package be.velledex.mcpdcore.chat;

import be.velledex.mcpdcore.common.JsonWriter;

import java.util.ArrayList;

import org.bukkit.ChatColor;

/**
 * One styled segment of a chat message; the fields are package-private and set by the builder.
 */
public final class ChatPart {
	ChatColor color = ChatColor.RESET;
	ArrayList<ChatColor> styles = new ArrayList<ChatColor>();
	String clickAction = null;
	String clickValue = null;
	String hoverAction = null;
	String hoverValue = null;
	String text = null;

	/**
	 * Create a new chat part
	 * 
	 * @param text
	 *            Text of the chat part
	 */
	ChatPart(String text) {
		this.text = text;
	}

	/**
	 * Create a new empty chat part
	 */
	ChatPart() {
	}

	/**
	 * Writes text to a JSON writer
	 * 
	 * @param json
	 *            JsonWriter writer
	 * @return The JSON writer
	 */
	JsonWriter writeTo(JsonWriter json) {
		try {
			json.object().key("text").value(this.text);
			// RESET is the default, and no color key is written for it.
			if (this.color != ChatColor.RESET) {
				json.key("color").value(this.color.name().toLowerCase());
			}
			for (ChatColor style : this.styles) {
				String styleName;
				switch (style) {
				case MAGIC:
					styleName = "obfuscated";
					break;
				case UNDERLINE:
					styleName = "underlined";
					break;
				default:
					styleName = style.name().toLowerCase();
				}
				json.key(styleName).value(true);
			}
			// Click and hover events are written only when both the action and the value are set.
			if (this.clickAction != null && this.clickValue != null) {
				json.key("clickEvent").object().key("action").value(this.clickAction)
						.key("value").value(this.clickValue).endObject();
			}
			if (this.hoverAction != null && this.hoverValue != null) {
				json.key("hoverEvent").object().key("action").value(this.hoverAction)
						.key("value").value(this.hoverValue).endObject();
			}
			return json.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
