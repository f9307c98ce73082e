/*
 * Starts a second StandInServer in its own java process to act as the remote, with its own folder,
 * port and password, and waits until its web API answers. A local StandInServer then starts
 * SyncingPlugin with a remotesync.yml that points at the remote, so on enable the remote's config
 * replaces the local one. The tests run in order: the first reads the synced values. The second
 * rewrites the local config and sync file and expects the local values to stay.
 */
package be.velledex.mcpdcore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import be.velledex.mcpd.TestServer;
import be.velledex.mcpdcore.config.ConfigManager;
import be.velledex.mcpdcore.utils.HttpFetcher;
import standin.StandInServer;

/**
 * A plugin that calls initRemoteSync() takes its config.yml from another server: a second stand-in
 * server process in another folder, on another port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class RemoteSyncTest {
	private static final String LOCAL = "config-version: 1\nsettings:\n  password: local\n";
	private static Process remote;
	private static int remotePort;
	private static File config;
	private static BasePlugin plugin;

	/**
	 * A plugin on the framework with remote sync
	 */
	public static class SyncingPlugin extends BasePlugin {
		@Override
		public void loadLibraries() {
			// Remote sync is turned on through the loadLibraries override.
			initRemoteSync();
		}
	}

	@BeforeAll
	public static void start() throws Exception {
		File remoteFolder = Files.createTempDirectory("remote").toFile();
		File remoteConfig = new File(remoteFolder, "plugins/MCPlaceholderDashboard/config.yml");
		remoteConfig.getParentFile().mkdirs();
		remotePort = TestServer.freePort();
		Files.writeString(remoteConfig.toPath(), TestServer.jarConfig().replace("port: 8888", "port: " + remotePort)
				.replace("password: changeme", "password: remote").replace("text: Player", "text: Remote player"));
		// The remote runs StandInServer's main on this test's class path, in its own folder, with
		// its output and errors going to server.log there.
		remote = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), StandInServer.class.getName()).directory(remoteFolder)
				.redirectOutput(new File(remoteFolder, "server.log")).redirectErrorStream(true).start();
		TestServer.waitFor(() -> {
			try {
				// An answer containing error id 4 (no action given) shows the remote's API is up;
				// failed connections count as not ready yet.
				return HttpFetcher.fetch("http://localhost:" + remotePort + "/").contains("\"id\":4");
			} catch (Exception ex) {
				return false;
			}
		});

		File folder = Files.createTempDirectory("local").toFile();
		config = new File(folder, "plugins/MCPlaceholderDashboard/config.yml");
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), LOCAL);
		Files.writeString(new File(config.getParentFile(), "remotesync.yml").toPath(),
				"host: localhost\nport: " + remotePort + "\npassword: remote\n");
		plugin = (BasePlugin) new StandInServer(folder).start(new SyncingPlugin());
	}

	@AfterAll
	public static void stop() throws Exception {
		// Writes "stop" to the remote's standard input and closes it; waitFor then blocks until
		// the process has exited.
		try (OutputStream in = remote.getOutputStream()) {
			in.write("stop\n".getBytes());
		}
		remote.waitFor();
	}

	@Test
	@Order(1)
	public void theRemoteConfigIsLoadedOnEnable() {
		assertEquals("remote", ConfigManager.getConfig().getString("settings.password"));
		assertEquals("Remote player", ConfigManager.getConfig().getString("dashboard.player.text"));
	}

	@Test
	@Order(2)
	public void aWrongPasswordOrNoServerLeavesTheLocalConfig() throws Exception {
		// Two cases: the right remote with a wrong password, and a free port where no server
		// listens. Each case starts again from the LOCAL text.
		for (String sync : new String[] { "host: localhost\nport: " + remotePort + "\npassword: wrong\n",
				"host: localhost\nport: " + TestServer.freePort() + "\npassword: remote\n" }) {
			Files.writeString(config.toPath(), LOCAL);
			Files.writeString(plugin.getRemoteSync().getFile().toPath(), sync);
			plugin.getRemoteSync().reload();
			// The sync file is re-read first, so loadConfiguration uses the new host, port and
			// password.
			plugin.loadConfiguration();
			assertEquals(LOCAL, Files.readString(config.toPath()));
			assertEquals("local", ConfigManager.getConfig().getString("settings.password"));
		}
	}
}
