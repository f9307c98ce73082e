/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit;

/**
 * Item materials.
 */
public enum Material {
	PAPER
}
