package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Stand-in for Bukkit's file configuration: the top-level values of a file, with defaults to fall
 * back on.
 */
public abstract class FileConfiguration {

    protected Map<String, Object> values = new LinkedHashMap<String, Object>();
    private FileConfiguration defaults;

    /**
     * Looks up top-level keys only; Bukkit's reads a dotted path into nested sections.
     */
    public Object get(String path) {
        if (values.containsKey(path) || defaults == null) {
            return values.get(path);
        }
        return defaults.get(path);
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /**
     * @throws java.io.FileNotFoundException when the file is missing
     */
    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    public abstract void load(Reader reader) throws IOException, InvalidConfigurationException;

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract String saveToString();
}
