package org.bukkit.configuration.file;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for Bukkit's YAML configuration; SnakeYAML parses and writes the text. It keeps no
 * header, so buildHeader is empty.
 */
public class YamlConfiguration extends FileConfiguration {

    /**
     * Always empty here; Bukkit's writes the header set in its options.
     */
    protected String buildHeader() {
        return "";
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return buildHeader() + new Yaml(options).dump(values);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void load(Reader reader) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = new Yaml().load(reader);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException(ex);
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        // Keeps the parsed map itself, nested maps included, where Bukkit's turns nested maps into
        // sections.
        values = loaded == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) loaded;
    }

    public static YamlConfiguration loadConfiguration(InputStream stream) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (InvalidConfigurationException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }
}
