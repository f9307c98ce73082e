package be.velledex.mcpdcore.chat;

import be.velledex.mcpdcore.common.JsonWriter;
import be.velledex.mcpdcore.utils.ReflectionUtil;
import be.velledex.mcpdcore.utils.color.ColorFormatter;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * JSON chat builder class
 *
 */
@SuppressWarnings("deprecation")
public class JsonChatBuilder implements ChatBuilder {
	/**
	 * Always holds at least one part, since both constructors add one; every setter changes only
	 * the last part.
	 */
	private List<ChatPart> parts;
	/**
	 * cachedJson is reused until a setter sets dirty.
	 */
	private String cachedJson;
	private boolean dirty;

	// Reflections
	private Class<?> chatSerializerClass = ReflectionUtil
			.getNmsClass("IChatBaseComponent$ChatSerializer");
	/**
	 * Server classes are looked up by name each time a builder is created.
	 */
	private Class<?> nbtTagClass = ReflectionUtil.getNmsClass("NBTTagCompound");
	private Class<?> packetClass = ReflectionUtil.getNmsClass("PacketPlayOutChat");
	private Class<?> achievementClass = ReflectionUtil.getNmsClass("Achievement");
	private Class<?> statisticClass = ReflectionUtil.getNmsClass("Statistic");
	private Class<?> itemStackClass = ReflectionUtil.getNmsClass("ItemStack");
	private Class<?> craftStatisticClass = ReflectionUtil
			.getCraftClass("CraftStatistic");
	private Class<?> craftItemStackClass = ReflectionUtil
			.getCraftClass("inventory.CraftItemStack");

	/**
	 * Creates a chat builder object
	 * 
	 * @param firstPartText
	 *            First part of text
	 */
	public JsonChatBuilder(String firstPartText) {
		this.parts = new ArrayList<ChatPart>();
		this.parts.add(new ChatPart(ColorFormatter.format(firstPartText)));
		this.cachedJson = null;
		this.dirty = false;
	}

	/**
	 * Creates an empty chat builder object
	 */
	public JsonChatBuilder() {
		this.parts = new ArrayList<ChatPart>();
		this.parts.add(new ChatPart());
		this.cachedJson = null;
		this.dirty = false;
	}

	/**
	 * Sets the text of the last part of the message
	 * 
	 * @param text
	 *            Text to add
	 * @return The builder the message was added to
	 */
	public JsonChatBuilder setText(String text) {
		// Replaces the text of the last part; color codes are translated by ColorFormatter.
		ChatPart latest = lastPart();
		latest.text = ColorFormatter.format(text);
		this.dirty = true;
		return this;
	}

	/**
	 * Sets color of last part of text
	 *
	 * @param color
	 *            Chat color
	 * @return This builder instance
	 */
	public JsonChatBuilder setColor(ChatColor color) {
		// Formatting codes such as BOLD are rejected; only real colors may be set.
		if (!color.isColor()) {
			throw new IllegalArgumentException(color.name() + " is not a color");
		}
		lastPart().color = color;
		this.dirty = true;
		return this;
	}

	/**
	 * Show an item in a hoverable tooltip
	 * 
	 * @param itemJSON
	 *            The json representation of the item
	 * @return This builder instance
	 */
	public JsonChatBuilder showItem(String itemJSON) {
		setHover("show_item", itemJSON);
		return this;
	}

