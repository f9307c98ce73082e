/*
 * Calls the web API server by building a URL with the action, the MD5 password hash and
 * URL-encoded parameters, fetching it with HttpFetcher and parsing the reply as a JSON object.
 */
package be.velledex.mcpdcore.webapi;

import java.net.URLEncoder;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import be.velledex.mcpdcore.utils.HttpFetcher;

public class WebApiClient {

	private String hostname = "";
	private int port = 8888;
	private String passwordMd5 = "";
	private String placeholder = "";
	/**
	 * Lowercased with md5 appended it becomes the query key passwordmd5, which matches the
	 * server's default key.
	 */
	private String passwordParam = "Password";

	public WebApiClient(String host, int port, String passwordMd5) {
		this.hostname = host;
		this.port = port;
		this.passwordMd5 = passwordMd5;
	}

	public String getHostname() {
		return hostname;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Send request to the API server
	 * 
	 * @param action
	 *            Action
	 * @param parameters
	 *            Parameters
	 * @return JSON object
	 */
	public JSONObject sendRequest(String action, Map<String, String> parameters) {
		try {
			String query = "http://" + hostname + ":" + port + "?action="
					+ action + "&" + passwordParam.toLowerCase() + "md5="
					+ passwordMd5;
			// Only values are encoded; keys and the action go in as given, so {name: "a b"}
			// appends &name=a+b.
			for (String parameter : parameters.keySet()) {
				query += "&" + parameter + "="
						+ URLEncoder.encode(parameters.get(parameter), "UTF-8");
			}
			String content = HttpFetcher.fetch(query);

			JSONParser parser = new JSONParser();
			return (JSONObject) parser.parse(content);
		} catch (Exception ex) {
			
		}
		// Any failure in fetching or parsing yields null, so callers must check for it.
		return null;
	}
}
