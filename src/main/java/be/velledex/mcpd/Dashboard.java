/*
 * Builds one dashboard from the configuration section at the given path and serializes it for a
 * player as JSON. The constructor creates one DashboardItem per direct child key. After that the
 * list changes only through setItems.
 */
package be.velledex.mcpd;

import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.config.ConfigManager;
import be.velledex.mcpdcore.common.JsonWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Dashboard {
	private List<DashboardItem> items = new ArrayList<DashboardItem>();
	private Plugin plugin = null;
	private String name = "";

	public Dashboard(Plugin plugin, String path, String name, YamlConfiguration config) {
		setPlugin(plugin);
		setName(name);

		// Reads from ConfigManager.getConfig() rather than the config argument. getKeys(false)
		// yields only direct children, so dashboard.kills becomes one item named kills, while
		// deeper keys such as its type are read inside DashboardItem.
		ConfigurationSection section = ConfigManager.getConfig().getConfigurationSection(path);
		Set<String> groups = section.getKeys(false);
		for (String g : groups) {
			Log.info("Adding dashboard item '" + g + "' ...");
			DashboardItem item = new DashboardItem(plugin, path, g, ConfigManager.getConfig());
			items.add(item);
		}

	}

	/**
	 * Writes "result" as an array with one inner array per item, in the order getKeys returned
	 * them. An item named kills gives result: [[{"name":"kills"},{"text":...},...]].
	 */
	public void toJson(JsonWriter w, OfflinePlayer player) {
		w.key("result");

		w.array();
		for (DashboardItem i : items) {
			w.array();
			i.toJson(w, player);
			w.endArray();
		}
		w.endArray();
	}

	/**
	 * @return the items
	 */
	public List<DashboardItem> getItems() {
		return items;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<DashboardItem> items) {
		this.items = items;
	}

	/**
	 * @return the plugin
	 */
	public Plugin getPlugin() {
		return plugin;
	}

	/**
	 * @param plugin
	 *            the plugin to set
	 */
	public void setPlugin(Plugin plugin) {
		this.plugin = plugin;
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

}
