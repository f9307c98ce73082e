/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.inventory.meta;

import java.util.List;

/**
 * An item's name and lore.
 */
public interface ItemMeta {
	public void setDisplayName(String name);

	public void setLore(List<String> lore);
}
