/*
 * Holds one dashboard entry read from configuration and writes it to JSON with its placeholders
 * resolved for a player. The constructor chooses which config keys to read by the entry's type and
 * turns missing text, key and value into empty strings. toJson resolves key and value through
 * PlaceholderAPI on each call, so resolved values are computed per request rather than stored.
 */
package be.velledex.mcpd;

import be.velledex.mcpdcore.common.JsonWriter;
import be.velledex.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class DashboardItem {
	private String name = "";
	private String text = "";
	private String key = "";
	private String value = "";
	private String symbol = "";
	/**
	 * Starts as TEXT, but the constructor overwrites it with the configured type.
	 */
	private ItemType type = ItemType.TEXT;

	public DashboardItem(Plugin plugin, String path, String name, YamlConfiguration config) {
		setName(name);

		// The type is read from path.name.type, for example dashboard.kills.type, and must match
		// an ItemType constant exactly. Enum.valueOf throws IllegalArgumentException for other
		// text and NullPointerException when the key is absent.
		setType(ItemType.valueOf(config.getString(path + "." + name + ".type")));

		if (getType() == ItemType.PROGRESS_CIRCLE) {
			setText(config.getString(path + "." + name + ".text"));
			// Progress circles and bars store their configured max in the key field, so key holds
			// a maximum for them but a plain key for TEXT.
			setKey(config.getString(path + "." + name + ".max"));
			setValue(config.getString(path + "." + name + ".value"));
			// Only circles read a symbol; other types keep the initial empty string.
			setSymbol(config.getString(path + "." + name + ".symbol"));
		} else if (getType() == ItemType.TEXT) {
			setText(config.getString(path + "." + name + ".text"));
			setKey(config.getString(path + "." + name + ".key"));
			setValue(config.getString(path + "." + name + ".value"));
		} else if (getType() == ItemType.PROGRESS_BAR) {
			setText(config.getString(path + "." + name + ".text"));
			setKey(config.getString(path + "." + name + ".max"));
			setValue(config.getString(path + "." + name + ".value"));
		}

		// getString returns null for absent entries, and replacing null with an empty string keeps
		// null out of toJson and out of placeholder replacement.
		if (getText() == null)
			setText("");
		if (getKey() == null)
			setKey("");
		if (getValue() == null)
			setValue("");

	}

	/**
	 * Emits six single-key objects in a fixed order (name, text, key, value, type, symbol) into
	 * the array opened by Dashboard.toJson. Only key and value pass through PlaceholderAPI, and
	 * the player may be null.
	 */
	public void toJson(JsonWriter w, OfflinePlayer player) {
		w.object().key("name").value(getName()).endObject();
		w.object().key("text").value(getText()).endObject();
		w.object().key("key").value(PlaceholderAPI.replacePlaceholders(player, getKey())).endObject();
		w.object().key("value").value(PlaceholderAPI.replacePlaceholders(player, getValue())).endObject();
		w.object().key("type").value(getType()).endObject();
		w.object().key("symbol").value(getSymbol()).endObject();
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the type
	 */
	public ItemType getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(ItemType type) {
		this.type = type;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the symbol
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * @param symbol
	 *            the symbol to set
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

}
