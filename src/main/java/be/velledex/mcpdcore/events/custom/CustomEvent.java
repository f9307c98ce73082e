/*
 * Constructing one immediately dispatches it through the Bukkit plugin manager.
 */
package be.velledex.mcpdcore.events.custom;

import be.velledex.mcpdcore.events.BaseEvent;

import org.bukkit.Bukkit;

public class CustomEvent extends BaseEvent{

	public CustomEvent() {
		Bukkit.getPluginManager().callEvent(this);
	}
}
