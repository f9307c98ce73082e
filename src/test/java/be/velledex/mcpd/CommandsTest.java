/*
 * Tests /mcpd end to end on a test server: each test types a console line, either a command or
 * "player <name> ..." to run it as that player, and checks what the server printed. One TestServer
 * extension and its data folder are shared by every test, so run clears the captured output before
 * each command. Uploads go to a local paste service whose address is set through the pastebin.url
 * system property.
 */
package be.velledex.mcpd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import be.velledex.mcpdcore.config.ConfigManager;
import be.velledex.mcpdcore.utils.HttpFetcher;
import standin.PasteService;

/**
 * /mcpd and its sub commands as typed at the stand-in server's console and by players.
 */
public class CommandsTest {
	/**
	 * The expected help listing has one line per sub command, and each line ends with a newline.
	 */
	private static final String HELP = "/mcpd about - About the plugin\n" + "/mcpd changelog - View the plugin change log\n"
			+ "/mcpd permissions - Show the permissions of the plugin\n" + "/mcpd reload - Reload the plugin\n"
			+ "/mcpd resetconfig - Reset the configuration\n" + "/mcpd uploadconfig - Upload config to pastebin\n"
			+ "/mcpd uploadlog - Upload log to pastebin\n";
	@RegisterExtension
	public static final TestServer server = new TestServer();

	private static String run(String line) {
		// Clearing first keeps output from earlier commands out of the comparison.
		server.clear();
		server.server.console(line);
		return server.printed();
	}

	@Test
	public void mcpdAndHelpListTheSubCommands() {
		// Plain mcpd must print exactly what mcpd help prints, because MainCommand runs help when
		// there are no arguments.
		assertEquals(HELP, run("mcpd"));
		assertEquals(HELP, run("mcpd help"));
	}

	@Test
	public void aboutShowsThePlugin() {
		String about = run("mcpd about");
		assertTrue(about.contains("Plugin Name: MCPlaceholderDashboard\nPlugin Version: 1.0.0\n"
				+ "Framework Version: 2016-01\nAuthor: Alex Example (alexdev)\nSite: http://www.plugin-vendor.example/\n"), about);
	}

	@Test
	public void changelogShowsTheCurrentChanges() {
		assertTrue(run("mcpd changelog").startsWith("Plugin name: MCPlaceholderDashboard\nPlugin version: 1.0.0\n"
				+ "Changes:\n- Dashboard of placeholder items from config.yml\n"));
	}

	@Test
	public void permissionsMarksAPlayersOwnAndLogsForTheConsole() {
		// Perm is not op yet, so mcpd.reload, whose default is OP, is marked with a cross while
		// mcpd.about is ticked.
		String player = run("player Perm mcpd permissions");
		assertTrue(player.contains("[to Perm] ✖ mcpd.reload\n[to Perm] Reload the plugin  Default: OP\n"), player);
		assertTrue(player.contains("[to Perm] ✔ mcpd.about\n"), player);
		server.server.console("op Perm");
		assertTrue(run("player Perm mcpd permissions").contains("[to Perm] ✔ mcpd.reload\n"));
		// From the console, the list goes to the log with the plugin prefix and without tick
		// marks.
		String console = run("mcpd permissions");
		assertTrue(console.contains("[MCPlaceholderDashboard] mcpd.resetconfig\n"), console);
		assertFalse(console.contains("✔"));
	}

	@Test
	public void uploadsPostTheLogAndTheConfig() throws Exception {
		PasteService paste = new PasteService(0);
		// The service was started on port 0, so the uploader is pointed at whatever port it
		// actually got.
		System.setProperty("pastebin.url", "http://localhost:" + paste.getPort() + "/");
		try {
			server.clear();
			server.server.console("mcpd uploadlog");
			assertTrue(HttpFetcher.fetch(address("Log file uploaded to pastebin: "))
					.contains("Plugin: MCPlaceholderDashboard v1.0.0\n"));
			server.clear();
			server.server.console("mcpd uploadconfig");
			assertEquals(ConfigManager.getConfigText(), HttpFetcher.fetch(address("Config file uploaded to pastebin: ")));
		} finally {
			// Stopping in finally means a failed assertion does not leave the service listening.
			paste.stop();
		}
	}

	private static String address(String message) throws Exception {
		// await is given the message plus "http" to wait for. Group 1 is the run of non-space
		// characters after the message, which is the paste address that is fetched back.
		Matcher matcher = Pattern.compile(Pattern.quote(message) + "(\\S+)").matcher(server.await(message + "http"));
		assertTrue(matcher.find());
		return matcher.group(1);
	}

	@Test
	public void aPlayerWithoutThePermissionRunsNothing() throws Exception {
		File config = new File(server.dataFolder, "config.yml");
		// Appends a marker so that a reset would show up as a changed file.
		String text = Files.readString(config.toPath()) + "# changed\n";
		Files.writeString(config.toPath(), text);
		assertTrue(run("player Guest mcpd resetconfig").endsWith("[to Guest] You do not have permissions!\n"));
		// The marker is still there, so resetconfig changed nothing for a player without the
		// permission.
		assertEquals(text, Files.readString(config.toPath()));
	}

	@Test
	public void anUnknownSubCommandIsInvalid() {
		// An unknown sub command prints only the invalid-arguments line and no help listing.
		assertEquals("[MCPlaceholderDashboard] Invalid arguments!\n", run("mcpd nothing"));
	}

	@Test
	public void theLanguageFileHasTheDefaults() throws Exception {
		// Runs after the tasks that write the defaults
		server.server.console("");
		// Reads the file back from disk, so the test checks the saved defaults rather than the
		// messages held in memory.
		YamlConfiguration lang = YamlConfiguration.loadConfiguration(new File(server.dataFolder, "lang/lang_en.yml"));
		assertEquals("&cYou do not have permissions!", lang.getString("no-permission"));
		assertEquals("&aConfiguration reloaded!", lang.getString("config-reload"));
		assertEquals("&f[&9MCPlaceholderDashboard&f] ", lang.getString("prefix"));
	}
}
