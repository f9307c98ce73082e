/*
 * Stand-in for the Minecraft server (a Bukkit host) that would load this plugin; no game server is
 * run here. It is the start: it loads the plugin of plugin.yml, runs the scheduler, delivers events
 * and takes console lines.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The server, its plugin manager and its scheduler. Its folder is the server's folder; a plugin's
 * data folder is plugins/NAME/ in it.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {
	private final File folder;
	private final Logger logger = Logger.getLogger("");
	private final World world = () -> "world";
	private final List<Task> tasks = new ArrayList<Task>();
	private final ExecutorService asyncPool = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "Server async");
		thread.setDaemon(true);
		return thread;
	});
	private final Thread mainThread = new Thread(this::tickLoop, "Server thread");
	private volatile boolean running = true;
	private long currentTick = 0;
	private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<JavaPlugin>();
	private final Set<Plugin> enabled = Collections.synchronizedSet(new HashSet<Plugin>());
	private final List<Object[]> handlers = new CopyOnWriteArrayList<Object[]>();
	private final Map<String, PluginCommand> commands = new ConcurrentHashMap<String, PluginCommand>();
	private final Map<String, StandInPlayer> players = new ConcurrentHashMap<String, StandInPlayer>();
	private final Set<StandInPlayer> online = Collections.synchronizedSet(new HashSet<StandInPlayer>());
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println(ChatColor.stripColor(message));
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};

	/**
	 * The start: the working folder is the server's folder. Reads console lines until stop.
	 */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."));
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.console(line);
		}
		server.stop();
	}

	public StandInServer(File folder) {
		this.folder = folder;
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
		}
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (!isLoggable(record)) {
					return;
				}
				System.out.println("[" + new SimpleDateFormat("HH:mm:ss").format(new Date()) + " "
						+ record.getLevel() + "]: " + ChatColor.stripColor(record.getMessage()));
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(System.out);
				}
			}

			@Override
			public void flush() {
				System.out.flush();
			}

			@Override
			public void close() {
			}
		});
		Bukkit.setServer(this);
		mainThread.setDaemon(true);
		mainThread.start();
	}

	/**
	 * Reads plugin.yml from the classpath, creates its main class and enables it.
	 */
	public JavaPlugin start() throws Exception {
		return start((JavaPlugin) Class.forName(readDescription().getMain()).getDeclaredConstructor().newInstance());
	}

	/**
	 * Gives the plugin the description of plugin.yml, its data folder and its commands, and enables
	 * it on the main thread.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin start(JavaPlugin plugin) throws Exception {
		PluginDescriptionFile description = readDescription();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey(), plugin);
			Object usage = entry.getValue().get("usage");
			Object aliases = entry.getValue().get("aliases");
			command.setUsage(usage == null ? "" : usage.toString());
			command.setAliases(aliases instanceof List ? (List<String>) aliases
					: aliases == null ? new ArrayList<String>() : List.of(aliases.toString()));
			commands.put(entry.getKey().toLowerCase(), command);
			for (String alias : command.getAliases()) {
				commands.put(alias.toLowerCase(), command);
			}
		}
		plugins.add(plugin);
		onMainThread(() -> enablePlugin(plugin));
		return plugin;
	}

	private static PluginDescriptionFile readDescription() throws Exception {
		try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
			return new PluginDescriptionFile(in);
		}
	}

	/**
	 * Runs a console line on the main thread: op NAME, player NAME LINE, or a command.
	 */
	public void console(String line) {
		onMainThread(() -> {
			String[] words = line.trim().split(" +", 3);
			if (words[0].equalsIgnoreCase("op") && words.length == 2) {
				((StandInPlayer) getOfflinePlayer(words[1])).op = true;
				System.out.println("Made " + words[1] + " a server operator");
			} else if (words[0].equalsIgnoreCase("player") && words.length == 3) {
				StandInPlayer player = (StandInPlayer) getOfflinePlayer(words[1]);
				if (online.add(player)) {
					System.out.println(player.getName() + " joined the game");
					callEvent(new PlayerJoinEvent(player, player.getName() + " joined the game"));
				}
				dispatchCommand(player, words[2]);
			} else if (words[0].length() > 0) {
				dispatchCommand(console, line);
			}
		});
	}

	private void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			command.execute(sender, words[0], java.util.Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/**
	 * Disables every plugin and ends the main thread.
	 */
	public void stop() {
		onMainThread(() -> {
			for (JavaPlugin plugin : plugins) {
				disablePlugin(plugin);
			}
		});
		running = false;
		asyncPool.shutdown();
	}

	/**
	 * The default of a permission that an enabled plugin declares, or null.
	 */
	PermissionDefault getPermissionDefault(String name) {
		for (JavaPlugin plugin : plugins) {
			if (enabled.contains(plugin)) {
				for (Permission permission : plugin.getDescription().getPermissions()) {
					if (permission.getName().equalsIgnoreCase(name)) {
						return permission.getDefault();
					}
				}
			}
		}
		return null;
	}

	private void onMainThread(Runnable runnable) {
		if (Thread.currentThread() == mainThread) {
			runnable.run();
			return;
		}
		CompletableFuture<Void> done = new CompletableFuture<Void>();
		runTask(null, () -> {
			try {
				runnable.run();
			} finally {
				done.complete(null);
			}
		});
		done.join();
	}

	private void tickLoop() {
		while (running) {
			List<Task> due = new ArrayList<Task>();
			synchronized (tasks) {
				currentTick++;
				for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
					Task task = it.next();
					if (task.due <= currentTick) {
						due.add(task);
						it.remove();
					}
				}
			}
			for (Task task : due) {
				if (task.async) {
					asyncPool.execute(task);
				} else {
					task.run();
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * This scheduler takes the server's own tasks with a null plugin and takes tasks of a disabled
	 * plugin, while Bukkit's scheduler throws for both.
	 */
	private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, boolean async) {
		Task task = new Task(plugin, runnable, async);
		if (async && delay <= 0) {
			// A task sent straight to the pool never enters tasks, so cancelTasks cannot mark it,
			// while Bukkit's cancelTasks also cancels a plugin's pending asynchronous tasks.
			asyncPool.execute(task);
			return task;
		}
		synchronized (tasks) {
			task.due = currentTick + Math.max(1, delay);
			tasks.add(task);
		}
		return task;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, false);
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, true);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, false);
	}

	@Override
	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, true);
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		synchronized (tasks) {
			for (Task task : tasks) {
				if (task.plugin == plugin) {
					task.cancelled = true;
				}
			}
			tasks.removeIf(task -> task.cancelled);
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found here, inherited ones included; Bukkit also registers the
		// class's own non-public @EventHandler methods, and it throws when the plugin is not
		// enabled, which is not checked here.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Object[] { plugin, listener, method });
			}
		}
	}

	@Override
	public void callEvent(Event event) {
		// Handlers run in registration order on whatever thread calls, with no priority or
		// ignoreCancelled handling; Bukkit orders them by priority and throws when a synchronous
		// event is called off the main thread.
		for (Object[] handler : handlers) {
			Method method = (Method) handler[2];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[1], event);
				} catch (Exception ex) {
					logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), ex);
				}
			}
		}
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		if (enabled.add(plugin)) {
			logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
			plugin.onEnable();
		}
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			logger.info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
			plugin.onDisable();
			// Only the plugin's listeners are dropped here; Bukkit's disablePlugin also cancels
			// the plugin's scheduled tasks, which go on running in this server.
			handlers.removeIf(handler -> handler[0] == plugin);
		}
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * Players are made on first use, with name-based UUIDs.
	 */
	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(this, name));
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (StandInPlayer player : players.values()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return new StandInPlayer(this, null, id);
	}

	@Override
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	private class Task implements BukkitTask, Runnable {
		private final Plugin plugin;
		private final Runnable runnable;
		private final boolean async;
		private long due = 0;
		private volatile boolean cancelled = false;

		Task(Plugin plugin, Runnable runnable, boolean async) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.async = async;
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			try {
				runnable.run();
			} catch (Throwable ex) {
				logger.log(Level.WARNING, "A task of " + (plugin == null ? "the server" : plugin.getName())
						+ " generated an exception", ex);
			}
		}

		@Override
		public void cancel() {
			cancelled = true;
			synchronized (tasks) {
				tasks.remove(this);
			}
		}
	}
}
