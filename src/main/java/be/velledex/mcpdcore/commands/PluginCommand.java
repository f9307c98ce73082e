package be.velledex.mcpdcore.commands;

import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.command.AboutCommand;
import be.velledex.mcpdcore.command.ChangelogCommand;
import be.velledex.mcpdcore.command.HelpCommand;
import be.velledex.mcpdcore.command.PermissionsCommand;
import be.velledex.mcpdcore.command.ReloadCommand;
import be.velledex.mcpdcore.command.ResetCommand;
import be.velledex.mcpdcore.command.UploadConfigCommand;
import be.velledex.mcpdcore.command.UploadLogCommand;
import be.velledex.mcpdcore.lang.Messages;
import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.chat.MessageSender;
import be.velledex.mcpdcore.chat.PlayerMessenger;
import be.velledex.mcpdcore.utils.PermissionUtil;
import be.velledex.mcpdcore.utils.ReflectionUtil;
import be.velledex.mcpdcore.scheduling.DelayedTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin command extension
 * 
 */
@SuppressWarnings("deprecation")
public abstract class PluginCommand implements CommandExecutor {
	private Plugin plugin = null;
	private TreeMap<String, PluginCommand> subCommands = new TreeMap<String, PluginCommand>();
	/**
	 * Shared by all instances. Each top-level command registers here from its constructor, keyed
	 * by its exact name; a second registration under the same name replaces the first.
	 */
	private static TreeMap<String, PluginCommand> baseCommands = new TreeMap<String, PluginCommand>();
	private String command = "";
	private boolean arguments = false;
	private String permission = "";
	private boolean allowConsole = true;
	private String description = "";
	private String messagePrefix = "";
	private String commandUsage = "";
	private boolean subcommand = false;
	private PluginCommand parentCommand = null;
	/**
	 * -1 means no minimum, because a positional count is never negative.
	 */
	private int minArguments = -1;

	/**
	 * 0 disables either one. The cool down is compared with elapsed milliseconds; the warmup is
	 * passed to DelayedTask.
	 */
	private int cooldown = 0;
	private int warmup = 0;

	private String cooldownMessage = "";
	private String warmupMessage = "";
	private String cooldownBypassPerm = "";
	private String warmupBypassPerm = "";

	/**
	 * Last accepted use per player UUID. It is only written when a use passes the cool down.
	 */
	private TreeMap<String, Long> cooldownTimers = new TreeMap<String, Long>();

	private boolean main = false;

	/**
	 * Create a sub command
	 * 
	 * @param command
	 *            Command name
	 * @param permission
	 *            Permission node
	 * @param description
	 *            Description
	 */
	public PluginCommand(String command, String permission, String description) {
		// Sub commands get no plugin of their own. getPlugin resolves it through the parent, so
		// addSubCommand must set a parent before getPlugin is used.
		this(null, command, permission, description, true);
	}

	/**
	 * Create a command
	 * 
	 * @param plugin
	 *            Plugin
	 * @param command
	 *            Command name
	 * @param permission
	 *            Permission node
	 * @param description
	 *            Description
	 */
	public PluginCommand(Plugin plugin, String command, String permission, String description) {
		this(plugin, command, permission, description, false);
	}

	/**
	 * Create a command
	 * 
	 * @param plugin
	 *            Plugin
	 * @param command
	 *            Command name
	 * @param permission
	 *            Permission
	 * @param description
	 *            Description
	 * @param subcommand
	 *            Is sub command
	 */
	public PluginCommand(Plugin plugin, String command, String permission, String description, boolean subcommand) {
		if (!subcommand) {
			Log.info("Adding command '" + command + "'");
		}
		setCommand(command);
		setPermission(permission);

		// This must come before registerCommand, which finds the Bukkit command through getPlugin.
		this.plugin = plugin;
		setSubCommand(subcommand);
		if (!subcommand) {
			// The command name must exist in the plugin's command definitions for this lookup to
			// find it.
			registerCommand(this);
		}
		setDescription(description);
		// Init messages
		initMessages(Messages.getInstance());
	}

	/**
	 * Called from the base constructor, so subclass field initialisers have not run yet when this
	 * executes.
	 */
	public abstract void initMessages(Messages messages);

	/**
	 * Get the main command
	 * 
	 * @return Get main plugin command
	 */
	public static PluginCommand getMainCommand() {
		// Returns the first base command, in name order, that setMainCommand flagged; null if
		// there is none.
		for (PluginCommand cmd : baseCommands.values()) {
			if (cmd.main) {
				return cmd;
			}
		}
		return null;
	}

