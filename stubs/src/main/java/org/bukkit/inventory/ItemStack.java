/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A stack of items with its meta.
 */
public class ItemStack {
	private Meta meta = new Meta();

	public ItemStack(Material type) {
	}

	/**
	 * A copy of the meta; setItemMeta stores changes.
	 */
	public ItemMeta getItemMeta() {
		Meta copy = new Meta();
		copy.displayName = meta.displayName;
		copy.lore = meta.lore;
		return copy;
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		this.meta = (Meta) itemMeta;
		return true;
	}

	private static class Meta implements ItemMeta {
		private String displayName = null;
		private List<String> lore = null;

		@Override
		public void setDisplayName(String name) {
			this.displayName = name;
		}

		@Override
		public void setLore(List<String> lore) {
			this.lore = lore;
		}
	}
}
