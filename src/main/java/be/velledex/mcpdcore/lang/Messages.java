/*
 * Resolves chat message keys to strings read from YAML language files in the plugin's lang folder.
 * The constructor opens a default storage for its given language and registers each file whose
 * name starts with lang_ in a static map keyed by language code. Because all storage fields are
 * static, the most recently constructed instance decides which file the static lookups read.
 * getMessage reads the default file, while getMessageForSender can pick a player's own language
 * file. addDefault writes a default to the default file on a scheduled main-thread task, and only
 * when that key is absent.
 */
package be.velledex.mcpdcore.lang;

import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.storage.YamlStorage;
import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.utils.bukkit.PlayerFieldReader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messages {
    private String language = "en";
    private Plugin plugin = null;
    private static YamlStorage langStorage = null;
    private static TreeMap<String, YamlStorage> langStorages = new TreeMap<String, YamlStorage>();
    private static TreeMap<String, Object> defaults = new TreeMap<String, Object>();
    private static Messages instance = null;
    private int revision = 1;
    private boolean loaded = false;
    public static String userPlaceholder = "834%%__USER__%%273";

    public Messages(Plugin plugin, String language) {
        setLanguage(language);
        setPlugin(plugin);
        langStorage = new YamlStorage(plugin, "lang", "lang_" + language);
        instance = this;
        File folder = new File(plugin.getDataFolder() + "/lang");
        File[] listOfFiles = folder.listFiles();
        for (int i = 0; i < listOfFiles.length; i++) {
            if (listOfFiles[i].isFile()) {
                if (listOfFiles[i].getName().startsWith("lang_")) {
                    // The code is the text between the first and second underscore, lower-cased.
                    // Both "lang_EN.yml" and "lang_en_US.yml" give "en", so whichever is listed
                    // later replaces the other. The storage opens the file as it is named.
                    String lang = listOfFiles[i].getName().split("_")[1]
                            .toLowerCase().replace(".yml", "");
                    Log.info("Loading language file: lang_" + lang);
                    langStorages.put(lang, new YamlStorage(plugin, "lang",
                            listOfFiles[i].getName().replace(".yml", "")));
                }
            }
        }
    }

    public static Messages getInstance() {
        return instance;
    }

    /**
     * An error prefix set to an empty string falls back to the normal prefix. An absent key does
     * not, because lookups return the missing-message text instead of an empty string.
     */
    public static String getPrefix(boolean error, Object sender) {
        String prefix = "";
        if (error) {
            prefix = getMessageForSender("prefix-error", sender);
        } else {
            prefix = getMessageForSender("prefix", sender);
        }
        if ("".equals(prefix)) {
            prefix = getMessageForSender("prefix", sender);
        }
        return prefix;
    }

    /**
     * Get a message from the default language file
     */
    public static String getMessage(String message) {
        // With no storage yet, a throwaway instance with language "temp" opens lang_temp and
        // schedules the built-in defaults. Its addDefault calls find the storage already set, so
        // this does not recurse.
        if (langStorage == null) {
            Messages messages = new Messages(BasePlugin.getInstance(), "temp");
            messages.addDefaults();
        }
        YamlConfiguration config = langStorage.getConfig();
        String data = config.getString(message);
        // For key "prefix" this gives "&cMissing message for: &oprefix", so null is never
        // returned.
        if (data == null) {
            data = "&cMissing message for: &o" + message;
        }
        return data;
    }

    public static String getMessageForSender(String message, Object sender) {
        if (sender instanceof Player) {
            // Only Player senders reach a per-language lookup, and only when the number of loaded
            // files is not exactly one. A locale such as "de_de" selects "de", and a language with
            // no file falls back to the default file.
            if (!(langStorages.size() == 1)) {
                String playerLang = PlayerFieldReader.getLocale((Player) sender)
                        .split("_")[0];
                if (!langStorages.containsKey(playerLang)) {
                    return getMessage(message);
                }
                YamlConfiguration config = langStorages.get(playerLang).getConfig();
                String data = config.getString(message);
                if (data == null) {
                    data = "&cMissing message for: &o" + message;
                }
                return data;
            } else {
                return getMessage(message);
            }
        } else {
            return getMessage(message);
        }
    }

    public static List<String> getMessageList(String message) {
        YamlConfiguration config = langStorage.getConfig();
        List<String> data = config.getStringList(message);
        return data;
    }

    public static void reload() {
        langStorage.reload();
    }

    /**
     * Add a default message for the message system
     */
    public void addDefault(final String key, final Object message) {
        // The default is recorded in memory at once, but the file write waits for a main-thread
        // task owned by this instance's plugin. A lookup made right after this call can therefore
        // still return the missing-message text.
        if (langStorage == null) {
            Messages messages = new Messages(BasePlugin.getInstance(), "temp");
            messages.addDefaults();
        }
        defaults.put(key, message);
        BasePlugin.getInstance().getServer().getScheduler()
                .runTask(plugin, new Runnable() {

                    @Override
                    public void run() {
                        YamlConfiguration config = langStorage.getConfig();
                        Object data = config.get(key);
                        if (data == null) {
                            config.set(key, message);
                            try {
                                // A failed save is ignored, leaving the value only in the loaded
                                // configuration until a later save succeeds.
                                config.save(langStorage.getFile());
                            } catch (IOException e) {
                            }
                        }
                    }
                });
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The prefix embeds the plugin name, so a plugin named Shop gets "&f[&9Shop&f] ". The {PAGES}
     * token is stored as literal text.
     */
    public void addDefaults() {
        addDefault("prefix", "&f[&9" + getPlugin().getName() + "&f] ");
        addDefault("config-reload", "&aConfiguration reloaded!");
        addDefault("config-reset", "&cConfiguration has been reset!");
        addDefault("no-permission", "&cYou do not have permissions!");
        addDefault("invalid-arguments", "&cInvalid arguments!");
        addDefault("no-console", "&cThis command can only be used ingame");
        addDefault("list-page-range", "&cThe page can be from 1-{PAGES}!");
        addDefault("list-noitems", "&cNo items found!");
    }

}
