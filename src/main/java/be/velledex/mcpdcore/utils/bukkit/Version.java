package be.velledex.mcpdcore.utils.bukkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plugin version: numbers joined by dots, with an optional qualifier, e.g. 1.0.0 or 1.1-SNAPSHOT.
 * DEV and ALPHA builds are development builds, SNAPSHOT and BETA builds snapshots.
 */
public class Version {
	private static final Pattern PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)*)(?:-([A-Za-z0-9]+))?");
	private String version = "";
	private String qualifier = "";

	/**
	 * Parse a version
	 * 
	 * @param version
	 *            Version text
	 * @throws IllegalArgumentException
	 *             When the text is no version
	 */
	public Version(String version) {
		Matcher matcher = PATTERN.matcher(version == null ? "" : version.trim());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Not a version: " + version);
		}
		this.version = matcher.group();
		this.qualifier = matcher.group(2) == null ? "" : matcher.group(2).toUpperCase();
	}

	public boolean isDevelopment() {
		return qualifier.equals("DEV") || qualifier.equals("ALPHA");
	}

	public boolean isSnapshot() {
		return qualifier.equals("SNAPSHOT") || qualifier.equals("BETA");
	}

	@Override
	public String toString() {
		return version;
	}
}
