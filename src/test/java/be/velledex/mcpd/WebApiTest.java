/*
 * Calls each action of the plugin's web API over HTTP on the server TestServer starts, and checks
 * the JSON answers. The checks cover password validation in plain, MD5 and SHA-256 form with its
 * error ids, the server icon, placeholder resolution, the dashboard items and the config. Most
 * calls go through call, which appends the test password and parses the answer.
 */
package be.velledex.mcpd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import be.velledex.mcpdcore.utils.PasswordHasher;

/**
 * Each action of the plugin's web API, over HTTP, from the plugin as the stand-in server enables it.
 */
public class WebApiTest {
	@RegisterExtension
	public static final TestServer server = new TestServer();

	private static JSONObject call(String query) throws Exception {
		// Appends the plain test password so each call passes the check; the cast assumes the
		// answer is a JSON object.
		return (JSONObject) JSONValue.parse(server.api(query + "&password=" + TestServer.PASSWORD));
	}

	@Test
	public void validateAcceptsThePassword() throws Exception {
		assertEquals("{\"plugin\":{\"name\":\"MCPlaceholderDashboard\",\"version\":\"1.0.0\"},\"result\":true}",
				server.api("action=validate&password=" + TestServer.PASSWORD));
	}

	@Test
	public void loginTakesEachPasswordFormAndRefusesOthers() throws Exception {
		assertEquals(true, ((JSONObject) JSONValue.parse(server.api("action=validate&passwordmd5="
				+ PasswordHasher.md5(TestServer.PASSWORD)))).get("result"));
		assertEquals(true, ((JSONObject) JSONValue.parse(server.api("action=validate&passwordsha256="
				+ PasswordHasher.sha256(TestServer.PASSWORD)))).get("result"));
		// The error ids seen here are 1 with no password, 3 with a wrong one, and 4 with a valid
		// password but no action.
		assertTrue(server.api("action=validate").endsWith(",\"error\":{\"id\":1,\"message\":\"No password entered!\"}}"));
		assertTrue(server.api("action=getdashboard&password=wrong")
				.endsWith(",\"error\":{\"id\":3,\"message\":\"password does not match!\"}}"));
		assertTrue(server.api("password=" + TestServer.PASSWORD)
				.endsWith(",\"error\":{\"id\":4,\"message\":\"No action given!\"}}"));
	}

	@Test
	public void connectSendsTheServerIcon() throws Exception {
		JSONObject answer = call("action=connect");
		assertEquals(true, answer.get("result"));
		// With no server-icon.png in the working directory the icon is an empty string. The test
		// then writes one there, expects its bytes Base64-encoded, and deletes it in finally so
		// other tests find none.
		assertEquals("", answer.get("icon"));
		File icon = new File("server-icon.png");
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(icon.toPath(), png);
		try {
			assertEquals(Base64.getEncoder().encodeToString(png), call("action=connect").get("icon"));
		} finally {
			icon.delete();
		}
	}

	@Test
	public void getPlaceholdersAnswersTrue() throws Exception {
		assertEquals(true, call("action=getplaceholders").get("result"));
	}

	@Test
	public void getPlaceholderResultResolvesForThePlayer() throws Exception {
		// The placeholder parameter is the URL-encoded text "Hi {player}!", which resolves to "Hi
		// Steve!" for player Steve; without a placeholder parameter the result is an empty string.
		assertEquals("Hi Steve!", call("action=getplaceholderresult&player=Steve&placeholder=Hi%20%7Bplayer%7D!").get("result"));
		assertEquals("", call("action=getplaceholderresult&player=Steve").get("result"));
	}

	@Test
	public void getDashboardShowsTheItemsAndAReloadedChange() throws Exception {
		JSONArray items = (JSONArray) call("action=getdashboard&player=Steve").get("result");
		// The answer is an array of four items. Each item is an array of one-key objects in the
		// order name, text, key, value, type, symbol.
		assertEquals(4, items.size());
		assertEquals("[{\"name\":\"player\"},{\"text\":\"Player\"},{\"key\":\"Name\"},{\"value\":\"Steve\"},"
				+ "{\"type\":\"TEXT\"},{\"symbol\":\"\"}]", items.get(1).toString());
		assertEquals("[{\"name\":\"spacer\"},{\"text\":\"\"},{\"key\":\"\"},{\"value\":\"\"},{\"type\":\"NONE\"},"
				+ "{\"symbol\":\"\"}]", items.get(3).toString());
		JSONArray memory = (JSONArray) items.get(0);
		assertEquals("PROGRESS_CIRCLE", ((JSONObject) memory.get(4)).get("type"));
		assertEquals("MB", ((JSONObject) memory.get(5)).get("symbol"));
		// The server runs in this JVM, so the memory item's key must equal this runtime's maximum
		// memory in MB; for example, 4294967296 bytes / 1024 / 1024 gives 4096.
		long max = Long.parseLong((String) ((JSONObject) memory.get(2)).get("key"));
		assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 1024, max);

		File config = new File(server.dataFolder, "config.yml");
		// Renaming the player item's text and reloading shows that the dashboard is rebuilt from
		// the edited file. Without a player parameter, the item's value comes back empty.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("text: Player", "text: Online"));
		server.server.console("mcpd reload");
		items = (JSONArray) call("action=getdashboard").get("result");
		assertEquals("[{\"name\":\"player\"},{\"text\":\"Online\"},{\"key\":\"Name\"},{\"value\":\"\"},"
				+ "{\"type\":\"TEXT\"},{\"symbol\":\"\"}]", items.get(1).toString());
	}

	@Test
	public void getConfigSendsTheConfig() throws Exception {
		YamlConfiguration config = new YamlConfiguration();
		config.loadFromString((String) call("action=getconfig").get("result"));
		assertEquals(TestServer.PASSWORD, config.getString("settings.password"));
		assertEquals(server.port, config.getInt("settings.port"));
		// The dashboard section's keys come back in the order they appear in the config: memory,
		// player, usage, spacer.
		assertEquals(List.of("memory", "player", "usage", "spacer"), List.copyOf(config.getConfigurationSection("dashboard").getKeys(false)));
	}
}
