package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for what a plugin's plugin.yml says of it.
 */
public class PluginDescriptionFile {

    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        // No checks here; Bukkit's throws InvalidDescriptionException when name, main or version
        // is missing.
        this.map = new Yaml().load(stream);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T missing) {
        Object value = map.get(key);
        return value == null ? missing : (T) value;
    }

    public String getName() {
        return get("name", null);
    }

    public String getMain() {
        return get("main", null);
    }

    public String getVersion() {
        // A missing version gives the text "null" here.
        return String.valueOf(map.get("version"));
    }

    public List<String> getAuthors() {
        return get("authors", Collections.<String>emptyList());
    }

    public String getWebsite() {
        return get("website", null);
    }

    public List<String> getDepend() {
        return get("depend", Collections.<String>emptyList());
    }

    public List<String> getSoftDepend() {
        return get("softdepend", Collections.<String>emptyList());
    }

    public Map<String, Map<String, Object>> getCommands() {
        return get("commands", Collections.<String, Map<String, Object>>emptyMap());
    }

    public Map<String, Map<String, Object>> getPermissions() {
        return get("permissions", Collections.<String, Map<String, Object>>emptyMap());
    }
}
