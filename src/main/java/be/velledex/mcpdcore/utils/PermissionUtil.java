package be.velledex.mcpdcore.utils;

import org.bukkit.command.CommandSender;

/**
 * Permission checks.
 */
public class PermissionUtil {

	/**
	 * Check a sender's permission
	 * 
	 * @param permission
	 *            Permission node
	 * @param sender
	 *            Command sender
	 * @return True when the sender has it
	 */
	public static boolean hasPermission(String permission, Object sender) {
		return sender instanceof CommandSender && ((CommandSender) sender).hasPermission(permission);
	}
}
