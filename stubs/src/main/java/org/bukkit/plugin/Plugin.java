package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * Stand-in for a plugin of the server.
 */
public interface Plugin {

    Logger getLogger();

    Server getServer();

    PluginDescriptionFile getDescription();

    boolean isEnabled();
}
