/*
 * Web API action "getplaceholderresult" that resolves one placeholder string for a named player
 * and returns it as "result".
 */
package be.velledex.mcpd.api;

import be.velledex.mcpdcore.common.JsonWriter;
import be.velledex.mcpdcore.webapi.ApiAction;
import be.velledex.mcpdcore.webapi.WebApiServer;
import be.velledex.placeholderapi.PlaceholderAPI;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class PlaceholderResultCommand extends ApiAction {
	public PlaceholderResultCommand() {
		super("getplaceholderresult");
		setRequireLogin(true);
		/* Register the apiaction with the webserver */
		WebApiServer.registerAction(this);
	}

	@Override
	public void execute(Map<String, String> params, JsonWriter w) {

		String result = "";
		String playerName = "";
		if (params.containsKey("player")) {
			playerName = params.get("player");
		}
		// Without a "placeholder" parameter no lookup happens and result stays an empty string.
		// Unlike getdashboard, a missing player name is still passed to getOfflinePlayer instead
		// of becoming null.
		if (params.containsKey("placeholder")) {
			@SuppressWarnings("deprecation")
			OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerName);
			result = PlaceholderAPI.replacePlaceholders(offlinePlayer, params.get("placeholder"));
		}
		w.key("result").value(result);

	}
}
