/* Stand-in for the Bukkit API (not served by Maven Central): only the members this project calls, with Bukkit's signatures. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration read from and written as YAML.
 */
public class YamlConfiguration extends MemorySection {

	public static YamlConfiguration loadConfiguration(File file) {
		try {
			// This stub logs any IOException as SEVERE, a missing file included, while Bukkit
			// skips a missing file silently; both return an empty configuration.
			return loadConfiguration(Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8));
		} catch (IOException ex) {
			Logger.getLogger("").log(Level.SEVERE, "Cannot load " + file, ex);
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader in = reader) {
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[4096];
			for (int read; (read = in.read(buffer)) != -1;) {
				text.append(buffer, 0, read);
			}
			config.loadFromString(text.toString());
		} catch (IOException | InvalidConfigurationException ex) {
			Logger.getLogger("").log(Level.SEVERE, "Cannot load configuration", ex);
		}
		return config;
	}

	public void loadFromString(String contents) throws InvalidConfigurationException {
		if (contents == null) {
			throw new IllegalArgumentException("Contents cannot be null");
		}
		Object data;
		try {
			data = new Yaml().load(contents);
		} catch (RuntimeException ex) {
			throw new InvalidConfigurationException(ex);
		}
		map.clear();
		// A document whose top level is not a map leaves this stub's configuration empty, while
		// Bukkit throws InvalidConfigurationException for it.
		if (data instanceof Map) {
			read((Map<?, ?>) data, this);
		}
	}

	private static void read(Map<?, ?> data, MemorySection section) {
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			if (entry.getValue() instanceof Map) {
				MemorySection child = new MemorySection();
				read((Map<?, ?>) entry.getValue(), child);
				section.set(String.valueOf(entry.getKey()), child);
			} else {
				section.set(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	public String saveToString() {
		if (map.isEmpty()) {
			return "";
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(write(this));
	}

	private static Map<String, Object> write(MemorySection section) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key);
			data.put(key, value instanceof MemorySection ? write((MemorySection) value) : value);
		}
		return data;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}
}
