/*
 * Exercises framework pieces against the plugin instance TestServer starts: DataFile save and
 * read-back, the main command's cool down and warmup, the JSON and plain chat builders, and the
 * reset of an outdated config. All tests share one server. Tests that change the main command
 * therefore restore it in finally, so a later test does not meet a cool down or warmup.
 */
package be.velledex.mcpdcore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import be.velledex.mcpd.TestServer;
import be.velledex.mcpdcore.chat.ChatMessage;
import be.velledex.mcpdcore.chat.JsonChatBuilder;
import be.velledex.mcpdcore.commands.PluginCommand;
import be.velledex.mcpdcore.config.ConfigHandler;
import be.velledex.mcpdcore.config.ConfigManager;
import be.velledex.mcpdcore.storage.DataFile;

/**
 * Data files, command cool down and warmup, and chat builders on the stand-in server.
 */
public class FrameworkTest {
	/**
	 * The first line the about command sends to player Sam; console output carries no "[to Sam]"
	 * tag, which is how the tests tell the two apart.
	 */
	private static final String ABOUT = "[to Sam] Plugin Name: MCPlaceholderDashboard";
	@RegisterExtension
	public static final TestServer server = new TestServer();

	@Test
	public void aDataFileReadsBackWhatWasSaved() throws Exception {
		new DataFile(BasePlugin.getInstance(), "data", "stats").save(List.of("a", 1));
		// The save is not read back at once, so the test polls with new DataFile objects until one
		// returns data.
		TestServer.waitFor(() -> new DataFile(BasePlugin.getInstance(), "data", "stats").getData() != null);
		assertEquals(List.of("a", 1), new DataFile(BasePlugin.getInstance(), "data", "stats").getData());

		DataFile quickSaves = new DataFile(BasePlugin.getInstance(), "data", "quick");
		byte[] last = new byte[8_000_000];
		Arrays.fill(last, (byte) 1);
		for (int i = 0; i < 3; i++) {
			// Three quick 8 MB saves of zeros are followed by one of ones. After the pause the
			// file must hold the ones, so an earlier save must not land over the later one.
			quickSaves.save(new byte[8_000_000]);
		}
		quickSaves.save(last);
		Thread.sleep(2000);
		assertArrayEquals(last, (byte[]) new DataFile(BasePlugin.getInstance(), "data", "quick").getData());
	}

	@Test
	public void theCooldownRefusesAPlayerWithinItOnly() throws Exception {
		PluginCommand command = PluginCommand.getMainCommand();
		command.setCooldown(1000, "&cWait!", "mcpd.nocooldown");
		try {
			server.clear();
			server.server.console("player Sam mcpd about");
			assertTrue(server.printed().contains(ABOUT));
			server.clear();
			server.server.console("player Sam mcpd about");
			// Within the 1000 ms cool down, Sam gets the colour-stripped refusal followed by the
			// command's usage line. The console's run right after still prints the about text.
			assertEquals("[to Sam] Wait!\n[to Sam] /mcpd help\n", server.printed());
			server.server.console("mcpd about");
			assertTrue(server.printed().contains("\nPlugin Name: MCPlaceholderDashboard"));
			// Once the 1000 ms have passed, Sam is served again.
			Thread.sleep(1000);
			server.clear();
			server.server.console("player Sam mcpd about");
			assertTrue(server.printed().contains(ABOUT));
		} finally {
			command.setCooldown(0, "", "");
		}
	}

	@Test
	public void theWarmupRunsTheCommandWithItsArgumentsLater() throws Exception {
		PluginCommand command = PluginCommand.getMainCommand();
		// The warmup of 1 lets Sam first see only the warm-up message; the about text must arrive
		// at least 900 ms after the command was sent.
		command.setWarmup(1, "&7Warming up ...", "mcpd.nowarmup");
		try {
			server.clear();
			long start = System.currentTimeMillis();
			server.server.console("player Sam mcpd about");
			assertEquals("[to Sam] Warming up ...\n", server.printed());
			server.await(ABOUT);
			assertTrue(System.currentTimeMillis() - start >= 900);
			server.clear();
			server.server.console("mcpd about");
			assertTrue(server.printed().contains("\nPlugin Name: MCPlaceholderDashboard"));
		} finally {
			command.setWarmup(0, "", "");
		}
	}

	@Test
	public void jsonChatIsWrittenButNeedsTheServerClasses() throws Exception {
		JsonChatBuilder builder = new JsonChatBuilder("&aHello").setColor(ChatColor.GOLD).setLines("&7Tip");
		assertEquals("{\"text\":\"§aHello\",\"color\":\"gold\",\"hoverEvent\":{\"action\":\"show_text\",\"value\":\"§7Tip\"}}",
				builder.toJson());
		// BOLD is a format code rather than a colour, and setColor throws IllegalArgumentException
		// for it.
		assertThrows(IllegalArgumentException.class, () -> builder.setColor(ChatColor.BOLD));

		Player sam = (Player) Bukkit.getOfflinePlayer("Sam");
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(errors, true));
		server.clear();
		try {
			// System.err is redirected to catch what sendTo prints and restored in finally. A
			// NullPointerException must show up there, and nothing may reach Sam.
			builder.sendTo(sam);
		} finally {
			System.setErr(err);
		}
		assertTrue(errors.toString().contains("NullPointerException"));
		assertFalse(server.printed().contains("[to Sam]"));

		new ChatMessage("&aHi").addColor(ChatColor.RED).addMultilineText("one\ntwo").sendTo(sam);
		// The plain ChatMessage reaches Sam as one line per text line, with colour codes stripped.
		assertEquals("[to Sam] Hi\n[to Sam] one\n[to Sam] two\n", server.printed());
	}

	@Test
	public void anOutdatedConfigIsResetUnlessItIsRemote() throws Exception {
		File config = new File(server.dataFolder, "config.yml");
		String outdated = "config-version: 0\nlang: en\n";
		Files.writeString(config.toPath(), outdated);
		// With the third argument true, the outdated config-version 0 file is left untouched.
		// Without it, the same file is replaced by the jar's config, which has version 1.
		new ConfigManager(BasePlugin.getInstance(), 1, true);
		new ConfigHandler(BasePlugin.getInstance());
		assertEquals(outdated, Files.readString(config.toPath()));
		new ConfigManager(BasePlugin.getInstance(), 1);
		new ConfigHandler(BasePlugin.getInstance());
		assertEquals(TestServer.jarConfig(), Files.readString(config.toPath()));
		assertEquals(1, ConfigManager.getConfig().getInt("config-version"));
	}
}
