package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Start of the stand-in server: loads and enables the plugin jars named on the command line, runs
 * the console lines of standard input (see Server.execute) until "stop" or their end, then
 * disables the plugins. Its folder is the working directory.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        PluginManager plugins = server.getPluginManager();
        for (String jar : args) {
            plugins.loadPlugin(new File(jar));
        }
        for (Plugin plugin : plugins.getPlugins()) {
            plugins.enablePlugin(plugin);
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.execute(line);
            } catch (RuntimeException ex) {
                ex.printStackTrace(System.out);
            }
        }
        server.stop();
    }
}
