package be.velledex.mcpdcore.scheduling;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Delayed task commonly used for self scheduling
 *
 */
public class DelayedTask implements Runnable {
	private Method method = null;
	private Object[] args = null;
	private Object target = null;

	/**
	 * Create a new delayed task
	 *
	 * @param plugin
	 *            Plugin
	 * @param delay
	 *            Task delay in seconds
	 * @param target
	 *            Object the method is invoked on
	 * @param method
	 *            Method to run
	 * @param async
	 *            Asynchronous Task?
	 * @param args
	 *            Method arguments
	 */
	public DelayedTask(Plugin plugin, int delay, Object target, Method method, boolean async, Object... args) {
		this.args = args;
		this.method = method;

		this.target = target;
		// Delay is in seconds at 20 ticks each, so a delay of 3 runs after 60 ticks; the long
		// factor keeps the product from overflowing int.
		if (!async)
			Bukkit.getScheduler().runTaskLater(plugin, this, 20L * delay);
		else
			Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this, 20L * delay);
	}

	/**
	 * Executes the method at class
	 */
	@Override
	public void run() {
		// Any exception from the invoked method, including access errors, is printed.
		try {
			this.method.invoke(target, this.args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
