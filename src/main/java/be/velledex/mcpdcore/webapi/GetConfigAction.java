/*
 * Carries the configuration text both ways: on the server, action getconfig answers with
 * ConfigManager's text under the key result, and loadConfig asks a remote server for it and parses
 * it as YAML.
 */
package be.velledex.mcpdcore.webapi;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.json.simple.JSONObject;

import be.velledex.mcpdcore.common.JsonWriter;
import be.velledex.mcpdcore.config.ConfigManager;

public class GetConfigAction extends ApiAction {
	public GetConfigAction() {
		super("getconfig");
		setRequireLogin(true);
		// Creating the object is enough to make it reachable, and the server's constructor does
		// this.
		WebApiServer.registerAction(this);
	}

	@Override
	public void execute(Map<String, String> parameters, JsonWriter jsonWriter) {
		jsonWriter.key("result").value(ConfigManager.getConfigText());
	}

	/**
	 * Returns null when the request, the cast or the YAML parse throws, including when sendRequest
	 * returned null.
	 */
	public static YamlConfiguration loadConfig(WebApiClient client) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			JSONObject response = client.sendRequest("getconfig", params);
			String result = (String) response.get("result");
			YamlConfiguration configuration = new YamlConfiguration();
			configuration.loadFromString(result);
			return configuration;
		} catch (Exception ex) {
		}
		return null;
	}
}
