package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's plugin base class. The stand-in's PluginManager creates it and calls init.
 * Its data folder is plugins/NAME in the server's folder; its resources come from its own jar.
 */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private URLClassLoader loader;
    private File dataFolder;
    private Logger logger;
    private boolean enabled = false;

    public final void init(final Server server, PluginDescriptionFile description, URLClassLoader loader) {
        this.server = server;
        this.description = description;
        this.loader = loader;
        this.dataFolder = new File(server.getWorldContainer(), "plugins/" + description.getName());
        // prints "LEVEL [Name] message" on the console
        this.logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                server.getConsoleSender().sendMessage(record.getLevel() + " [" + getName() + "] "
                        + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace();
                }
            }
        };
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * A file of the plugin's jar, or null when it has none of that name.
     */
    public InputStream getResource(String filename) {
        URL url = loader.findResource(filename);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Copies a file of the plugin's jar into its data folder; an existing one only with replace.
     */
    public void saveResource(String resourcePath, boolean replace) {
        InputStream in = getResource(resourcePath);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        }
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream stream = in) {
            if (outFile.exists() && !replace) {
                logger.warning("Could not save " + outFile.getName() + " to " + outFile + " because it already exists.");
                return;
            }
            outFile.getParentFile().mkdirs();
            Files.copy(stream, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

    /**
     * Calls onEnable or onDisable when the state changes.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public abstract FileConfiguration getConfig();

    public abstract void reloadConfig();

    public abstract void saveConfig();

    public abstract void saveDefaultConfig();

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    /**
     * null: the server completes the names of the online players.
     */
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }
}
