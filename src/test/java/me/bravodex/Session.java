/*
 * Wraps a StandInServer rooted at a test folder that loads the plug-in from target/classes. Each
 * run or stop clears one shared output buffer first, so a call returns only what its own lines
 * printed. Optional config lines are written as plugins/BravoDex/config.yml before loading.
 */
package me.bravodex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.bukkit.StandInServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** The plug-in as the stand-in server loads it from the build's classes, driven by host lines. */
final class Session {
    final Path folder;
    /**
     * Shared by every call and reset at the start of run and stop, so text printed while the
     * constructor loads the plug-in is never returned.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final StandInServer host;

    /**
     * Loads the plug-in at once; an IOException while writing the config or loading is rethrown
     * unchecked.
     */
    Session(Path folder, String... config) {
        this.folder = folder;
        try {
            // Without config lines no config.yml is written here.
            if (config.length > 0) Files.write(Files.createDirectories(folder.resolve("plugins/BravoDex")).resolve("config.yml"), List.of(config));
            host = new StandInServer(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
            host.load(new File("target/classes"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the server printed while running the lines. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) host.run(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    String stop() {
        output.reset();
        host.stop();
        return output.toString(StandardCharsets.UTF_8);
    }

    Player player(String name) { return host.getServer().player(name); }

    <T extends Entity> T live(Class<T> type) {
        // The first valid entity of the type, or null, so removed seats and mannequins still
        // listed in the world are skipped.
        return host.getServer().getWorld().getEntities().stream().filter(type::isInstance).filter(Entity::isValid).map(type::cast).findFirst().orElse(null);
    }

    String file(String path) {
        try {
            // Paths are relative to the session folder and read as UTF-8.
            return Files.readString(folder.resolve(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
