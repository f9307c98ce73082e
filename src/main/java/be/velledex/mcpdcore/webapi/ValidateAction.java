/*
 * Login check: since it requires a password, a reply with result true tells the client its
 * password was accepted.
 */
package be.velledex.mcpdcore.webapi;

import java.util.Map;

import be.velledex.mcpdcore.common.JsonWriter;

public class ValidateAction extends ApiAction {
	public ValidateAction() {
		super("validate");
		setRequireLogin(true);
		WebApiServer.registerAction(this);
	}

	@Override
	public void execute(Map<String, String> parameters,
			JsonWriter jsonWriter) {
		jsonWriter.key("result").value(true);
	}
}