	/**
	 * Set the anti-spam cool down for this command
	 * 
	 * @param cooldown
	 *            Cool down value
	 * @param cooldownMessage
	 *            Cool down message
	 * @param bypassPermission
	 *            Bypass permission
	 */
	public void setCooldown(int cooldown, String cooldownMessage, String bypassPermission) {
		this.cooldown = cooldown;
		this.cooldownMessage = cooldownMessage;
		this.cooldownBypassPerm = bypassPermission;
	}

	/**
	 * Set the command warmup
	 * 
	 * @param warmup
	 *            Warmup
	 * @param warmupMessage
	 *            Warmup message
	 * @param bypassPermission
	 *            Bypass permission
	 */
	public void setWarmup(int warmup, String warmupMessage, String bypassPermission) {
		this.warmup = warmup;
		this.warmupMessage = warmupMessage;
		this.warmupBypassPerm = bypassPermission;
	}

	/**
	 * Get the warmup
	 * 
	 * @return Warmup
	 */
	public int getWarmup() {
		return warmup;
	}

	/**
	 * Get the cool down
	 * 
	 * @return Cool down in milliseconds
	 */
	public int getCooldown() {
		return cooldown;
	}

	/**
	 * Get the minimum number of arguments require by this command
	 * 
	 * @return Minimum arguments
	 */
	public int getMinimumArguments() {
		return minArguments;
	}

	/**
	 * Set the minimum number of arguments
	 * 
	 * @param arguments
	 *            Minimum arguments
	 */
	public void setMinimumArguments(int arguments) {
		this.minArguments = arguments;
	}

	/**
	 * Set if this command is a sub command
	 * 
	 * @param subcommand
	 *            Is sub command
	 * @return This command
	 */
	public PluginCommand setSubCommand(boolean subcommand) {
		this.subcommand = subcommand;
		return this;
	}

	/**
	 * Check if this command is a sub command
	 * 
	 * @return True if sub command
	 */
	public boolean isSubCommand() {
		return subcommand;
	}

	/**
	 * Get the collection of base commands ('/pluginname')
	 * 
	 * @return Collection of base commands
	 */
	public static Collection<PluginCommand> getBaseCommands() {
		return baseCommands.values();
	}

	/**
	 * Get the usage
	 * 
	 * @return Usage
	 */
	public String getUsage() {
		return commandUsage.replace("<command>", getCommand());
	}

	/**
	 * Set the usage
	 * 
	 * @param commandUsage
	 *            Command usage
	 * @return This command
	 */
	public PluginCommand setUsage(String commandUsage) {
		this.commandUsage = commandUsage;
		return this;
	}

	/**
	 * Get the prefix
	 * 
	 * @return Message prefix
	 */
	public String getPrefix() {
		if (messagePrefix == "") {
			return Messages.getMessage("prefix");
		}
		return messagePrefix;
	}

	/**
	 * Set the prefix
	 * 
	 * @param prefix
	 *            Message prefix
	 * @return This command
	 */
	public PluginCommand setPrefix(String prefix) {
		this.messagePrefix = prefix;
		return this;
	}

	/**
	 * Get the command description
	 * 
	 * @return Description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the description
	 * 
	 * @param description
	 *            command description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Check if this command can be run by a console
	 * 
	 * @return True if allowed
	 */
	public boolean isConsoleAllowed() {
		return allowConsole;
	}

	/**
	 * Set whether this command can be run by a console
	 * 
	 * @param allowed
	 *            Allowed
	 */
	public void setConsoleAllowed(boolean allowed) {
		allowConsole = allowed;
	}

	/**
	 * Add some basic commands
	 * 
	 * @param permissionPrefix
	 *            Permission prefix
	 */
	public void setMainCommand(String permissionPrefix) {
		try {
			main = true;
			addSubCommand(new ReloadCommand("reload", permissionPrefix + ".reload", "Reload the plugin"));
			addSubCommand(new UploadLogCommand("uploadlog", permissionPrefix + ".uploadlog",
					"Upload log to pastebin"));
			addSubCommand(new UploadConfigCommand("uploadconfig", permissionPrefix + ".uploadconfig",
					"Upload config to pastebin"));
			addSubCommand(new PermissionsCommand("permissions", permissionPrefix + ".permissions",
					"Show the permissions of the plugin"));
			addSubCommand(new AboutCommand("about", permissionPrefix + ".about", "About the plugin"));
			addSubCommand(new ResetCommand("resetconfig", permissionPrefix + ".resetconfig", "Reset the configuration"));

			addSubCommand(new ChangelogCommand("changelog", permissionPrefix + ".changelog",
					"View the plugin change log"));
			// The generated help lists only the sub commands present at this point. The help
			// command itself and any added later are not included.
			List<String> help = new ArrayList<String>();

			// A missing or empty "help" message list falls back to generated lines.
			if (Messages.getMessageList("help") == null || Messages.getMessageList("help").size() == 0) {
				// Default help
				for (PluginCommand sub : this.subCommands.values()) {
					// Shows the first alias of the Bukkit command as the label if there is one,
					// otherwise the command name.
					help.add("&8/&a" + (getAliases().size() == 0 ? getCommand() : getAliases().get(0)) + " "
							+ sub.getCommand() + " &f- " + sub.getDescription());
				}
				addSubCommand(new HelpCommand("help", permissionPrefix + ".help", "Show help", help));
			} else {
				// Custom help
				help = Messages.getMessageList("help");
				addSubCommand(new HelpCommand("help", permissionPrefix + ".help", "Show help", help));
			}

		} catch (Exception ex) {
			// Only printed: sub commands added before the failure stay registered.
			ex.printStackTrace();
		}
	}

