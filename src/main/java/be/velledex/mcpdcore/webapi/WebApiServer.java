/*
 * Dispatches HTTP requests to registered actions by the action parameter and answers with one JSON
 * object. Each reply starts with the plugin's name and version, then the action's output or an
 * error object with a numeric id. Actions join through the static registerAction, and the password
 * hashes and instance are static, shared by every server object. The constructor starts listening
 * before registering the default actions, so an early request finds no match.
 */
package be.velledex.mcpdcore.webapi;

import be.velledex.mcpdcore.BasePlugin;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import be.velledex.mcpdcore.common.JsonWriter;
import be.velledex.mcpdcore.utils.PasswordHasher;

public class WebApiServer extends HttpServerBase {
	private static BasePlugin plugin = null;
	// Requests walk it on the server's threads while actions register.
	private static List<ApiAction> actions = new CopyOnWriteArrayList<ApiAction>();
	private static WebApiServer instance = null;

	/**
	 * Kept as hashes so serve compares hash to hash; setPassword fills both together.
	 */
	private static String passwordMd5Hash = "";
	private static String passwordSha256Hash = "";
	/**
	 * Base of the three accepted query keys: lowercased as is, with md5, or with sha256 appended,
	 * giving password, passwordmd5 and passwordsha256 by default.
	 */
	private static String passwordName = "Password";

	public WebApiServer(BasePlugin plugin, int port) {
		super(port);
		WebApiServer.plugin = plugin;
		instance = this;

		try {
			// If start fails the stack trace is printed and construction goes on, still
			// registering the default actions.
			start();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Register default actions
		new ValidateAction();
		new GetConfigAction();
	}

	public void setPassword(String password) {
		WebApiServer.passwordMd5Hash = PasswordHasher.md5(password);
		WebApiServer.passwordSha256Hash = PasswordHasher.sha256(password);
	}

	public void setPasswordName(String passwordName) {
		WebApiServer.passwordName = passwordName;
	}

	public static WebApiServer getInstance() {
		return instance;
	}

	public static void setInstance(WebApiServer instance) {
		WebApiServer.instance = instance;
	}

	/**
	 * Register an API action
	 * 
	 * @param action
	 *            API action
	 */
	public static void registerAction(ApiAction action) {
		WebApiServer.actions.add(action);
	}

	@Override
	public HttpServerBase.Response serve(HttpServerBase.Session session) {
		Map<String, String> parms = session.getParameters();
		StringWriter msg = new StringWriter();
		JsonWriter json = new JsonWriter(msg);

		json.object().key("plugin").object().key("name")
				.value(plugin.getName()).key("version")
				.value(plugin.getDescription().getVersion()).endObject();

		if (parms.containsKey("action")) {

			// Matching ignores case and stops at the first hit; an unknown action adds no error,
			// leaving only the plugin block.
			for (ApiAction action : actions) {
				if (action.getAction().equalsIgnoreCase(parms.get("action"))) {
					if (action.requireLogin()) {
						if (parms.containsKey(passwordName.toLowerCase())
								|| parms.containsKey(passwordName.toLowerCase()
										+ "md5")
								|| parms.containsKey(passwordName.toLowerCase()
										+ "sha256")) {
							String passwordInput = "";
							String password = "";
							// When several keys are sent, md5 wins, then sha256, then the plain
							// password, which is hashed with SHA-256 before comparing.
							if (parms.containsKey(passwordName.toLowerCase()
									+ "md5")) {
								passwordInput = parms
										.get(passwordName.toLowerCase()
												+ "md5");
								password = passwordMd5Hash;
							} else if (parms.containsKey(passwordName
									.toLowerCase() + "sha256")) {
								passwordInput = parms
										.get(passwordName.toLowerCase()
												+ "sha256");
								password = passwordSha256Hash;
							} else {
								passwordInput = PasswordHasher.sha256(parms
										.get(passwordName.toLowerCase()));
								password = passwordSha256Hash;
							}
							// Error ids: 1 no password key, 3 mismatch, 4 no action parameter.
							if (!passwordInput.equals(password)) {
								json.key("error").object()
										.key("id").value(3L)
										.key("message")
										.value(passwordName + " does not match!")
										.endObject();
							} else
								action.execute(parms, json);
						} else {
							json.key("error").object().key("id")
									.value(1L)
									.key("message")
									.value("No " + passwordName.toLowerCase()
											+ " entered!").endObject();
						}
					} else
						action.execute(parms, json);
					break;
				}
			}
		} else {
			json.key("error").object().key("id").value(4L)
					.key("message")
					.value("No action given!").endObject();
		}
		// Closes the outer object opened with the plugin block, so every path ends with one
		// complete JSON object.
		json.endObject();
		Response response = new Response(msg.toString());
		// Lets browser scripts from any origin read the reply.
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.addHeader("Server", "ExampleVendor/WebAPI");
		return response;
	}

}
