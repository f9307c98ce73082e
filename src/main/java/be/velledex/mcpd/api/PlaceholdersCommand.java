/*
 * Web API action "getplaceholders" that requires login, takes no parameters and always answers
 * with result true; constructing it registers it with WebApiServer.
 */
package be.velledex.mcpd.api;

import be.velledex.mcpdcore.common.JsonWriter;
import be.velledex.mcpdcore.webapi.ApiAction;
import be.velledex.mcpdcore.webapi.WebApiServer;

import java.util.Map;

public class PlaceholdersCommand extends ApiAction {
	public PlaceholdersCommand() {
		super("getplaceholders");
		setRequireLogin(true);
		/* Register the apiaction with the webserver */
		WebApiServer.registerAction(this);
	}

	@Override
	public void execute(Map<String, String> params, JsonWriter w) {

		w.key("result").value(true);
	}
}
