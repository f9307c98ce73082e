/*
 * The tests run in a fixed order on one server, and each builds on the state left by the one
 * before. The first writes a new port and password into config.yml and reloads. The second
 * restarts the plugin with reload -f and expects those values to hold. The third puts the jar's
 * config back, and the fourth reloads a config with no password line. The static port field
 * carries the first test's port to the later ones.
 */
package be.velledex.mcpd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

import be.velledex.mcpdcore.config.ConfigManager;
import be.velledex.mcpdcore.utils.HttpFetcher;

/**
 * /mcpd reload, reload -f and resetconfig, which change the running plugin's configuration.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ReloadTest {
	@RegisterExtension
	public static final TestServer server = new TestServer();
	private static File config;
	/**
	 * The port written into config.yml by the first test; validate targets it, while server.api
	 * still uses the port chosen at start.
	 */
	private static int port;

	@BeforeAll
	public static void start() throws Exception {
		config = new File(server.dataFolder, "config.yml");
	}

	private static String validate(String password) throws Exception {
		return HttpFetcher.fetch("http://localhost:" + port + "/?action=validate&password=" + password);
	}

	@Test
	@Order(1)
	public void reloadPutsANewPortAndPasswordInForce() throws Exception {
		port = TestServer.freePort();
		// Swaps the start port for a new free one and the test password for "other" in the current
		// file, so both can be checked after the reload.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("port: " + server.port, "port: " + port)
				.replace("password: " + TestServer.PASSWORD, "password: other"));
		server.clear();
		server.server.console("mcpd reload");
		assertTrue(server.printed().endsWith("[MCPlaceholderDashboard] Configuration reloaded!\n"));
		assertTrue(validate("other").endsWith("\"result\":true}"));
		// On the new port the old test password now gets error id 3.
		assertTrue(validate(TestServer.PASSWORD).contains("\"error\":{\"id\":3"));
		// The start port no longer answers, so a call through server.api throws IOException.
		assertThrows(IOException.class, () -> server.api("action=validate&password=other"));
	}

	@Test
	@Order(2)
	public void reloadWithFDisablesAndEnablesThePlugin() throws Exception {
		server.clear();
		server.server.console("mcpd reload -f");
		// Right after reload -f the API refuses connections. The test then waits for the "Adding
		// command 'mcpd'" line before checking that the plugin was disabled and that the new
		// settings are in force again.
		assertThrows(IOException.class, () -> validate("other"));
		server.await("Adding command 'mcpd'");
		assertTrue(server.printed().contains("Disabling MCPlaceholderDashboard v1.0.0"));
		assertTrue(validate("other").endsWith("\"result\":true}"));
	}

	@Test
	@Order(3)
	public void resetconfigPutsTheJarsConfigBack() throws Exception {
		server.clear();
		server.server.console("mcpd resetconfig");
		assertTrue(server.printed().endsWith("[MCPlaceholderDashboard] Configuration has been reset!\n"));
		assertEquals(TestServer.jarConfig(), Files.readString(config.toPath()));
		assertEquals("changeme", ConfigManager.getConfig().getString("settings.password"));
	}

	@Test
	@Order(4)
	public void aReloadThatFailsSaysSo() throws Exception {
		Files.writeString(config.toPath(), TestServer.jarConfig().replace("port: 8888", "port: " + TestServer.freePort())
				.replace("password: changeme", ""));
		server.clear();
		server.server.console("mcpd reload");
		assertTrue(server.printed().contains("Unable to reload the configuration: java.lang.NullPointerException"));
	}
}