	/**
	 * Get the parent command
	 * 
	 * @return Parent command
	 */
	public PluginCommand getParentCommand() {
		return parentCommand;
	}

	/**
	 * Set the parent command
	 * 
	 * @param command
	 *            Parent command
	 */
	public void setParentCommand(PluginCommand command) {
		this.parentCommand = command;
	}

	/**
	 * Get the command permission
	 * 
	 * @return Command permission
	 */
	public String getPermission() {
		return permission;
	}

	/**
	 * Set the command permission
	 * 
	 * @param permission
	 *            Permission node
	 */
	public void setPermission(String permission) {
		this.permission = permission;
	}

	/**
	 * Set the command
	 * 
	 * @param command
	 *            Command name
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * Get the command name
	 * 
	 * @return Command name
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * Check if the command has argument
	 * 
	 * @return True if the command has argument
	 */
	public boolean hasArguments() {
		return arguments;
	}

	/**
	 * Set arguments for this command
	 * 
	 * @param arguments
	 *            True if the command takes arguments
	 */
	public void setArguments(boolean arguments) {
		this.arguments = arguments;
	}

	/**
	 * Get the command aliases
	 * 
	 * @return List of aliases
	 */
	public List<String> getAliases() {
		// Reads aliases from the plugin's Bukkit command with the same name.
		return ((JavaPlugin) BasePlugin.getInstance()).getCommand(getCommand()).getAliases();
	}

	public static List<String> getAliases(String command) {
		return ((JavaPlugin) BasePlugin.getInstance()).getCommand(command).getAliases();
	}

	/**
	 * Add a sub command
	 * 
	 * @param command
	 *            Command
	 */
	public void addSubCommand(PluginCommand command) {
		command.setParentCommand(this);
		Log.debug("\tAdding sub command '" + command.getCommand() + "'");
		// Keys are lower-cased, and a later sub command with the same name replaces the earlier
		// one. getSubCommand lower-cases its lookup to match.
		subCommands.put(command.getCommand().toLowerCase(), command);
	}

	/**
	 * Register a plugin command
	 * 
	 * @param command
	 *            Command
	 */
	public void registerCommand(PluginCommand command) {
		((JavaPlugin) getPlugin()).getCommand(command.getCommand()).setExecutor(command);
		baseCommands.put(command.getCommand(), command);
	}

	/**
	 * Get the player
	 * 
	 * @param sender
	 *            Command sender
	 * @return Player instance
	 */
	public Player getPlayer(Object sender) {
		if (sender instanceof Player) {
			return (Player) sender;
		}
		return null;
	}

	/**
	 * Get a sub command instance
	 * 
	 * @param command
	 *            Sub command
	 * @return Sub command instance
	 */
	public PluginCommand getSubCommand(String command) {
		PluginCommand scmd = null;
		// "*" is a catch-all, returned for any name that has no entry of its own.
		if (subCommands.containsKey("*")) {
			scmd = this.subCommands.get("*");
		}
		if (subCommands.containsKey(command.toLowerCase())) {
			scmd = this.subCommands.get(command.toLowerCase());
		}
		return scmd;
	}

	/**
	 * Get a sub command instance
	 * 
	 * @param command
	 *            Sub command
	 * @return Sub command instance
	 */
	public PluginCommand getSubCommand(Argument command) {
		return getSubCommand(command.toString());
	}

	/**
	 * Get the plugin instance
	 * 
	 * @return Plugin instance
	 */
	public Plugin getPlugin() {
		if (this.plugin != null) {
			return this.plugin;
		} else if (isSubCommand()) {
			return getParentCommand().getPlugin();
		}
		return null;
	}

	/**
	 * Get sub commands
	 * 
	 * @return List of sub commands
	 */
	public List<PluginCommand> getSubCommands() {
		return new ArrayList<PluginCommand>(this.subCommands.values());
	}

