// Stand-in for the Paper API: a YAML document read and written with SnakeYAML, addressed by dotted
// paths. A path missing here is looked up in the defaults, if any.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration {
    private final Map<String, Object> root;
    private YamlConfiguration defaults;

    public YamlConfiguration() { this(new LinkedHashMap<>()); }

    private YamlConfiguration(Map<String, Object> root) { this.root = root; }

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) return new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException | YAMLException e) {
            return new YamlConfiguration();
        }
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        // Invalid YAML throws here; Bukkit's loadConfiguration catches it, logs it and returns an
        // empty configuration.
        Object document = new Yaml().load(reader);
        return new YamlConfiguration(document instanceof Map ? (Map<String, Object>) document : new LinkedHashMap<>());
    }

    public void setDefaults(YamlConfiguration defaults) { this.defaults = defaults; }

    public Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) node = node instanceof Map<?, ?> map ? map.get(part) : null;
        return node != null || defaults == null ? node : defaults.get(path);
    }

    /** A null value removes the path. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(node.get(parts[i]) instanceof Map)) node.put(parts[i], new LinkedHashMap<String, Object>());
            node = (Map<String, Object>) node.get(parts[i]);
        }
        if (value == null) node.remove(parts[parts.length - 1]);
        else node.put(parts[parts.length - 1], value);
    }

    public String getString(String path, String def) { Object value = get(path); return value != null ? value.toString() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number value ? value.doubleValue() : def; }
    public List<?> getList(String path) { return get(path) instanceof List<?> value ? value : null; }
    /**
     * Maps and lists inside the list become strings here; Bukkit keeps only strings and primitive
     * wrappers.
     */
    public List<String> getStringList(String path) { List<?> list = getList(path); return list == null ? List.of() : list.stream().filter(o -> o != null).map(String::valueOf).toList(); }
    /**
     * A hash set loses the file's key order, which Bukkit's sections keep.
     */
    public Set<String> getKeys(String path) { return get(path) instanceof Map<?, ?> map ? map.keySet().stream().map(String::valueOf).collect(java.util.stream.Collectors.toSet()) : Set.of(); }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
