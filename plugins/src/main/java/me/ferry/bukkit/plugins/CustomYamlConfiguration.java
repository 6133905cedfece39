package me.ferry.bukkit.plugins;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML configuration that writes \r\n line endings when the system line
 * separator is not \n.
 */
public class CustomYamlConfiguration extends YamlConfiguration {

    @Override
    protected String buildHeader() {
        String r = super.buildHeader();
        // The property is read on every call, and a missing value counts as \n. Example: "a: 1\n"
        // becomes "a: 1\r\n" when the separator is \r\n.
        if ("\n".equals(System.getProperty("line.separator", "\n"))) {
            return r;
        } else {
            return r.replace("\n", "\r\n");
        }
    }

    @Override
    public String saveToString() {
        String r = super.saveToString();
        if ("\n".equals(System.getProperty("line.separator", "\n"))) {
            return r;
        } else {
            // The header from buildHeader already ends its lines with \r\n.
            return r.replaceAll("\r?\n", "\r\n");
        }
    }
}
