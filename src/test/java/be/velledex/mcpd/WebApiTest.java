package be.velledex.mcpd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web API of the plugin as the stand-in server enables it.
 */
public class WebApiTest {
	private static TestServer server;

	@BeforeAll
	public static void start() throws Exception {
		server = new TestServer();
	}

	@AfterAll
	public static void stop() {
		server.server.stop();
	}

	@Test
	public void validateAcceptsThePassword() throws Exception {
		assertEquals("{\"plugin\":{\"name\":\"MCPlaceholderDashboard\",\"version\":\"1.0.0\"},\"result\":true}",
				server.api("action=validate&password=" + TestServer.PASSWORD));
	}
}
