/*
 * Gives Bukkit plugins a base class that keeps the JavaPlugin lifecycle methods final and forwards
 * them to subclass hooks. onLoad caches the plugin name and logger, then calls onPluginLoad.
 * onEnable loads the config and creates Metrics only if useConfig or useMetrics was called before
 * it runs. It then calls onPluginEnable, and any Throwable there is logged as a diagnostic report
 * and disables the plugin. Only a successful enable sets fullyLoaded, registers the plugin as a
 * Listener if it is one, and starts metrics. onDisable calls onPluginDisable only when fullyLoaded
 * is set, but always resets state and calls onPluginCleanup.
 */
package me.ferry.bukkit.plugins;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public abstract class PluginBase extends JavaPlugin {

    /**
     * Static, so one flag is shared by every subclass in the JVM; it gates the event-registration,
     * "Started" and timing log lines.
     */
    protected static boolean debugEnabled = false;
    /**
     * sendMessage replaces %name% with the plugin name, giving a gold-bracketed, green-named
     * prefix such as "[Foo] ".
     */
    protected static String nameTemplate =
            ChatColor.GOLD + "[" + ChatColor.GREEN + "%name%" + ChatColor.GOLD + "] ";
    private BlockUtil blockUtil = null;
    /**
     * Set from the data folder and configFileName on the first reloadConfigWithErrors or
     * saveDefaultConfig; saveConfig and the error branch of reloadConfig dereference it.
     */
    private File configFile = null; // IS NULLABLE!
    private String configFileName = "config.yml"; // NOT NULL
    /**
     * True only from a successful onPluginEnable until the next onDisable, so onDisable can tell a
     * failed start from a normal stop.
     */
    private boolean fullyLoaded = false;
    protected Logger log;
    protected String loggerTag;
    protected Metrics metrics = null;
    private String name;
    /**
     * Stays null until the first load; a failed load still leaves a non-null object, because it is
     * assigned before loading.
     */
    private FileConfiguration newConfig = null;

    /**
     * Prefix cached by sendMessage and cleared in onDisable, so a re-enable rebuilds it.
     */
    private String tempTemplate = null;
    protected boolean usesConfig = false;
    protected boolean usesMetrics = false;

    public final BlockUtil getBlockUtil() {
        if (blockUtil == null) {
            blockUtil = new BlockUtil();
        }
        return blockUtil;
    }

    @Override
    public FileConfiguration getConfig() {
        // reloadConfig logs failures instead of throwing, so this returns a config object even
        // when the file could not be read; it may then hold only the defaults.
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    // this will throws exceptions if configuration were loading failed
    public FileConfiguration getConfigWithErrors() throws IOException, InvalidConfigurationException {
        // Same lazy load, but failures propagate; once a failed attempt has set newConfig, later
        // calls return that object without retrying.
        if (newConfig == null) {
            reloadConfigWithErrors();
        }
        return newConfig;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public final PluginManager getPluginManager() {
        return getServer().getPluginManager();
    }

    public String getPluginName() {
        return name;
    }

    // Protect from overwrite.
    public final BukkitScheduler getScheduler() {
        return getServer().getScheduler();
    }

    public final void logInfo(String msg) {
        log.info(msg);
    }

    public final void logWarning(String msg) {
        log.warning(msg);
    }

    @Override
    public final void onDisable() {
        // The finally block makes sure cleanup runs even if onPluginDisable throws.
        try {
            // False when onEnable failed or never completed, so the disable hook is skipped and a
            // severe banner is logged instead.
            if (fullyLoaded) {
                onPluginDisable();
                logInfo("Stopped");
            } else {
                getLogger().severe(" !!!     CRITICAL MALL FUNCTION     !!!");
                getLogger().severe(" !!!          SHUTTING DOWN         !!!");
                getLogger().severe(" !!!               :(               !!!");
            }
        } finally {
            fullyLoaded = false;
            tempTemplate = null;
            onPluginCleanup();
        }
    }

    @Override
    public final void onEnable() {
        long startTime = System.currentTimeMillis();

        // load configuration (automatic handling)
        if (usesConfig()) {
            // The config is loaded before metrics and onPluginEnable, so the hook can read it
            // straight away.
            reloadConfig();
        }

        // initailizing metrics
        if (usesMetrics) {
            try {
                // A metrics failure only warns; metrics stays null, so it is skipped when starting
                // below.
                metrics = new Metrics(this);
            } catch (IOException ex) {
                logWarning("Cannot load metrics system: " + ex.toString());
            }
        }

        // any failure while enabling is reported and disables the plugin
        try {
            onPluginEnable();
        } catch (Throwable ex) {
            getLogger().severe("==================== plugin error start ====================");
            getLogger().severe("error while enabling: ".concat(ex.toString()));
            getLogger().severe("plz report the full error to the author:");
            ex.printStackTrace(System.err);
            getLogger().log(Level.SEVERE, "Plugin name:            {0}", getDescription().getName());
            getLogger().log(Level.SEVERE, "Plugin main:            {0}", getDescription().getMain());
            getLogger().log(Level.SEVERE, "Plugin version:         {0}", getDescription().getVersion());
            getLogger().log(Level.SEVERE, "Craftbukkit version:    {0}", getServer().getVersion());
            getLogger().log(Level.SEVERE, "Online mode:            {0}", getServer().getOnlineMode());
            getLogger().log(Level.SEVERE, "Thread safe loaded:     {0}", getServer().isPrimaryThread());
            if (getDescription().getAuthors() != null) {
                getLogger().log(Level.SEVERE, "Authors:                {0}", getDescription().getAuthors().toString());
            }
            getLogger().log(Level.SEVERE, "Plugin website:         {0}", getDescription().getWebsite());
            if (getDescription().getDepend() != null) {
                getLogger().log(Level.SEVERE, "Plugin depends on:      {0}", getDescription().getDepend().toString());
            }
            if (getDescription().getSoftDepend() != null) {
                getLogger().log(Level.SEVERE, "Plugin soft depends on: {0}", getDescription().getSoftDepend().toString());
            }
            getLogger().severe("====================  plugin error end  ====================");
            // disable current plugin
            getServer().getPluginManager().disablePlugin(this);
            setEnabled(false);
            return;
        }

        // Set only after the hook returned normally.
        fullyLoaded = true;

        // Events are registered only after a successful enable, so a half-started plugin never
        // receives them.
        if (this instanceof Listener) {
            if (debugEnabled) {
                logInfo("Registering events");
            }
            getServer().getPluginManager().registerEvents((Listener) this, this);
        }
        if (metrics != null) {
            metrics.start();
        }
        if (debugEnabled) {
            logInfo("Started");
            logInfo("Starting took " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    @Override
    public final void onLoad() {

        // The name is cached before onPluginLoad so hooks and sendMessage can use it; loggerTag
        // becomes e.g. "[Foo] ".
        loggerTag = "[" + (name = getDescription().getName()) + "] ";
        log = getLogger();
        onPluginLoad();
    }

    /**
     * Always called at the end of disabling, also after a failed start.
     */
    public abstract void onPluginCleanup();

    /**
     * Called on disable, only if the plugin was fully enabled.
     */
    public abstract void onPluginDisable();

    /**
     * Called on enable, after the config and metrics are loaded.
     *
     * @throws Exception throws to disable plugin
     */
    public abstract void onPluginEnable() throws Exception;

    public abstract void onPluginLoad();

    /**
     * Reloads the config; a broken config file is moved to config-error.yml.
     */
    @Override
    public void reloadConfig() {
        // Only IOException and InvalidConfigurationException mark the file as broken.
        boolean errorState = false;
        // A FileNotFoundException is only logged, so that file is never renamed aside.
        try {
            reloadConfigWithErrors();
        } catch (FileNotFoundException ex) {
            getLogger().log(Level.SEVERE, "Cannot load " + configFile, ex);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Cannot load " + configFile, ex);
            errorState = true;
        } catch (InvalidConfigurationException ex) {
            getLogger().log(Level.SEVERE, "Cannot load " + configFile, ex);
            errorState = true;
        }
        // Example: malformed YAML throws InvalidConfigurationException, so a readable, writable
        // config.yml is renamed to config-error.yml in the data folder, and a later saveConfig
        // writes a new file at the old path.
        if (errorState && configFile.canRead() && configFile.canWrite()) {
            logWarning("Broken configuration detected! backing up configuration!");
            if (configFile.renameTo(new File(getDataFolder(), "config-error.yml"))) {
                logWarning("Backed up to: config-error.yml");
            } else {
                logWarning("Based on the plugin, you may have lost the configuration now!");
            }
        }
    }

    public void reloadConfigWithErrors() throws IOException, InvalidConfigurationException {
        // Resolved once; every later load and save reuses the same File.
        if (configFile == null) {
            configFile = new File(getDataFolder(), configFileName);
        }

        // A new config replaces the old one on every call, before loading, so a failed load
        // discards previously loaded values.
        newConfig = new CustomYamlConfiguration();

        if (configFile.exists()) {
            newConfig.load(configFile);
        }

        // The jar resource with the same name supplies defaults for missing keys; without that
        // resource there are no defaults.
        final InputStream defConfigStream = getResource(configFileName);
        if (defConfigStream != null) {
            newConfig.setDefaults(YamlConfiguration.loadConfiguration(defConfigStream));
        }
    }

    @Override
    public void saveConfig() {
        try {
            // Forces a load if none has happened, which also resolves configFile before it is
            // dereferenced below.
            getConfig();
            // Only checked when the JVM runs with assertions enabled.
            assert (getConfig() instanceof CustomYamlConfiguration);
            getLogger().log(Level.INFO, "Saving config to {0}", configFile.getAbsolutePath());
            getConfig().save(configFile);
        } catch (final IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save config to " + configFile, ex);
        }
    }

    @Override
    public void saveDefaultConfig() {
        if (configFile == null) {
            configFile = new File(getDataFolder(), configFileName);
        }
        // Copies the bundled resource only when no file exists, and never overwrites it.
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    public final void sendMessage(final CommandSender sender, final String msg) {
        if (tempTemplate == null) {
            // Built lazily because name is only known after onLoad.
            tempTemplate = nameTemplate.replace("%name%", name);
        }
        sender.sendMessage(tempTemplate + msg);
    }

    /**
     * Allow this plugins can use default config Allowed method: reloadConfig, getConfig,
     * getConfigWithErrors, saveConfig, saveDefaultConfig
     */
    protected final void useConfig() {
        // Must be called before onEnable runs to have any effect on automatic loading.
        this.usesConfig = true;
    }

    /**
     * Allow this metrics can support this plugin
     */
    protected final void useMetrics() {
        this.usesMetrics = true;
    }

    /**
     * @return if this plugin loads its config automatically on enable. (Off by default)
     */
    public boolean usesConfig() {
        // onEnable calls this method rather than reading the field, so subclasses can override the
        // decision; usesMetrics is read directly.
        return this.usesConfig;
    }
}
