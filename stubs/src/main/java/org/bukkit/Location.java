/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit;

/**
 * A position in a world.
 */
public class Location {
	private World world;
	private double x;
	private double y;
	private double z;
	private float yaw;
	private float pitch;

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}
}
