// Stand-in for the Paper API: a plug-in's data folder, config, bundled resources, logger and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private URLClassLoader loader;
    private File dataFolder;
    private Logger logger;
    private YamlConfiguration config;

    /** Called by the host once, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, URLClassLoader loader) {
        this.server = server;
        this.description = description;
        this.loader = loader;
        dataFolder = new File(server.getFolder(), "plugins/" + description.getName());
        // Records go to server.print as "[name] LEVEL: message" rather than through Bukkit's
        // PluginLogger into the server log.
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { server.print("[" + description.getName() + "] " + record.getLevel() + ": " + record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    public void onEnable() {}
    public void onDisable() {}

    @Override
    public String getName() { return description.getName(); }
    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    /** A file of the plug-in's own jar, or null. */
    public InputStream getResource(String name) {
        URL url = loader.findResource(name);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the bundled config.yml out unless the data folder has one. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream input = getResource("config.yml")) {
            // A jar with no config.yml makes this return quietly, whereas Bukkit's
            // saveDefaultConfig throws IllegalArgumentException because the embedded resource
            // cannot be found.
            if (input == null) return;
            Files.createDirectories(dataFolder.toPath());
            Files.copy(input, file.toPath());
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e.getMessage());
        }
    }

    public YamlConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder, with the bundled one as defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream input = getResource("config.yml")) {
            if (input != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(input, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            logger.warning("Could not read the bundled config.yml: " + e.getMessage());
        }
    }
}
