/*
 * Web API action "getdashboard" that writes the plugin's current dashboard, with placeholders
 * resolved for the player named in the optional "player" parameter.
 */
package be.velledex.mcpd.api;

import be.velledex.mcpd.Dashboard;
import be.velledex.mcpd.MCPlaceholderDashboard;
import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.common.JsonWriter;
import be.velledex.mcpdcore.webapi.ApiAction;
import be.velledex.mcpdcore.webapi.WebApiServer;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class DashboardCommand extends ApiAction {
	public DashboardCommand() {
		super("getdashboard");
		setRequireLogin(true);
		/* Register the apiaction with the webserver */
		WebApiServer.registerAction(this);
	}

	@Override
	public void execute(Map<String, String> params, JsonWriter w) {

		// Casts the shared BasePlugin instance, so this action works only when that instance is
		// MCPlaceholderDashboard.
		Dashboard dashboard = ((MCPlaceholderDashboard) BasePlugin.getInstance()).getDashboard();
		String playerName = "";
		if (params.containsKey("player")) {
			playerName = params.get("player");
		}
		@SuppressWarnings("deprecation")
		OfflinePlayer offlinePlayer = (playerName.equals("") ? null : Bukkit.getOfflinePlayer(playerName));
		dashboard.toJson(w, offlinePlayer);

	}
}
