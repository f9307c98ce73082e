/*
 * Keeps one PlayerConfig per player in a map keyed by UUID string where
 * ServerVersion.isSupported() holds, and by player name otherwise. Each config is seeded with its
 * own copy of the default options. loadPlayers and savePlayers run on asynchronous scheduler tasks
 * and move these configs to one of two stores: a SQL table named by the database's table prefix
 * plus players, with one column per option and six per Location, or one YAML file per player under
 * a player section in the plugin's players folder. Joins add configs for new players and, when
 * persistent, start a save; quits drop configs unless persistent. The last manager constructed is
 * the static instance the load writes into.
 */
package be.velledex.mcpdcore.players;

import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.database.Database;
import be.velledex.mcpdcore.database.SqlDatabase;
import be.velledex.mcpdcore.storage.YamlStorage;
import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.events.custom.CustomEvent;
import be.velledex.mcpdcore.utils.bukkit.ServerVersion;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public class PlayerConfigManager implements Listener {

    // Joins and quits change it on the main thread while the asynchronous load and save walk it.
    private Map<String, PlayerConfig> players = new ConcurrentHashMap<String, PlayerConfig>();
    private static PlayerConfigManager instance = null;
    private Database db = null;
    private Plugin plugin = null;
    /**
     * Default options; each new player config receives its own copy through getMap.
     */
    private TreeMap<String, ConfigOption> config = new TreeMap<String, ConfigOption>();
    /**
     * When true, a quitting player's config stays in memory, and a joining new player triggers
     * savePlayers at once.
     */
    private boolean persistent = false;

    /**
     * With noload true the stored players are not read. The join and quit listener is registered
     * either way.
     */
    public PlayerConfigManager(Plugin plugin, boolean persistent, boolean noload) {
        // Published first because the asynchronous load looks the manager up through getInstance.
        instance = this;
        db = null;
        this.persistent = persistent;
        this.plugin = plugin;
        if (!noload) {
            loadPlayers();
        }
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public PlayerConfigManager(Plugin plugin, boolean persistent) {
        instance = this;

        db = null;
        this.persistent = persistent;
        this.plugin = plugin;

        loadPlayers();
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * A non-null database switches load and save to SQL; both cast it to SqlDatabase.
     */
    public PlayerConfigManager(Plugin plugin, Database db, boolean persistent) {
        instance = this;
        this.db = db;
        this.persistent = persistent;
        this.plugin = plugin;

        loadPlayers();
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void addPlayerConfig(PlayerConfig config) {
        // The key comes from the config's own player, either the UUID string or the name. It
        // replaces any entry already stored under that key.
        if (ServerVersion.isSupported()) {
            players.put(config.getPlayer().getUniqueId().toString(), config);
        } else {
            players.put(config.getPlayer().getName(), config);
        }
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public Database getDatabase() {
        return db;
    }

    /**
     * Get all player configurations
     *
     * @return The player configurations
     */
    public List<PlayerConfig> getPlayerConfigurations() {
        // A copy, so callers and the file save loop can iterate while joins and quits change the
        // map.
        return new ArrayList<>(players.values());
    }

    public static PlayerConfigManager getInstance() {
        return instance;
    }

    public TreeMap<String, ConfigOption> getMap() {
        // A shallow copy: the TreeMap is new but the ConfigOption objects are shared.
        // PlayerConfig.setValue replaces options instead of changing them, so a player's change
        // does not reach the defaults or other players through it.
        return new TreeMap<>(config);
    }

    public void setDefaultConfig(List<ConfigOption> map) {
        // Only configs created after this call see the new defaults. When two options share a key,
        // the later one wins.
        config.clear();
        for (ConfigOption option : map) {
            config.put(option.getKey(), option);
        }
    }

    public PlayerConfigManager addDefault(ConfigOption option) {
        // Returns this so defaults can be chained, as in addDefault("coins", 0).addDefault("rank",
        // "member").
        config.put(option.getKey(), option);
        return this;
    }

    public PlayerConfigManager addDefault(String key, Object value) {
        ConfigOption option = new ConfigOption(key, value);
        addDefault(option);
        return this;
    }

    /**
     * Get a player's configuration
     *
     * @param player The Bukkit player
     * @return The Player Configuration
     */
    public PlayerConfig getPlayerConfig(OfflinePlayer player) {
        // A missing config is created from the defaults and marked unsaved, so the next SQL save
        // INSERTs a row instead of UPDATEing one. The recursive call finds the entry just put.
        // Keys follow the same UUID-or-name rule as addPlayerConfig.
        if (ServerVersion.isSupported()) {
            if (!players.containsKey(player.getUniqueId().toString())) {
                players.put(player.getUniqueId().toString(), new PlayerConfig(
                        player, getMap()));
                getPlayerConfig(player).setSaved(false);
            }
            // Also covers an entry that a quit removed since the check above.
            if (players.get(player.getUniqueId().toString()) == null) {
                players.put(player.getUniqueId().toString(), new PlayerConfig(
                        player, getMap()));
            }
            return players.get(player.getUniqueId().toString());
        } else {
            if (!players.containsKey(player.getName())) {
                players.put(player.getName(), new PlayerConfig(player,
                        getMap()));
                getPlayerConfig(player).setSaved(false);
            }
            if (players.get(player.getName()) == null) {
                players.put(player.getName(), new PlayerConfig(player,
                        getMap()));
            }
            return players.get(player.getName());
        }
    }

    /**
     * Escapes single quotes so a value can be placed inside a quoted SQL literal
     */
    private static String escapeSql(Object value) {
        // Doubles each single quote, so O'Neil becomes O''Neil; a null value becomes the text
        // null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Load players from the storage
     *
     */
    public void loadPlayers() {
        // The whole load runs on an asynchronous task, so the configs are not present yet when
        // this method returns. When it finishes, the task logs the count and constructs a
        // CustomEvent.
        BasePlugin
                .getInstance()
                .getServer()
                .getScheduler()
                .runTaskAsynchronously(getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        if (db != null) {
                            SqlDatabase mdb = (SqlDatabase) db;
                            if (!mdb.isOpen()) {
                                mdb.open();
                            }
                            // Load all the players
                            if (mdb.tableExists(mdb.getTablePrefix() + "players")) {
                                // With no players table nothing is loaded in SQL mode; savePlayers
                                // creates the table.
                                try {
                                    String query = "SELECT * FROM "
                                            + mdb.getTablePrefix() + "players";
                                    ResultSet result = mdb
                                            .query(query);
                                    ResultSetMetaData rsmd = result.getMetaData();
                                    int columnCount = rsmd.getColumnCount();
                                    while (result.next()) {
                                        // Each row goes through getPlayerConfig on the shared
                                        // instance, which creates the entry from the defaults. The
                                        // uuid column holds the name on unsupported servers.
                                        PlayerConfig config = PlayerConfigManager
                                                .getInstance()
                                                .getPlayerConfig(ServerVersion.isSupported()
                                                        ? Bukkit.getOfflinePlayer(UUID
                                                                .fromString(result
                                                                        .getString("uuid")))
                                                        : Bukkit.getOfflinePlayer(result
                                                                .getString("uuid")));
                                        // Loop through all the options
                                        for (int i = 1; i < columnCount + 1; i++) {
                                            // Columns are read by position from 1 to the column
                                            // count, so uuid and playerName are visited too.
                                            // Neither name holds an underscore, so setValue keeps
                                            // both as options.
                                            String name = rsmd.getColumnName(i);
                                            // A Location is stored as six columns sharing a
                                            // prefix. The first one met, such as home_LOC_X,
                                            // rebuilds the whole Location under the key home.
                                            if (name.contains("_LOC_")) {
                                                World world = Bukkit.getWorld(result
                                                        .getString(name
                                                                .split("_LOC_")[0]
                                                                + "_LOC_WORLD"));
                                                double x = result
                                                        .getDouble(name
                                                                .split("_LOC_")[0]
                                                                + "_LOC_X");

                                                double y = result
                                                        .getDouble(name
                                                                .split("_LOC_")[0]
                                                                + "_LOC_Y");
                                                double z = result
                                                        .getDouble(name
                                                                .split("_LOC_")[0]
                                                                + "_LOC_Z");
                                                float pitch = result
                                                        .getFloat(name
                                                                .split("_LOC_")[0]
                                                                + "_LOC_PITCH");
                                                float yaw = result
                                                        .getFloat(name
                                                                .split("_LOC_")[0]
                                                                + "_LOC_YAW");
                                                // The Location constructor takes yaw before pitch,
                                                // the reverse of the column order.
                                                Location location = new Location(
                                                        world, x, y, z, yaw, pitch);
                                                config.setValue(name.split("_LOC_")[0], location);
                                                // Skips the other five columns of the group, which
                                                // savePlayers creates side by side in the order X,
                                                // Y, Z, PITCH, YAW, WORLD. With uuid at 1,
                                                // playerName at 2 and home_LOC_X at 3, i becomes 8
                                                // here and the loop moves on to column 9.
                                                i = i + 5;
                                            } else {
                                                Object value = result.getObject(name);
                                                // setValue drops keys containing an underscore, so a
                                                // non-Location column named with one is not loaded.
                                                config.setValue(name, value);
                                            }
                                        }
                                        // The row exists, so the next save updates it.
                                        config.setSaved(true);
                                    }
                                    // Closing the result also closes its statement.
                                    result.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Read from file
                            // File mode starts from an empty map, dropping configs added
                            // before the load finished.
                            players.clear();
                            File folder = new File(plugin.getDataFolder()
                                    + "/players");
                            // A missing players folder is made, so that it lists no files.
                            folder.mkdirs();
                            for (final File fileEntry : folder.listFiles()) {
                                try {
                                    // Any name containing .yml counts, and that text is stripped
                                    // to get the key, so players/<uuid>.yml maps to that UUID.
                                    if (fileEntry.getName().contains(".yml")) {
                                        String file = fileEntry.getName().replace(
                                                ".yml", "");
                                        // Each file name must be a UUID, or a name on unsupported
                                        // servers; any other name throws, and the catch below skips
                                        // the file.
                                        OfflinePlayer player = ServerVersion.isSupported()
                                                ? Bukkit.getOfflinePlayer(UUID.fromString(file))
                                                : Bukkit.getOfflinePlayer(file);
                                        if (player != null) {
                                            // Each file starts from a fresh copy of the defaults,
                                            // and stored keys overwrite them. Defaults absent from
                                            // the file keep their default values.
                                            PlayerConfig pcfg = new PlayerConfig(
                                                    player, getMap());
                                            // Opens the same file that savePlayers writes, named
                                            // by UUID or player name.
                                            YamlStorage playerStorage = new YamlStorage(
                                                    plugin, "players/", file);
                                            YamlConfiguration config = playerStorage
                                                    .getConfig();
                                            // Each file needs a "player" section; a file without
                                            // one throws and is likewise skipped.
                                            Set<String> keys = config
                                                    .getConfigurationSection("player")
                                                    .getKeys(false);
                                            // Only direct children of the player section are read.
                                            // setValue drops keys with an underscore and turns
                                            // dots into |.
                                            for (String key : keys) {
                                                pcfg.setValue(key,
                                                        config.get("player." + key));
                                            }

                                            // Stored through the shared instance under the key
                                            // derived from the player. It replaces any config
                                            // created earlier for that key, such as one from a
                                            // join during the load.
                                            PlayerConfigManager.getInstance()
                                                    .addPlayerConfig(pcfg);
                                        }
                                    }
                                } catch (Exception ex) {
                                    // One unreadable file is reported; the other files still load.
                                    Log.error("Unable to load player file '"
                                            + fileEntry.getName() + "': " + ex);
                                }
                            }
                        }
                        // The count is the size of the whole map, including configs created by
                        // joins during the load. The text says database in file mode too.
                        Log.info("Loaded '"
                                + PlayerConfigManager.getInstance()
                                .getPlayerConfigurations().size()
                                + "' players from the database!");
                        new CustomEvent();
                    }
                });
    }

    /**
     * Save players
     */
    public void savePlayers() {

        // Asynchronous, like loadPlayers. In SQL mode it creates the table when missing, then
        // writes each dirty config with UPDATE or INSERT. In file mode it rewrites the YAML file
        // of each dirty config.
        BasePlugin
                .getInstance()
                .getServer()
                .getScheduler()
                .runTaskAsynchronously(getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        if (db != null) {
                            SqlDatabase mdb = (SqlDatabase) db;
                            if (!mdb.isOpen()) {
                                mdb.open();
                            }
                            if (!mdb.tableExists(mdb.getTablePrefix() + "players")) {
                                // Columns are uuid and playerName, followed by the enabled options
                                // of one config in key order, each typed from its value's class.
                                String query = "CREATE TABLE "
                                        + mdb.getTablePrefix()
                                        + "players (uuid varchar(50) NOT NULL, playerName varchar(30) NOT NULL, ";

                                // The column set comes from whichever config the map's iteration
                                // yields first.
                                TreeMap<String, ConfigOption> data = players
                                        .values().toArray(new PlayerConfig[0])[0]
                                        .getOptions();
                                for (int i = 0; i < data.size(); i++) {
                                    String key = data.keySet().toArray(
                                            new String[0])[i];
                                    if (data.get(key).isEnabled()) {
                                        Object value = data.get(key).getValue();
                                        query += key;
                                        // Example with options coins=5 and home set to a Location:
                                        // the query grows by "coins int," then "home_LOC_X double,
                                        // home_LOC_Y double, home_LOC_Z double, home_LOC_PITCH
                                        // float, home_LOC_YAW float, home_LOC_WORLD varchar(200),"
                                        // and closes with the primary key.
                                        if (value instanceof Integer) {
                                            query += " int";
                                        } else if (value instanceof String) {
                                            query += " varchar(200)";
                                        } else if (value instanceof Double) {
                                            query += " double";
                                        } else if (value instanceof Boolean) {
                                            query += " boolean";
                                        } else if (value instanceof Location) {
                                            // The key was already appended, so this text completes
                                            // the first column name as key_LOC_X; the other five
                                            // repeat the key.
                                            query += "_LOC_X double, ";
                                            query += key + "_LOC_Y double, ";
                                            query += key + "_LOC_Z double, ";
                                            query += key + "_LOC_PITCH float, ";
                                            query += key + "_LOC_YAW float, ";
                                            query += key
                                                    + "_LOC_WORLD varchar(200)";
                                        }
                                        query += ",";
                                    }
                                }
                                // Each option ends with a comma, so the primary key clause
                                // directly follows the last column.
                                query += "PRIMARY KEY (uuid));";
                                mdb.createTable(query);
                            }

                            // insert data
                            for (PlayerConfig pcfg : players.values()) {
                                if (pcfg.isDirty()) {
                                    // Only dirty configs are written. A config marked saved, by
                                    // the load or by an earlier INSERT, is updated in place. One
                                    // created by a join or by getPlayerConfig starts unsaved and
                                    // gets an INSERT.
                                    if (getPlayerConfig(pcfg.getPlayer()) != null
                                            && pcfg.isSaved()) {
                                        // Already here
                                        String query = "UPDATE " + mdb.getTablePrefix()
                                                + "players SET ";
                                        // For coins=5 this builds UPDATE <prefix>players SET
                                        // coins='5' WHERE uuid='<id>'; with each Location option
                                        // spread over its six columns.
                                        TreeMap<String, ConfigOption> data = pcfg
                                                .getOptions();
                                        for (int i = 0; i < data.size(); i++) {
                                            String key = data.keySet()
                                                    .toArray(new String[0])[i];
                                            if (data.get(key).isEnabled()) {
                                                Object value = data.get(key)
                                                        .getValue();

                                                // Location parts go to their own columns. Numbers
                                                // are quoted like text, and only the world name
                                                // passes through escapeSql.
                                                if (value instanceof Location) {
                                                    query += key + "_LOC_X='"
                                                            + ((Location) value)
                                                            .getX() + "'";
                                                    query += ", " + key
                                                            + "_LOC_Y='"
                                                            + ((Location) value)
                                                            .getY() + "'";
                                                    query += ", " + key
                                                            + "_LOC_Z='"
                                                            + ((Location) value)
                                                            .getZ() + "'";
                                                    query += ", "
                                                            + key
                                                            + "_LOC_PITCH='"
                                                            + ((Location) value)
                                                            .getPitch() + "'";
                                                    query += ", " + key
                                                            + "_LOC_YAW='"
                                                            + ((Location) value)
                                                            .getYaw() + "'";
                                                    query += ", " + key
                                                            + "_LOC_WORLD='"
                                                            + escapeSql(((Location) value)
                                                            .getWorld().getName())
                                                            + "'";
                                                } else {
                                                    query += key + "='"
                                                            + escapeSql(value) + "'";
                                                }
                                                // A separator follows when an enabled option
                                                // comes later.
                                                if (data.tailMap(key, false).values().stream()
                                                        .anyMatch(ConfigOption::isEnabled)) {
                                                    query += ",";
                                                }
                                            }
                                        }
                                        // Matches the row by the same UUID-or-name value that the
                                        // INSERT put in the uuid column.
                                        query += " WHERE uuid='"
                                                + escapeSql(ServerVersion
                                                .isSupported() ? pcfg
                                                .getPlayer().getUniqueId()
                                                .toString() : pcfg
                                                .getPlayer().getName()) + "';";
                                        mdb.query(query);
                                    } else {
                                        String query = "INSERT INTO "
                                                + mdb.getTablePrefix() + "players values(";
                                        // Values are positional: the id, then the player name,
                                        // then each enabled option in key order. The statement
                                        // therefore lines up with the table only when this
                                        // config's enabled options match the columns created from
                                        // the first config.
                                        query += "'"
                                                + escapeSql(ServerVersion
                                                .isSupported() ? pcfg
                                                .getPlayer().getUniqueId()
                                                : pcfg.getPlayer().getName())
                                                + "','"
                                                + escapeSql(pcfg.getPlayer().getName())
                                                + "',";
                                        TreeMap<String, ConfigOption> data = pcfg
                                                .getOptions();
                                        for (int i = 0; i < data.size(); i++) {
                                            String key = data.keySet()
                                                    .toArray(new String[0])[i];
                                            if (data.get(key).isEnabled()) {
                                                Object value = data.get(key)
                                                        .getValue();

                                                // The six Location values follow the X, Y, Z, PITCH,
                                                // YAW, WORLD order of the created columns.
                                                if (value instanceof Location) {
                                                    query += "'"
                                                            + ((Location) value)
                                                            .getX() + "'";
                                                    query += ",'"
                                                            + ((Location) value)
                                                            .getY() + "'";
                                                    query += ",'"
                                                            + ((Location) value)
                                                            .getZ() + "'";
                                                    query += ",'"
                                                            + ((Location) value)
                                                            .getPitch() + "'";
                                                    query += ",'"
                                                            + ((Location) value)
                                                            .getYaw() + "'";
                                                    query += ",'"
                                                            + escapeSql(((Location) value)
                                                            .getWorld().getName())
                                                            + "'";
                                                } else {
                                                    query += "'" + escapeSql(value) + "'";
                                                }
                                                if (data.tailMap(key, false).values().stream()
                                                        .anyMatch(ConfigOption::isEnabled)) {
                                                    query += ",";
                                                }
                                            }
                                        }
                                        query += ");";
                                        // Marked saved before the query runs, so the next save of
                                        // this config issues an UPDATE.
                                        pcfg.setSaved(true);
                                        // The complete INSERT statement, values included, goes to
                                        // the log.
                                        Log.info(query);
                                        mdb.query(query);
                                    }
                                }
                            }
                        } else {
                            // Write to file
                            for (PlayerConfig pcfg : getPlayerConfigurations()) {
                                try {
                                    if (pcfg.isDirty()) {
                                        // The file name matches what loadPlayers reads: the UUID
                                        // string, or the player name on unsupported servers.
                                        YamlStorage playerStorage = new YamlStorage(
                                                plugin,
                                                "players/",
                                                ServerVersion.isSupported() ? pcfg
                                                        .getPlayer().getUniqueId()
                                                        .toString() : pcfg
                                                        .getPlayer().getName());
                                        YamlConfiguration config = playerStorage.getConfig();
                                        // Clearing the section first removes keys that are gone or
                                        // now disabled, so the file holds just the current enabled
                                        // options.
                                        config.set("player", null);
                                        TreeMap<String, ConfigOption> data = pcfg
                                                .getOptions();
                                        for (int i = 0; i < data.size(); i++) {
                                            String key = data.keySet().toArray(
                                                    new String[0])[i];
                                            if (data.get(key).isEnabled()) {
                                                Object value = data.get(key)
                                                        .getValue();
                                                // Keys are written as stored, so a key saved with |
                                                // in place of a dot comes back unchanged on load.
                                                config.set("player." + key, value);
                                            }
                                        }
                                        config.save(playerStorage.getFile());
                                    }
                                } catch (Exception ex) {
                                    // One file that cannot be written is reported; the others
                                    // are still saved.
                                    Log.error("Unable to save player '"
                                            + pcfg.getPlayer().getName() + "': " + ex);
                                }
                            }
                        }
                    }
                });
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Only a player with no config yet gets a fresh one, marked unsaved. A config already
        // loaded for a returning player is kept. In persistent mode a save of every dirty config
        // starts at once.
        if (ServerVersion.isSupported()) {
            if (!players.containsKey(event.getPlayer().getUniqueId().toString())) {
                players.put(
                        event.getPlayer().getUniqueId().toString(), new PlayerConfig(
                                event.getPlayer(), getMap()));
                getPlayerConfig(event.getPlayer()).setSaved(false);
                if (persistent) {
                    savePlayers();
                }
            }
        } else {
            if (!players.containsKey(event.getPlayer().getName())) {
                players.put(event.getPlayer().getName(),
                        new PlayerConfig(event.getPlayer(), getMap()));
                getPlayerConfig(event.getPlayer()).setSaved(false);
                if (persistent) {
                    savePlayers();
                }
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // In non-persistent mode the config is removed without being saved, so its changes survive
        // only if an earlier save wrote them. In persistent mode it stays for the next save.
        if (!persistent) {
            if (ServerVersion.isSupported()) {
                players.remove(event.getPlayer().getUniqueId().toString());
            } else {
                players.remove(event.getPlayer().getName());
            }
        }
    }

}
