package be.velledex.mcpd;

import be.velledex.mcpdcore.lang.Messages;

/**
 * The plugin's messages.
 */
public class Lang {

	/**
	 * Add the plugin's default messages
	 * 
	 * @param messages
	 *            Messages to add the defaults to
	 */
	public static void loadMessages(Messages messages) {
		messages.addDefaults();
	}
}
