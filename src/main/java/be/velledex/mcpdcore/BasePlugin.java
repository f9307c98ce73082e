/*
 * Base class that on enable records the static instance and jar file, logs a banner and version
 * warnings, then runs initialize. initialize calls overridable hooks in a fixed order: libraries,
 * dependencies, configuration, managers, commands, schedulers, listeners, channels. Subclasses
 * override these hooks and must call super where the base does work, as in loadConfiguration and
 * registerManagers. On disable it stops the shared web server and cancels this plugin's tasks.
 */
package be.velledex.mcpdcore;

import be.velledex.mcpdcore.chat.ChatMessage;
import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.config.ChangeLogManager;
import be.velledex.mcpdcore.config.ConfigHandler;
import be.velledex.mcpdcore.config.ConfigManager;
import be.velledex.mcpdcore.storage.YamlStorage;
import be.velledex.mcpdcore.utils.bukkit.Version;
import be.velledex.mcpdcore.webapi.WebApiServer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BasePlugin extends JavaPlugin {
	/**
	 * Set near the start of onEnable, so getInstance returns null before the plugin is enabled;
	 * static callers such as the web API actions depend on it.
	 */
	protected static BasePlugin instance = null;
	protected String version = "2016-01";
	protected File pluginFile = null;
	protected Version pluginVersion = null;
	protected ChangeLogManager changelogManager = null;
	private YamlStorage remoteSync = null;

	@Override
	public void onEnable() {
		new Log(this);
		instance = this;
		try {
			// The code source location is a URL path, so characters such as spaces appear
			// percent-encoded as %20; decoding gives a file path for getFile. If decoding fails,
			// pluginFile stays null.
			pluginFile = new File(URLDecoder
					.decode(this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.info("-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		Log.info("Plugin: " + getName() + " v" + getDescription().getVersion());
		Log.info("Framework version: " + version);
		Log.info("Author: Example Author (Example Developer)");
		Log.info("Site: http://www.plugin-vendor.example/");
		Log.info("-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		try {
			pluginVersion = new Version(getDescription().getVersion());
			// Checked in this order, so a version that is both development and snapshot gets only
			// the alpha warning. An exception from parsing or checking is logged as an error, and
			// enabling continues.
			if (pluginVersion.isDevelopment()) {
				Log.warning("&cYou are using an ALPHA plugin. Keep in mind this build will");
				Log.warning("&ccontain bugs and the configuration will get a reset when");
				Log.warning("&cnew features are added or fixed.");
			} else if (pluginVersion.isSnapshot()) {
				Log.warning("&cYou are using a BETA plugin. Keep in mind this build might");
				Log.warning("&ccontain bugs and the configuration is most likely to get");
				Log.warning("&ca reset when new features are added.");
			}
		} catch (Exception ex) {
			Log.error("Unable to check the plugin version! Is it altered?");
		}

		/* Load framework */
		initialize();
	}

	/**
	 * Only takes effect if called before loadConfiguration; initialize does not call it.
	 */
	public void initRemoteSync() {
		setRemoteSync(new YamlStorage(this, "remotesync"));

	}

	@Override
	public void onDisable() {
		if (WebApiServer.getInstance() != null) {
			Log.info("Stopping webserver ...");
			WebApiServer.getInstance().stop();
		}
		Log.info("Cancelling all tasks ...");
		// Cancels through the static instance's scheduler, passing this plugin as the owner of the
		// tasks.
		BasePlugin.getInstance().getServer().getScheduler().cancelTasks(this);

		super.onDisable();
	}

	/*
	 * Automatic startups
	 */
	/**
	 * Load the entire framework
	 */
	public void initialize() {
		/* Load libraries */
		loadLibraries();
		/* Load dependencies */
		loadDependencies(Bukkit.getPluginManager());
		/* Configurations */
		loadConfiguration();
		/* Managers */
		registerManagers();
		/* Commands */
		registerCommands();
		/* Schedulers */
		registerSchedulers();
		/* Listeners */
		registerListeners(Bukkit.getPluginManager());
		/* Channels */
		registerChannels();
	}

	/**
	 * Load libraries
	 */
	public void loadLibraries() {

	}

	/**
	 * Get the instance
	 * 
	 * @return instance
	 */
	public static BasePlugin getInstance() {
		return instance;
	}

	/**
	 * Get plugin file
	 * 
	 * @return plugin jar file
	 */
	public File getFile() {
		return pluginFile;
	}

	/**
	 * Register all listeners
	 * 
	 */
	public void registerListeners(PluginManager pm) {

	}

	/**
	 * Register all schedulers
	 */
	public void registerSchedulers() {

	}

	/**
	 * Register all commands
	 */
	public void registerCommands() {

	}

	/**
	 * Register all manager
	 */
	public void registerManagers() {
		// Overrides must call super so the chat implementation is chosen and the change log
		// manager is created.
		ChatMessage.selectImplementation();
		changelogManager = new ChangeLogManager(this);
	}

	/**
	 * Register all channels
	 */
	public void registerChannels() {

	}

	/**
	 * Load all dependencies
	 */
	public void loadDependencies(PluginManager pm) {

	}

	/**
	 * Load all configurations
	 */
	public void loadConfiguration() {
		try {
			Log.info("Loading configuration ...");
			// When remote sync storage is set, it is synced first and ConfigManager gets a third
			// argument of true; otherwise the two-argument form is used. Exceptions are printed
			// and swallowed, so the later hooks in initialize still run.
			if (getRemoteSync() != null) {
				getRemoteSync().sync();
				new ConfigManager(this, ConfigManager.getConfigVersion(), true);
			} else {
				new ConfigManager(this, ConfigManager.getConfigVersion());
			}
			new ConfigHandler(this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reloads all groups
	 */
	public void reloadGroups() {

	}

	/**
	 * Get framework version
	 * 
	 * @return version string
	 */
	public String getFrameworkVersion() {
		return version;
	}

	/**
	 * Get plugin version
	 * 
	 * @return version class
	 */
	public Version getPluginVersion() {
		return pluginVersion;
	}

	/**
	 * Disable the plugin
	 */
	public void disablePlugin() {
		PluginManager pm = Bukkit.getPluginManager();
		pm.disablePlugin(this);
	}

	/**
	 * Reset the plugin
	 */
	public void hardReload() {
		// Disables immediately on the calling thread. A new thread waits about 1000 ms and then
		// enables the plugin again through the static instance, and any error there, including
		// interruption, is swallowed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Bukkit.getPluginManager().enablePlugin(BasePlugin.getInstance());
				} catch (Exception ex) {

				}
			}
		}).start();
		disablePlugin();
	}

	/**
	 * @return the remoteSync
	 */
	public YamlStorage getRemoteSync() {
		return remoteSync;
	}

	/**
	 * @param remoteSync
	 *            the remoteSync to set
	 */
	public void setRemoteSync(YamlStorage remoteSync) {
		this.remoteSync = remoteSync;
	}
}
