/*
 * Tests PluginBase's lifecycle, config handling, messages and YAML output through TestPlugin, each
 * test starting its own server in a temporary folder. TestPlugin.start writes plugin.yml and an
 * optional bundled config.yml, then loads and enables the plugin; its calls list records which
 * hooks ran and in what order.
 */
package me.ferry.bukkit.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.configuration.InvalidConfigurationException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginBaseTest {

    @TempDir
    File folder;

    /**
     * Decodes as UTF-8 so the comparisons do not depend on the platform charset.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    void enablesWithConfigMetricsAndListenerThenStops() throws Exception {
        TestPlugin plugin = TestPlugin.start(folder, "greeting: hello\n");
        assertTrue(plugin.isEnabled());
        assertEquals("hello", plugin.getConfig().get("greeting"));
        // The metrics start message shows that useMetrics in onPluginLoad took effect by the time
        // the plugin is enabled.
        assertTrue(plugin.console().contains("INFO [Test] Metrics stand-in: no metrics are sent"));
        assertTrue(plugin.getServer().getPluginManager().isRegistered(plugin));

        plugin.getServer().stop();
        // stop runs disable, then cleanup, after the load and enable of startup.
        assertEquals(Arrays.asList("load", "enable", "disable", "cleanup"), plugin.calls);
        assertTrue(plugin.console().contains("INFO [Test] Stopped"));
    }

    @Test
    void throwingEnablePrintsBannerDisablesAndCleansUp() throws Exception {
        // A bundled "fail: true" makes onPluginEnable throw: cleanup still runs but disable does
        // not, the plugin stays disabled and its listener is unregistered.
        TestPlugin plugin = TestPlugin.start(folder, "fail: true\n");
        assertFalse(plugin.isEnabled());
        assertEquals(Arrays.asList("load", "enable", "cleanup"), plugin.calls);
        assertTrue(plugin.console().contains("SEVERE [Test] error while enabling: java.lang.IllegalStateException: fail is set"));
        assertTrue(plugin.console().contains("SEVERE [Test]  !!!          SHUTTING DOWN         !!!"));
        assertFalse(plugin.getServer().getPluginManager().isRegistered(plugin));
    }

    @Test
    void configFileOverBundledDefaultsSavedAndNeverOverwritten() throws Exception {
        TestPlugin plugin = TestPlugin.start(folder, "greeting: hello\nsize: 1\n");
        File file = new File(plugin.getDataFolder(), "config.yml");
        // With no file on disk, saveDefaultConfig copies the bundled file byte for byte.
        plugin.saveDefaultConfig();
        assertEquals("greeting: hello\nsize: 1\n", read(file));

        Files.write(file.toPath(), "size: 2\n".getBytes());
        // A second saveDefaultConfig leaves the existing file alone; after reload the file's size
        // 2 wins over the bundled 1, and the missing greeting falls back to the bundled default.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        assertEquals(2, plugin.getConfig().get("size"));
        assertEquals("hello", plugin.getConfig().get("greeting"));

        assertTrue(file.delete());
        // saveConfig writes only the values set from the file, not the bundled defaults, so just
        // "size: 2" comes back.
        plugin.saveConfig();
        assertEquals("size: 2\n", read(file));
    }

    @Test
    void brokenConfigIsMovedAsideOrThrown() throws Exception {
        File file = new File(folder, "plugins/Test/config.yml");
        file.getParentFile().mkdirs();
        // An unclosed flow sequence is invalid YAML.
        Files.write(file.toPath(), "size: [1\n".getBytes());
        // The plugin still enables; the broken file is moved unchanged to config-error.yml beside
        // it.
        TestPlugin plugin = TestPlugin.start(folder, null);
        assertTrue(plugin.isEnabled());
        assertFalse(file.exists());
        assertEquals("size: [1\n", read(new File(file.getParentFile(), "config-error.yml")));

        Files.write(file.toPath(), "size: [1\n".getBytes());
        // reloadConfigWithErrors throws instead of moving the file, so it stays in place.
        assertThrows(InvalidConfigurationException.class, plugin::reloadConfigWithErrors);
        assertTrue(file.exists());
    }

    @Test
    void sendMessagePutsTheColouredNameFirst() throws Exception {
        TestPlugin plugin = TestPlugin.start(folder, null);
        plugin.sendMessage(plugin.getServer().getConsoleSender(), "hi");
        // The plugin name comes first, in green inside gold brackets, before the text.
        assertEquals("\u00a76[\u00a7aTest\u00a76] hi", plugin.console().get(plugin.console().size() - 1));
    }

    @Test
    void customYamlWritesTheSystemLineSeparator() throws Exception {
        CustomYamlConfiguration config = new CustomYamlConfiguration();
        config.load(new StringReader("a: 1\nb: 2\n"));
        String separator = System.getProperty("line.separator");
        try {
            // saveToString reads line.separator on each call; the finally restores the old value
            // so later tests see it.
            System.setProperty("line.separator", "\r\n");
            assertEquals("a: 1\r\nb: 2\r\n", config.saveToString());
        } finally {
            System.setProperty("line.separator", separator);
        }
        // Passes only where the JVM's own line separator is \n.
        assertEquals("a: 1\nb: 2\n", config.saveToString());
    }
}
