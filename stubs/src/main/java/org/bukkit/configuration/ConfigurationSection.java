/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * A section of a configuration; paths are keys joined by dots.
 */
public interface ConfigurationSection {
	public Set<String> getKeys(boolean deep);

	public Object get(String path);

	public void set(String path, Object value);

	public String getString(String path);

	public String getString(String path, String def);

	public int getInt(String path);

	public List<String> getStringList(String path);

	public ConfigurationSection getConfigurationSection(String path);
}