	/**
	 * Set a hover item
	 * 
	 * @param itemStack
	 *            The item stack to set as hover
	 * @return The builder the message was added to
	 */
	public JsonChatBuilder setHoverItem(ItemStack itemStack) {
		try {
			// Converts the Bukkit item to a server item, saves it into a fresh NBT compound and
			// uses that compound's string form as the show_item value. On failure the trace is
			// printed and the hover stays as it was.
			Object nmsItem = ReflectionUtil.getMethod(craftItemStackClass, "asNMSCopy", ItemStack.class).invoke(null, itemStack);

			return showItem(ReflectionUtil.getMethod(itemStackClass, "save", new Class<?>[0])
					.invoke(nmsItem, nbtTagClass.newInstance()).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Sets the hover tooltip from text split on line breaks
	 * 
	 * @param text
	 *            The text to add
	 * @return The JSON builder
	 */
	public JsonChatBuilder multilineText(String text) {
		return setLines(text.split("\\n"));
	}

	/**
	 * Sets the lines to appear as hover item tooltip
	 * 
	 * @param lines
	 *            Tooltips to display
	 * @return The JSON builder
	 */
	public JsonChatBuilder setLines(String... lines) {
		// No lines, or a single empty line, leave the hover unchanged. One line becomes a
		// show_text tooltip. Several lines become a paper item whose name is the first line and
		// whose lore is the rest.
		if (lines.length == 0) {
			return this;
		}
		if (lines.length == 1) {
			if (lines[0].length() == 0) {
				return this;
			}
			setHover("show_text", ColorFormatter.format(lines[0]));
		} else {
			setHoverItem(createLinedItem(lines));
		}
		return this;
	}

	/**
	 * Get the constructed message as a JSON string
	 * 
	 * @return JSON representation of this message
	 */
	public String toJson() {
		if (!this.dirty && this.cachedJson != null) {
			return this.cachedJson;
		}
		StringWriter string = new StringWriter();
		JsonWriter json = new JsonWriter(string);
		try {
			// A single part is written as the root object. Several parts are wrapped in a root
			// with empty text and an extra array, for example {"text":"","extra":[{...},{...}]},
			// and parts without text are skipped.
			if (parts.size() == 1) {
				lastPart().writeTo(json);
			} else {
				json.object().key("text").value("").key("extra").array();
				for (int i = 0; i < this.parts.size(); i++) {
					ChatPart part = this.parts.get(i);
					if (part.text == null) {
						continue;
					}
					part.writeTo(json);
				}
				json.endArray().endObject();
			}
		} catch (Exception e) {
			throw new RuntimeException("invalid message");
		}
		this.cachedJson = string.toString();
		this.dirty = false;
		return this.cachedJson;
	}

	@Override
	public void sendTo(Player player) {
		try {
			// Sends the JSON as a chat packet on the player's connection; any reflection error is
			// printed and the message is not sent.
			String jsonString = toJson();
			Object handle = ReflectionUtil.getHandle(player);
			Object connection = ReflectionUtil.getField(handle.getClass(), "playerConnection").get(handle);
			Object serialized = ReflectionUtil
					.getMethod(chatSerializerClass, "a", String.class).invoke(null, jsonString);
			Object packet = packetClass.getConstructor(
					ReflectionUtil.getNmsClass("IChatBaseComponent")).newInstance(serialized);
			ReflectionUtil.getMethod(connection.getClass(), "sendPacket", new Class[0]).invoke(
					connection, packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ChatPart lastPart() {
		return this.parts.get(this.parts.size() - 1);
	}

	/**
	 * Needs at least one line: lines[0] becomes the display name and the remaining lines the lore.
	 */
	private ItemStack createLinedItem(String[] lines) {
		ItemStack item = new ItemStack(Material.PAPER);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(ColorFormatter.format(lines[0]));
		List<String> lore = new ArrayList<String>();
		for (int i = 1; i < lines.length; i++) {
			lore.add(ColorFormatter.format(lines[i]));
		}
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * Overwrites any earlier hover on the last part.
	 */
	private void setHover(String name, String data) {
		ChatPart latest = lastPart();
		latest.hoverAction = name;
		latest.hoverValue = data;
		this.dirty = true;
	}

	@Override
	public ChatBuilder addLines(String[] lines) {
		return setLines(lines);
	}

	@Override
	public ChatBuilder addMultilineText(String text) {
		return multilineText(text);
	}

	@Override
	public ChatBuilder addColor(ChatColor color) {
		return setColor(color);
	}

	@Override
	public ChatBuilder addText(String text) {
		return setText(text);
	}
}
