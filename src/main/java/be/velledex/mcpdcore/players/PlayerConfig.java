/*
 * Holds one player's options in a key-sorted map and identifies the player by UUID where
 * ServerVersion.isSupported() holds, otherwise by name. setValue marks the config dirty, which
 * PlayerConfigManager.savePlayers uses to choose what to write. saved tells that method whether a
 * stored row already exists.
 */
package be.velledex.mcpdcore.players;

import be.velledex.mcpdcore.utils.bukkit.ServerVersion;

import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class PlayerConfig {

    private UUID uuid = null;
    private String name = "";
    private TreeMap<String, ConfigOption> options = new TreeMap<String, ConfigOption>();
    private boolean dirty = false;
    private boolean saved = true;

    /**
     * The map is kept as passed, not copied; the manager passes a fresh copy from getMap. A new
     * config starts dirty, so its first save writes it.
     */
    public PlayerConfig(OfflinePlayer player,
                        TreeMap<String, ConfigOption> map) {
        if (ServerVersion.isSupported()) {
            uuid = player.getUniqueId();
        } else {
            name = player.getName();
        }
        options = map;
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Keys containing "_" are ignored, and dots become "|", so "home.x" is stored as "home|x". An
     * equal value leaves dirty unchanged. A changed value gets a new ConfigOption instead of
     * altering the old one, which may be shared with the defaults.
     */
    public void setValue(String key, Object value) {
        if (key.contains("_"))
            return;
        key = key.replace(".", "|");
        if (options.containsKey(key)) {
            if (Objects.equals(options.get(key).getValue(), value)) {
                return;
            }
            options.remove(key);
        }
        options.put(key, new ConfigOption(key, value));
        setDirty(true);
    }

    public OfflinePlayer getPlayer() {
        if (ServerVersion.isSupported()) {
            return Bukkit.getOfflinePlayer(uuid);
        } else {
            return Bukkit.getOfflinePlayer(name);
        }
    }

    public TreeMap<String, ConfigOption> getOptions() {
        return options;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

}
