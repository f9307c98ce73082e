package be.velledex.mcpdcore.commands;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the parsed arguments
 *
 */
public class ParsedArguments {
	private List<Argument> positionals = new ArrayList<Argument>();
	private List<Argument> options = new ArrayList<Argument>();
	private String[] rawArgs = null;

	/**
	 * Construct for the arguments
	 * 
	 * @param args
	 *            Raw command arguments
	 */
	public ParsedArguments(String[] args) {
		this.rawArgs = args;
		// A dash-prefixed token is an option and takes the next token as its value unless that one
		// also starts with a dash. For example, "a -p 5 -f" gives positional "a", option "-p" with
		// value "5", and option "-f".
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith("-")) {
				// Option
				Argument cmdArg = new Argument(arg, true);
				if (i + 1 < args.length) {
					// Next argument is the option value unless it is an option itself
					String argNext = args[i + 1];
					if (!argNext.startsWith("-")) {
						cmdArg = new Argument(arg, argNext);
						// Skip the consumed value so it is not read again as a positional.
						i++;
					}
				}
				options.add(cmdArg);
			} else {
				// Value
				positionals.add(new Argument(arg, false));
			}
		}
	}

	/**
	 * Get a positional argument
	 * 
	 * @param idx
	 *            Position (starting at zero)
	 * @return Positional argument
	 */
	public Argument getPositional(int idx) {
		// Out-of-range indices, including negative ones, give null instead of throwing.
		if (idx >= 0 && idx < positionals.size()) {
			return positionals.get(idx);
		}
		return null;
	}

	/**
	 * Check if the argument has an option flag
	 * 
	 * @param flag
	 *            Flag to check
	 * @return True if found
	 */
	public boolean hasOption(String flag) {
		for (Argument arg : options) {
			if (arg.toString().equalsIgnoreCase(flag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get the list of positional arguments
	 * 
	 * @return List of arguments
	 */
	public List<Argument> getPositionals() {
		return positionals;
	}

	/**
	 * Get the number of positional arguments
	 * 
	 * @return Number of positional arguments
	 */
	public int getPositionalCount() {
		return positionals.size();
	}
}
