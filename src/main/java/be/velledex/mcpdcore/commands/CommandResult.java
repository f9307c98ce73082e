/*
 * Lists the outcomes of handling a command: error kinds, how arguments were routed, and success.
 */
package be.velledex.mcpdcore.commands;

/**
 * Command result
 *
 */
public enum CommandResult {
	ERROR_PERMISSION, 
	ERROR_ARGUMENTS,
	ERROR_COOLDOWN,
	ERROR_CONSOLE,
	ERROR_COMPATIBILITY,
	ARGUMENTS, 
	SUBCOMMAND, 
	NOARGUMENTS, 
	SUCCESS;
	
	/**
	 * Returns a new array on each call.
	 */
	public static CommandResult[] copyValues(){
		return values().clone();
	}
	
}
