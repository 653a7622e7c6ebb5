/*
 * Covers plug-in start and stop. On enable the plug-in writes its resource pack zip, and with a
 * CraftEngine config path given in config.yml, that config's merge list holds the pack once after
 * the existing entry, even after a reload; with the compat section disabled no zip is written.
 * Stopping the server takes every active player off their seat, makes them visible, removes
 * flight, the entities and the mannequin's team entry. A new Session on the same folder reseats a
 * rejoining player.
 */
package me.bravodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LifecycleTest {
    @TempDir
    Path folder;

    @Test
    void enableCopiesThePackAndMergesItIntoCraftEnginesConfigOnce() throws IOException {
        Path craftEngine = Files.createDirectories(folder.resolve("CraftEngine")).resolve("config.yml");
        Files.writeString(craftEngine, "resource-pack:\n  merge-external-zip-files:\n  - Other/pack\n");
        // The server runs in a subfolder, so the CraftEngine folder sits beside it; the two lines
        // become plugins/BravoDex/config.yml before the plug-in loads.
        Session s = new Session(folder.resolve("server"), "craft-engine-compat:", "  craft-engine-config-location: " + craftEngine.toAbsolutePath());
        assertTrue(Files.size(s.folder.resolve("plugins/BravoDex/BravoDex-resourcepack.zip")) > 0);
        // The key written before start must still be in config.yml after enable.
        assertTrue(s.file("plugins/BravoDex/config.yml").contains("craft-engine-config-location"));
        s.run("cw reload");
        // The existing entry keeps its place and the pack is added by folder and name, without the
        // .zip ending.
        assertEquals("resource-pack:\n  merge-external-zip-files:\n  - Other/pack\n  - BravoDex/BravoDex-resourcepack\n", Files.readString(craftEngine));

        Session off = new Session(folder.resolve("off"), "craft-engine-compat:", "  enabled: false");
        assertFalse(Files.exists(off.folder.resolve("plugins/BravoDex/BravoDex-resourcepack.zip")));
    }

    @Test
    void stopRestoresActivePlayersAndTheNextStartResumesThem() {
        Session s = new Session(folder);
        s.run("join Alice op", "join Bob", "as Alice cw", "as Bob cw");
        Mannequin mannequin = s.live(Mannequin.class);
        String stop = s.stop();
        assertTrue(stop.contains("posteffect remove Alice") && stop.contains("posteffect remove Bob"), stop);
        for (String name : new String[] {"Alice", "Bob"}) {
            Player player = s.player(name);
            assertNull(player.getVehicle());
            assertFalse(player.isInvisible() || player.getAllowFlight());
        }
        // Every entity left in the world, seats and mannequins included, must be invalid after
        // stop.
        assertTrue(Bukkit.getServer().getWorld().getEntities().stream().noneMatch(Entity::isValid));
        assertNull(Bukkit.getScoreboardManager().getMainScoreboard().getEntryTeam(mannequin.getScoreboardEntryName()));

        // Same folder, so the stopped session's data.yml is read and Alice's walking resumes one
        // tick after she joins.
        Session next = new Session(folder);
        next.run("join Alice", "tick 1");
        assertNotNull(next.player("Alice").getVehicle());
    }
}
