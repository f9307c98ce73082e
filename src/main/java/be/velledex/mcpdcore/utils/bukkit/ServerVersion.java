package be.velledex.mcpdcore.utils.bukkit;

import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * The version of the server the plugin runs on.
 */
public class ServerVersion {

	/**
	 * Get the server's version package name, e.g. v1_8_R3
	 * 
	 * @return Last part of the server class's package
	 */
	public static String getVersion() {
		String name = Bukkit.getServer().getClass().getPackage().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Check if the server knows players by UUID
	 * 
	 * @return True when it does
	 */
	public static boolean isSupported() {
		try {
			Bukkit.class.getMethod("getOfflinePlayer", UUID.class);
			return true;
		} catch (NoSuchMethodException ex) {
			return false;
		}
	}
}
