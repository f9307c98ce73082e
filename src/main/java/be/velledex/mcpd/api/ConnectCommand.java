/*
 * Web API action "connect" that answers a logged-in request with result true and the server icon
 * as a Base64 string. The icon is an empty string when server-icon.png does not exist in the
 * working directory.
 */
package be.velledex.mcpd.api;

import be.velledex.mcpdcore.common.JsonWriter;
import be.velledex.mcpdcore.common.PluginException;
import be.velledex.mcpdcore.webapi.ApiAction;
import be.velledex.mcpdcore.webapi.WebApiServer;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;

public class ConnectCommand extends ApiAction {
	public ConnectCommand() {
		super("connect");
		setRequireLogin(true);
		/* Register the apiaction with the webserver */
		WebApiServer.registerAction(this);
	}

	@Override
	public void execute(Map<String, String> params, JsonWriter w) {
		File iconFile = new File("server-icon.png");
		try {
			// The raw PNG bytes are Base64-encoded and converted to a String with the default
			// charset, which loses nothing because Base64 output is ASCII.
			w.key("result").value(true).key("icon")
					.value(iconFile.exists()
							? new String(Base64.encodeBase64(FileUtils.readFileToByteArray(iconFile)))
							: "");
		} catch (PluginException | IOException e) {
			e.printStackTrace();
		}

	}
}
