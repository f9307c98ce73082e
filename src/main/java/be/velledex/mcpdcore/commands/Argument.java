/*
 * Holds one parsed command token under a name, which toString returns; an option may also carry a
 * value taken from the token after it.
 */
package be.velledex.mcpdcore.commands;

/**
 * Represents an argument
 */
public class Argument {
	private String name = "";
	private String value = "";
	private boolean option = false;

	public Argument(String name, boolean option) {
		this.name = name;
		this.option = option;
	}

	/**
	 * Always marks the argument as an option.
	 */
	public Argument(String name, String value) {
		this.option = true;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name;
	}
}
