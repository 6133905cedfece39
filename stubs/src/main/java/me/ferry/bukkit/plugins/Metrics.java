package me.ferry.bukkit.plugins;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the metrics service, which can't be reached here: nothing is sent.
 */
public class Metrics {

    private final Plugin plugin;

    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
    }

    public void start() {
        plugin.getLogger().info("Metrics stand-in: no metrics are sent");
    }
}
