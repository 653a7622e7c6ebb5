/*
 * Checks what survives quitting and rejoining. Quitting ends an active session without a
 * posteffect command and keeps enabled: true in data.yml; on the next join the player is reseated
 * one tick later with the stored F5-mode and auto-jump. A player who joins later cannot see active
 * players. A leftover active flag and inverted gravity on a joining player are cleared.
 */
package me.bravodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    @TempDir
    Path folder;

    @Test
    void quitEndsTheSessionAndJoinRestoresItWithThePreferences() {
        Session s = new Session(folder);
        s.run("join Alice op", "as Alice cw", "as Alice cw autojump false", "as Alice cw f5-mode true");
        Player alice = s.player("Alice");
        String quit = s.run("quit Alice");
        // Quit must not send the posteffect command, unlike turning walking off.
        assertFalse(quit.contains("posteffect"), quit);
        assertNull(s.live(ArmorStand.class));
        assertFalse(alice.isInvisible());
        assertTrue(s.file("plugins/BravoDex/data.yml").contains("enabled: true"));
        s.run("join Alice");
        // Right after joining Alice is not seated yet; the seat comes back on the following tick.
        assertNull(alice.getVehicle());
        String back = s.run("tick 1");
        assertTrue(back.contains("posteffect add Alice") && back.contains("F5-mode: ON, Auto-Jump: OFF"), back);
        assertNotNull(alice.getVehicle());
    }

    @Test
    void aJoiningPlayerDoesNotSeeActivePlayers() {
        Session s = new Session(folder);
        s.run("join Alice op", "join Bob", "as Alice cw", "join Carol");
        assertFalse(s.player("Carol").canSee(s.player("Alice")));
        assertTrue(s.player("Carol").canSee(s.player("Bob")));
    }

    @Test
    void aLeftoverSessionFlagIsCleanedUpOnJoin() {
        Session s = new Session(folder);
        Player alice = s.player("Alice");
        // Set before Alice joins and with no data.yml entry saying walking is on.
        alice.getPersistentDataContainer().set(new NamespacedKey("bravodex", "active"), PersistentDataType.BYTE, (byte) 1);
        alice.getAttribute(Attribute.GRAVITY).setBaseValue(-0.08);
        s.run("join Alice", "tick 1");
        assertFalse(alice.getPersistentDataContainer().has(new NamespacedKey("bravodex", "active"), PersistentDataType.BYTE));
        // Gravity goes back to the positive 0.08, and with no stored state she is not reseated.
        assertEquals(0.08, alice.getAttribute(Attribute.GRAVITY).getBaseValue());
        assertNull(alice.getVehicle());
    }
}
