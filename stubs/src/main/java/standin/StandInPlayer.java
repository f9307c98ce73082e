/* Stand-in for a Minecraft server's player (no game server is run here): a name, a UUID, an op flag. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionDefault;

/**
 * A player of the stand-in server. Messages sent to it are printed with its name.
 */
public class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID uuid;
	boolean op = false;

	StandInPlayer(StandInServer server, String name, UUID uuid) {
		this.server = server;
		this.name = name;
		this.uuid = uuid;
	}

	StandInPlayer(StandInServer server, String name) {
		this(server, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public String getLocale() {
		return "en_us";
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
	}

	/**
	 * Follows the default that plugin.yml declares for the permission; an undeclared one is for
	 * operators only.
	 */
	@Override
	public boolean hasPermission(String permission) {
		PermissionDefault declared = server.getPermissionDefault(permission);
		return declared == null ? op : declared.getValue(op);
	}
}
