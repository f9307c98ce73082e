/*
 * Base type for one named web API command; a subclass names itself, may demand a password, and
 * writes its result into the JSON writer passed to execute.
 */
package be.velledex.mcpdcore.webapi;

import java.util.Map;

import be.velledex.mcpdcore.common.JsonWriter;

public class ApiAction {
	/**
	 * When true, the server checks a password parameter before calling execute; actions are open
	 * unless they set it.
	 */
	private boolean requireLogin = false;
	private String action = "";

	public ApiAction(String action) {
		this.action = action;
	}

	public void setRequireLogin(boolean requireLogin) {
		this.requireLogin = requireLogin;
	}

	public boolean requireLogin() {
		return requireLogin;
	}

	public String getAction() {
		return action;
	}

	/**
	 * Execute a command
	 * 
	 * @param parameters
	 *            Given parameters
	 * @param jsonWriter
	 *            Json writer
	 */
	public void execute(Map<String, String> parameters, JsonWriter jsonWriter) {

	}
}
