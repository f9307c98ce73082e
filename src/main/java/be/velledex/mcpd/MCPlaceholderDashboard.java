/*
 * Plugin entry point that builds the dashboard from configuration and serves it, along with
 * placeholder lookups, through a web API. BasePlugin.initialize drives the hooks.
 * loadConfiguration loads config, rebuilds the dashboard, registers four API actions and creates
 * the web server with the configured port and password. registerManagers then loads messages, and
 * registerCommands adds the mcpd command.
 */
package be.velledex.mcpd;

import be.velledex.mcpd.api.ConnectCommand;
import be.velledex.mcpd.api.DashboardCommand;
import be.velledex.mcpd.api.PlaceholderResultCommand;
import be.velledex.mcpd.api.PlaceholdersCommand;
import be.velledex.mcpd.commands.MainCommand;
import be.velledex.mcpdcore.BasePlugin;
import be.velledex.mcpdcore.chat.Log;
import be.velledex.mcpdcore.config.ConfigManager;
import be.velledex.mcpdcore.lang.Messages;
import be.velledex.mcpdcore.webapi.WebApiServer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;

public class MCPlaceholderDashboard extends BasePlugin {
	private WebApiServer webAPI = null;
	private Dashboard dashboard = null;

	@Override
	public void onEnable() {
		super.onEnable();
	}

	@Override
	public void onDisable() {
		super.onDisable();
		Bukkit.getScheduler().cancelTasks(this);
		if (webAPI != null) {
			webAPI.stop();
		}
	}

	@Override
	public void loadLibraries() {
		super.loadLibraries();
	}

	@Override
	public void loadDependencies(PluginManager pm) {
		super.loadDependencies(pm);
	}

	@Override
	public void loadConfiguration() {
		// A repeated call, as on reload, first cancels this plugin's scheduled tasks and stops the
		// server from the previous call before a new one is created.
		Bukkit.getScheduler().cancelTasks(this);
		if (webAPI != null) {
			webAPI.stop();
		}
		// Must be set before super.loadConfiguration, which passes
		// ConfigManager.getConfigVersion() to the ConfigManager it creates.
		ConfigManager.setConfigVersion(1);
		super.loadConfiguration();
		// Runs after the config is loaded because Dashboard reads ConfigManager.getConfig().
		reloadGroups();
		// Each constructor registers its action with WebApiServer statically, so no reference
		// needs to be kept here.
		new ConnectCommand();
		new PlaceholdersCommand();
		new PlaceholderResultCommand();
		new DashboardCommand();

		// Port and password come from settings.port and settings.password, and the password
		// parameter name is set to "password".
		webAPI = new WebApiServer(this, ConfigManager.getConfig().getInt("settings.port"));
		webAPI.setPasswordName("password");
		webAPI.setPassword(ConfigManager.getConfig().getString("settings.password"));
	}

	@Override
	public void reloadGroups() {
		try {
			System.gc();
			// An exception, for example from an unknown item type, is printed and leaves the
			// dashboard field at its previous value, which is null on first load.
			dashboard = new Dashboard(this, "dashboard", "Dashboard", ConfigManager.getConfig());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void registerListeners(PluginManager pm) {
		super.registerListeners(pm);
	}

	@Override
	public void registerCommands() {
		super.registerCommands();
		new MainCommand(this, "mcpd", "", null, false);
	}

	@Override
	public void registerManagers() {
		super.registerManagers();
		Log.info("Loading messages ...");
		// In initialize this runs after loadConfiguration, so the lang setting is already
		// available.
		Messages messages = new Messages(this, ConfigManager.getConfig().getString("lang"));
		Lang.loadMessages(messages);
	}

	@Override
	public void registerSchedulers() {
		super.registerSchedulers();
	}

	@Override
	public void registerChannels() {
		super.registerChannels();
	}

	public WebApiServer getWebAPI() {
		return webAPI;
	}

	public void setWebAPI(WebApiServer webAPI) {
		this.webAPI = webAPI;
	}

	public Dashboard getDashboard() {
		return dashboard;
	}

	public void setDashboard(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

}
