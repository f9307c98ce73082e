/*
 * A Bukkit event whose single static HandlerList is returned by both getHandlers and the static
 * getHandlerList.
 */
package be.velledex.mcpdcore.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Base of the framework's events.
 */
public class BaseEvent extends Event {
	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
