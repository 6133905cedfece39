/*
 * A small PluginBase subclass for tests. start writes plugin.yml and an optional bundled
 * config.yml into folder/jar, builds a server on the folder, and loads and enables the plugin;
 * each lifecycle hook appends its name to calls so tests can check which hooks ran and in what
 * order.
 */
package me.ferry.bukkit.plugins;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;

/**
 * A plugin built on PluginBase, as the stand-in server loads it from a folder laid out like its
 * jar. Its onPluginEnable throws when its config has a value for fail.
 */
public class TestPlugin extends PluginBase implements Listener {

    /**
     * Filled in hook order: load, enable, and then disable or cleanup.
     */
    final List<String> calls = new ArrayList<String>();

    static TestPlugin start(File folder, String bundledConfig) throws Exception {
        File jar = new File(folder, "jar");
        jar.mkdirs();
        // main names this class so the loader creates a TestPlugin; the name Test gives the
        // "[Test]" log prefix and the plugins/Test data folder.
        Files.write(new File(jar, "plugin.yml").toPath(), ("name: Test\nversion: '1'\nmain: " + TestPlugin.class.getName()).getBytes());
        if (bundledConfig != null) {
            Files.write(new File(jar, "config.yml").toPath(), bundledConfig.getBytes());
        }
        PluginManager manager = new Server(folder).getPluginManager();
        TestPlugin plugin = (TestPlugin) manager.loadPlugin(jar);
        manager.enablePlugin(plugin);
        return plugin;
    }

    List<String> console() {
        return getServer().getConsoleSender().received;
    }

    @Override
    public void onPluginLoad() {
        // Both are asked for during load so the config is ready before onPluginEnable reads fail.
        useConfig();
        useMetrics();
        calls.add("load");
    }

    @Override
    public void onPluginEnable() {
        calls.add("enable");
        // Any value, even false, is not null and makes enabling throw.
        if (getConfig().get("fail") != null) {
            throw new IllegalStateException("fail is set");
        }
    }

    @Override
    public void onPluginDisable() {
        calls.add("disable");
    }

    @Override
    public void onPluginCleanup() {
        calls.add("cleanup");
    }
}