	public void showHelp(String command, Object sender) {
		for (PluginCommand cmd : getSubCommands()) {
			String message = Messages.getMessage("help-commandline");
			message = message.replace("{COMMAND}", command);
			message = message.replace("{SUBCOMMAND}", cmd.getCommand());
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The cool down only applies to players; other senders are never throttled.
		if (getCooldown() != 0) {
			if (sender instanceof Player) {
				if (!PermissionUtil.hasPermission(this.cooldownBypassPerm, sender)) {
					// Perform cool down
					String uuidStr = getPlayer(sender).getUniqueId().toString();
					if (cooldownTimers.containsKey(uuidStr)) {
						long lastUsed = cooldownTimers.get(uuidStr);
						long curDate = new Date().getTime();
						long difference = curDate - lastUsed;
						// Example: cooldown 3000, last accepted use at 10000 and now 12000. The
						// difference is 2000, which is less than 3000, so the use is rejected. The
						// timer is left unchanged, so the window counts from the last accepted
						// use.
						if (difference < getCooldown()) {
							MessageSender.sendMessage(cooldownMessage, sender);
							// Returning false makes Bukkit also send the command's configured
							// usage text.
							return false;
						}
					}
					cooldownTimers.put(uuidStr, new Date().getTime());
				}
			}
		}

		// When a warmup is set, a sender without the bypass permission gets the command later; the
		// arguments are parsed now and handed to the delayed call. A bypass holder runs it at once.
		if (getWarmup() != 0) {
			if (!PermissionUtil.hasPermission(this.warmupBypassPerm, sender)) {
				Method commandMethod = ReflectionUtil.getMethod(this.getClass(), "command", CommandSender.class,
						Command.class, String.class, ParsedArguments.class);

				MessageSender.sendMessage(warmupMessage, sender);
				new DelayedTask(BasePlugin.getInstance(), getWarmup(), this, commandMethod, false, sender, cmd,
						label, new ParsedArguments(args));
				return true;
			}
		}
		// The result is ignored; returning true keeps Bukkit from sending the usage text.
		command(sender, cmd, label, new ParsedArguments(args));
		return true;
	}

	/**
	 * Used to process a command
	 * 
	 * @param sender
	 *            Sender of the command
	 * @param command
	 *            Command
	 * @param alias
	 *            Used alias
	 * @param args
	 *            Parsed arguments
	 * @return Status enumeration
	 */
	public CommandResult command(CommandSender sender, Command command, String alias, ParsedArguments args) {
		Player player = getPlayer(sender);
		// Only players are permission-checked; other senders skip this.
		if ((player != null) && (permission != "")) {
			if (!PermissionUtil.hasPermission(getPermission(), player)) {
				String message = Messages.getMessage("no-permission");
				// Fallback text when no "no-permission" message is defined.
				PlayerMessenger.sendMessage((message == null ? "&cYou do not have permission!" : message), player);
				return CommandResult.ERROR_PERMISSION;
			}
		}
		// With the default minimum of -1 this never fails.
		if (args.getPositionalCount() < getMinimumArguments()) {
			MessageSender.sendMessage(Messages.getMessage("prefix") + Messages.getMessage("invalid-arguments"),
					sender);
			return CommandResult.ERROR_ARGUMENTS;
		}
		if (args.getPositionalCount() >= 1) {
			// The first positional is tried as a sub command name, with "*" as the fallback.
			PluginCommand subCommand = getSubCommand(args.getPositional(0));
			if (subCommand != null) {
				// This removes the consumed name from the shared list, so the sub command sees its
				// own arguments from index 0. For example, "/cmd reload now" hands reload the list
				// ["now"].
				args.getPositionals().remove(0);
				subCommand.command(sender, command, alias, args);
				return CommandResult.SUBCOMMAND;
			} else {
				// The first argument matched no sub command. Commands that take arguments return
				// ARGUMENTS for the subclass to handle; others report invalid arguments.
				if (hasArguments()) {
					if ((player == null) && (!isConsoleAllowed())) {
						Log.warning("This command can only be used ingame!");
						return CommandResult.ERROR_CONSOLE;
					}
					return CommandResult.ARGUMENTS;
				} else {
					if ((player == null) && (!isConsoleAllowed())) {
						Log.warning("This command can only be used ingame!");
						return CommandResult.ERROR_CONSOLE;
					}
					MessageSender.sendMessage(Messages.getMessage("prefix") + Messages.getMessage("invalid-arguments"),
							sender);
					return CommandResult.ERROR_ARGUMENTS;
				}
			}
		} else {
			if ((player == null) && (!isConsoleAllowed())) {
				Log.warning("This command can only be used ingame!");
				return CommandResult.ERROR_CONSOLE;
			}
		}
		// Reached only when there are no positional arguments and the sender passed the console
		// check.
		return CommandResult.NOARGUMENTS;
	}
}
