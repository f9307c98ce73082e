/*
 * Tests PlayerConfigManager with YAML files in the players folder and with an SQLite table. Each
 * manager fires a CustomEvent once it has loaded. LoadListener counts down the shared loaded
 * latch, and load waits on that latch and then arms a new one. A test must therefore set loaded
 * before its first constructor call and pass every new manager through load.
 */
package be.velledex.mcpdcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import be.velledex.mcpd.TestServer;
import be.velledex.mcpdcore.database.SqlDatabase;
import be.velledex.mcpdcore.events.custom.CustomEvent;
import be.velledex.mcpdcore.players.ConfigOption;
import be.velledex.mcpdcore.players.PlayerConfigManager;

/**
 * Player options kept in YAML files and in an SQL table, on the stand-in server.
 */
public class PlayerConfigTest {
	@RegisterExtension
	public static final TestServer server = new TestServer();
	/**
	 * Set to a one-count latch at the start of each test and again by load after each wait.
	 */
	private static CountDownLatch loaded;

	@BeforeAll
	public static void start() throws Exception {
		// Registered once for the class, so every manager built in any test counts down whichever
		// latch is current.
		Bukkit.getPluginManager().registerEvents(new LoadListener(), BasePlugin.getInstance());
	}

	/**
	 * Counts the CustomEvent fired after each load
	 */
	public static class LoadListener implements Listener {
		@EventHandler
		public void onLoad(CustomEvent event) {
			loaded.countDown();
		}
	}

	private static PlayerConfigManager load(PlayerConfigManager manager) throws Exception {
		// Fails the test if no load event arrives within 5 s; the fresh latch then waits for the
		// next manager.
		assertTrue(loaded.await(5, TimeUnit.SECONDS));
		loaded = new CountDownLatch(1);
		return manager;
	}


	private static Object value(PlayerConfigManager manager, OfflinePlayer player, String key) {
		return manager.getPlayerConfig(player).getOptions().get(key).getValue();
	}

	@Test
	public void yamlFilesKeepTheOptionsAndFollowJoinsAndQuits() throws Exception {
		loaded = new CountDownLatch(1);
		PlayerConfigManager manager = load(new PlayerConfigManager(BasePlugin.getInstance(), false));
		// The defaults are added after loading, and Steve, who has no file yet, still gets "none"
		// for nick.
		manager.addDefault("score", 0).addDefault("nick", "none");
		OfflinePlayer steve = Bukkit.getOfflinePlayer("Steve");
		assertEquals("none", value(manager, steve, "nick"));
		manager.getPlayerConfig(steve).setValue("score", 5);
		manager.savePlayers();
		File file = new File(server.dataFolder, "players/" + steve.getUniqueId() + ".yml");
		// The file is named by Steve's UUID, and the test polls it until player.score reads 5.
		TestServer.waitFor(() -> YamlConfiguration.loadConfiguration(file).getInt("player.score") == 5);

		// Two files that should not load are written: notes.yml, whose name is not a UUID, and a
		// UUID-named file with no player section. The second manager logs each one and still loads
		// Steve's file.
		Files.writeString(new File(server.dataFolder, "players/notes.yml").toPath(), "player:\n  score: 1\n");
		String noSection = UUID.randomUUID() + ".yml";
		Files.writeString(new File(server.dataFolder, "players/" + noSection).toPath(), "score: 1\n");
		PlayerConfigManager reloaded = load(new PlayerConfigManager(BasePlugin.getInstance(), true));
		assertTrue(server.printed().contains("Unable to load player file 'notes.yml'"));
		assertTrue(server.printed().contains("Unable to load player file '" + noSection + "'"));
		assertEquals(5, value(reloaded, steve, "score"));
		assertEquals("none", value(reloaded, steve, "nick"));

		reloaded.addDefault("score", 0);
		// A command run as Joe brings him onto the server. The test then waits until his
		// UUID-named file has player.score.
		server.server.console("player Joe mcpd about");
		Player joe = (Player) Bukkit.getOfflinePlayer("Joe");
		TestServer.waitFor(() -> YamlConfiguration
				.loadConfiguration(new File(server.dataFolder, "players/" + joe.getUniqueId() + ".yml"))
				.get("player.score") != null);
		assertTrue(manager.getPlayerConfigurations().stream().anyMatch(c -> c.getPlayer() == joe));
		Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(joe, null));
		// The quit event removes Joe from the first manager's list, while the second manager still
		// lists him.
		assertFalse(manager.getPlayerConfigurations().stream().anyMatch(c -> c.getPlayer() == joe));
		assertTrue(reloaded.getPlayerConfigurations().stream().anyMatch(c -> c.getPlayer() == joe));
	}

	@Test
	public void anSqlTableIsCreatedFilledLoadedAndUpdated() throws Exception {
		loaded = new CountDownLatch(1);
		File db = Files.createTempFile("players", ".db").toFile();
		// An SQLite database in a temporary file, with an empty user and password; the prefix
		// mcpd_ gives the table name mcpd_players.
		SqlDatabase database = new SqlDatabase("jdbc:sqlite:" + db, "", "", "mcpd_");
		PlayerConfigManager manager = load(new PlayerConfigManager(BasePlugin.getInstance(), database, false));
		manager.addDefault("home", new Location(Bukkit.getWorld("world"), 0, 64, 0, 0, 0)).addDefault("score", 0)
				.addDefault(new ConfigOption("zone", 0) {
					@Override
					public boolean isEnabled() {
						return false;
					}
				});
		OfflinePlayer alex = Bukkit.getOfflinePlayer("Alex");
		manager.getPlayerConfig(alex).setValue("home", new Location(Bukkit.getWorld("world"), 1.5, 70, -3, 90, 10));
		manager.savePlayers();
		// Polls until the table exists and holds one row, the one for Alex.
		TestServer.waitFor(() -> database.tableExists("mcpd_players") && count(database) == 1);

		PlayerConfigManager second = load(new PlayerConfigManager(BasePlugin.getInstance(), database, false));
		Location home = (Location) value(second, alex, "home");
		// The saved location comes back from the table with its world name, coordinates, yaw and
		// pitch intact.
		assertEquals("world 1.5 70.0 -3.0 90.0 10.0", home.getWorld().getName() + " " + home.getX() + " " + home.getY()
				+ " " + home.getZ() + " " + home.getYaw() + " " + home.getPitch());
		second.getPlayerConfig(alex).setValue("score", 7);
		second.savePlayers();
		TestServer.waitFor(() -> score(database) == 7);
		// Saving a new score updates Alex's row rather than adding one, so the row count stays 1.
		assertEquals(1, count(database));

		PlayerConfigManager third = load(new PlayerConfigManager(BasePlugin.getInstance(), database, false));
		assertEquals(7, value(third, alex, "score"));
		assertEquals(1.5, ((Location) value(third, alex, "home")).getX());
	}

	private static int count(SqlDatabase database) {
		try (ResultSet result = database.query("SELECT COUNT(*) FROM mcpd_players")) {
			// Reads column 1 of the result set as query returns it. Any failure, such as a missing
			// table, gives -1, so the polling calls keep waiting.
			return result.getInt(1);
		} catch (Exception ex) {
			return -1;
		}
	}

	private static int score(SqlDatabase database) {
		try (ResultSet result = database.query("SELECT score FROM mcpd_players")) {
			return result.getInt(1);
		} catch (Exception ex) {
			return -1;
		}
	}
}
