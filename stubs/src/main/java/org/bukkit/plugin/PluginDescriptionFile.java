// Stand-in for the Paper API: what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final YamlConfiguration yaml;

    public PluginDescriptionFile(YamlConfiguration yaml) { this.yaml = yaml; }

    public String getName() { return yaml.getString("name", null); }
    public String getMain() { return yaml.getString("main", null); }
    public String getVersion() { return yaml.getString("version", null); }
}
