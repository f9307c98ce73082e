package be.velledex.mcpd;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.TeeOutputStream;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import be.velledex.mcpdcore.utils.HttpFetcher;
import standin.StandInServer;

/**
 * A test class's stand-in server in a new folder with the plugin of plugin.yml enabled, its
 * config.yml the jar's with a free port and the test password. What the server prints is kept.
 */
public class TestServer implements BeforeAllCallback, AfterAllCallback {
	public static final String PASSWORD = "secret";
	public File dataFolder;
	public int port;
	public StandInServer server;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final String configFrom;
	private final String configTo;
	private final String[] files;

	public TestServer() {
		this("", "");
	}

	/**
	 * With a change to the config and files (pairs of a path in the data folder and its text) made
	 * before the start
	 */
	public TestServer(String configFrom, String configTo, String... files) {
		this.configFrom = configFrom;
		this.configTo = configTo;
		this.files = files;
	}

	@Override
	public void beforeAll(ExtensionContext context) throws Exception {
		File folder = Files.createTempDirectory("server").toFile();
		dataFolder = new File(folder, "plugins/MCPlaceholderDashboard");
		port = freePort();
		dataFolder.mkdirs();
		Files.writeString(new File(dataFolder, "config.yml").toPath(), jarConfig().replace(configFrom, configTo)
				.replace("port: 8888", "port: " + port).replace("password: changeme", "password: " + PASSWORD));
		for (int i = 0; i < files.length; i += 2) {
			new File(dataFolder, files[i]).getParentFile().mkdirs();
			Files.writeString(new File(dataFolder, files[i]).toPath(), files[i + 1]);
		}
		System.setOut(new PrintStream(new TeeOutputStream(System.out, output), true, "UTF-8"));
		server = new StandInServer(folder);
		server.start();
	}

	@Override
	public void afterAll(ExtensionContext context) {
		server.stop();
	}

	public static String jarConfig() throws Exception {
		return IOUtils.toString(TestServer.class.getResourceAsStream("/config.yml"), StandardCharsets.UTF_8);
	}

	public static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * The web API's answer to a query string
	 */
	public String api(String query) throws Exception {
		return HttpFetcher.fetch("http://localhost:" + port + "/?" + query);
	}

	/**
	 * Forget what was printed so far
	 */
	public void clear() {
		synchronized (output) {
			output.reset();
		}
	}

	/**
	 * What the server printed since the last clear
	 */
	public String printed() {
		synchronized (output) {
			return output.toString(StandardCharsets.UTF_8);
		}
	}

	/**
	 * What the server printed since the last clear, once it holds the text (5 s at most)
	 */
	public String await(String text) throws Exception {
		waitFor(() -> printed().contains(text));
		return printed();
	}

	/**
	 * Wait until the condition holds (5 s at most)
	 */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
