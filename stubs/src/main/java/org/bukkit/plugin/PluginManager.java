package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the server's plugin manager: loads plugins from their jar (or a folder laid out
 * like one), enables and disables them, and keeps their listeners.
 */
public class PluginManager {

    private final Server server;
    private final List<Plugin> plugins = new ArrayList<Plugin>();
    private final Map<Listener, Plugin> listeners = new HashMap<Listener, Plugin>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Creates the main class that the plugin.yml in the file names, and calls its onLoad.
     */
    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IllegalArgumentException(file + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream stream = descriptionUrl.openStream()) {
            description = new PluginDescriptionFile(stream);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
        plugin.init(server, description, loader);
        plugins.add(plugin);
        plugin.onLoad();
        return plugin;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[plugins.size()]);
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /**
     * Calls onDisable if the plugin is enabled, then cancels its tasks and drops its listeners.
     */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        server.getScheduler().cancelTasks(plugin);
        listeners.values().removeAll(Collections.singleton(plugin));
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public boolean isRegistered(Listener listener) {
        return listeners.containsKey(listener);
    }
}
