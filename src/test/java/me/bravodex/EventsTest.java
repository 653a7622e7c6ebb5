/*
 * Checks how the plug-in answers player events while ceiling walking is on, driving a fresh
 * Session in a temporary folder with host lines and reading back the printed event outcomes or the
 * entities. An active rider's flight, dismount and damage come back cancelled, as does another
 * player right-clicking them, and the same events pass once a second cw turns walking off. A
 * right-click on a block takes the rider off the seat for two ticks. The mannequin copies the
 * rider's swings and equipment.
 */
package me.bravodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventsTest {
    @TempDir
    Path folder;

    @Test
    void anActiveRiderIsKeptOnTheSeatAndSpared() {
        Session s = new Session(folder);
        s.run("join Alice op", "join Bob", "as Alice cw", "tick 5");
        // The seat's height after five ticks of settling is the baseline for the jump check below.
        double y = s.player("Alice").getVehicle().getLocation().getY();
        String events = s.run("fly Alice", "dismount Alice", "damage Alice", "interact Bob Alice");
        // Each outcome is matched as a substring of all the output, so their order is not checked;
        // the whole output serves as the failure message.
        assertTrue(events.contains("Alice flies: cancelled") && events.contains("Alice stays mounted")
                && events.contains("Alice takes damage: cancelled") && events.contains("Bob right-clicks Alice: cancelled"), events);
        s.run("tick 1");
        // The cancelled flight toggle is expected to act as a jump, moving the seat down by more
        // than 0.3 in a single tick.
        assertTrue(s.player("Alice").getVehicle().getLocation().getY() < y - 0.3, "the cancelled flight is a jump");

        s.run("as Alice cw");
        String inactive = s.run("damage Alice", "interact Bob Alice", "gamemode Alice creative", "fly Alice");
        // Each name is followed by a newline, so these lines must appear without the ": cancelled"
        // suffix now that walking is off.
        assertTrue(inactive.contains("Alice takes damage\n") && inactive.contains("Bob right-clicks Alice\n") && inactive.contains("Alice flies\n"), inactive);
    }

    @Test
    void aBlockRightClickLeavesTheSeatForTwoTicks() {
        Session s = new Session(folder);
        s.run("join Alice op", "as Alice cw");
        Player alice = s.player("Alice");
        ArmorStand seat = s.live(ArmorStand.class);
        // After one tick the rider is off the seat but the seat stays alive; after the second tick
        // the same seat carries the rider again.
        s.run("rightclick Alice", "tick 1");
        assertNull(alice.getVehicle());
        assertTrue(seat.isValid());
        s.run("tick 1");
        assertSame(seat, alice.getVehicle());
    }

    @Test
    void theMannequinSwingsAndFollowsEquipmentAfterAGameModeChange() {
        Session s = new Session(folder);
        s.run("join Alice op", "as Alice cw", "swing Alice");
        Mannequin mannequin = s.live(Mannequin.class);
        assertEquals(1, mannequin.getSwings());
        s.run("equip Alice chest iron_chestplate", "gamemode Alice creative", "tick 1");
        assertEquals(Material.IRON_CHESTPLATE, mannequin.getEquipment().getChestplate().getType());
        // Changing to creative leaves the rider on the same seat.
        assertSame(s.live(ArmorStand.class), s.player("Alice").getVehicle());
        // The rider's own view of the chest slot keeps the item type and carries the
        // bravodex:hide_armor asset.
        assertEquals("IRON_CHESTPLATE[bravodex:hide_armor]", s.player("Alice").getSentEquipment(s.player("Alice")).get(EquipmentSlot.CHEST).toString());
    }
}
