/*
 * Checks /cw turning ceiling walking on and off. The first toggle adds the post effect through a
 * console command and seats the player on an invisible marker armour stand. It also spawns a
 * mannequin with their name and a text display, hides the player from others and the mannequin
 * from them, and sends them masked armour. Gravity becomes -0.08 with flight allowed, and the
 * second toggle undoes each of these. Further tests cover a seat that cannot be mounted, the
 * warnings, targeting other players and bad arguments.
 */
package me.bravodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.datacomponent.DataComponentTypes;
import java.nio.file.Path;
import java.util.List;
import net.kyori.adventure.key.Key;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToggleTest {
    @TempDir
    Path folder;

    @Test
    void toggleSeatsHidesAndMasksThePlayerAndTheSecondToggleRestoresAll() {
        Session s = new Session(folder);
        s.run("join Alice op", "join Bob", "equip Alice head iron_helmet");
        Player alice = s.player("Alice");
        Player bob = s.player("Bob");
        String on = s.run("as Alice cw");
        assertTrue(on.contains("[CONSOLE runs] posteffect add Alice upsidedown:flip"), on);
        assertTrue(on.contains("[Alice] Ceiling walk turned ON for Alice."), on);
        ArmorStand seat = s.live(ArmorStand.class);
        Mannequin mannequin = s.live(Mannequin.class);
        TextDisplay name = s.live(TextDisplay.class);
        assertSame(seat, alice.getVehicle());
        assertTrue(seat.isInvisible() && seat.isMarker());
        // Right after the toggle, before any tick, the seat's height is expected to be exactly
        // 63.16.
        assertEquals(63.16, seat.getLocation().getY(), 1e-9);
        assertEquals("Alice", mannequin.getProfile().name());
        assertEquals("Alice", name.getText());
        // From top to bottom: mannequin, name display, seat.
        assertTrue(mannequin.getLocation().getY() > name.getLocation().getY() && name.getLocation().getY() > seat.getLocation().getY());
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        // The mannequin's own name tag is never shown, so only the text display names the player.
        assertEquals(Team.OptionStatus.NEVER, scoreboard.getEntryTeam(mannequin.getScoreboardEntryName()).getOption(Team.Option.NAME_TAG_VISIBILITY));
        assertTrue(alice.isInvisible());
        assertFalse(bob.canSee(alice));
        assertFalse(alice.canSee(mannequin));
        // Bob is sent an empty head slot for Alice, while Alice is sent her helmet with the
        // hide_armor asset, so her item stays in place but with a different asset id.
        assertEquals(Material.AIR, bob.getSentEquipment(alice).get(EquipmentSlot.HEAD).getType());
        assertEquals(Key.key("bravodex", "hide_armor"), alice.getSentEquipment(alice).get(EquipmentSlot.HEAD).getData(DataComponentTypes.EQUIPPABLE).assetId());
        assertEquals(-0.08, alice.getAttribute(Attribute.GRAVITY).getBaseValue());
        assertTrue(alice.getAllowFlight());

        String off = s.run("as Alice cw");
        assertTrue(off.contains("[CONSOLE runs] posteffect remove Alice upsidedown:flip") && off.contains("turned OFF for Alice."), off);
        assertNull(alice.getVehicle());
        // All three entities are removed, not just left behind by a dismount.
        assertFalse(seat.isValid() || mannequin.isValid() || name.isValid());
        // The mannequin's team entry goes too.
        assertNull(scoreboard.getEntryTeam(mannequin.getScoreboardEntryName()));
        assertFalse(alice.isInvisible() || alice.getAllowFlight());
        assertTrue(bob.canSee(alice));
        assertEquals(Material.IRON_HELMET, bob.getSentEquipment(alice).get(EquipmentSlot.HEAD).getType());
        assertEquals(0.08, alice.getAttribute(Attribute.GRAVITY).getBaseValue());
    }

    @Test
    void aSeatThatCannotBeMountedLeavesFlightAndArmourAsTheyWere() {
        Session s = new Session(folder);
        s.run("join Alice", "join Bob", "equip Alice head iron_helmet");
        Player alice = s.player("Alice");
        // Every dismount is cancelled from here on, so Alice cannot leave the armour stand she is
        // put on next.
        Bukkit.getServer().getPluginManager().registerEvents(new HeldSeat(), null);
        alice.getWorld().spawn(alice.getLocation(), ArmorStand.class, stand -> { }).addPassenger(alice);
        // The plug-in cannot mount her on its own seat, so it reports failure instead of turning
        // walking on.
        assertTrue(s.run("as Alice cw").contains("[Alice] Could not enable ceiling walking"));
        // Failure leaves flight, visibility and both views of the helmet as they were before the
        // toggle.
        assertFalse(alice.getAllowFlight() || alice.isInvisible());
        assertEquals(Material.IRON_HELMET, s.player("Bob").getSentEquipment(alice).get(EquipmentSlot.HEAD).getType());
        assertEquals(Material.IRON_HELMET, alice.getSentEquipment(alice).get(EquipmentSlot.HEAD).getType());
    }

    /** Another plug-in's seat that its rider cannot leave. */
    public static class HeldSeat implements Listener {
        @EventHandler public void onDismount(EntityDismountEvent e) { e.setCancelled(true); }
    }

    @Test
    void warningsFollowTheGameModeTheHideFlagAndTheConfigSwitches() {
        Session s = new Session(folder.resolve("default"));
        s.run("join Alice op");
        String survival = s.run("as Alice cw");
        // In survival the mouse tip is shown and the creative warning is not.
        assertTrue(survival.contains("[Ceiling-walk TIP]") && !survival.contains("[Warning]"), survival);
        assertTrue(s.run("as Alice cw hide-mouse-warning").contains("Mouse inversion warning hidden."));
        s.run("gamemode Alice spectator");
        String spectator = s.run("as Alice cw");
        // With the mouse warning hidden, a toggle in spectator shows only the
        // creative-or-spectator warning.
        assertTrue(spectator.contains("[Warning]: Toggeling /cw while in creative or spectator") && !spectator.contains("TIP"), spectator);
        // This is Alice's second cw, so gravity is expected back at the normal 0.08.
        assertEquals(0.08, s.player("Alice").getAttribute(Attribute.GRAVITY).getBaseValue());

        // Both warnings are switched off in config, so a toggle in creative prints neither.
        Session off = new Session(folder.resolve("off"), "creative-warning:", "  enabled: false", "mouse-warning:", "  enabled: false");
        off.run("join Alice op", "gamemode Alice creative");
        String creative = off.run("as Alice cw");
        assertTrue(creative.contains("turned ON") && !creative.contains("[Warning]") && !creative.contains("TIP"), creative);
    }

    @Test
    void othersNeedThePermissionAndAnOnlinePlayer() {
        Session s = new Session(folder);
        s.run("join Alice", "join Bob");
        // A non-operator naming another player is refused.
        assertTrue(s.run("as Bob cw Alice").contains("[Bob] You don't have permission to toggle other players."));
        assertTrue(s.run("cw toggle Carol").contains("[console] Player not found: Carol"));
        assertTrue(s.run("cw toggle Alice true").contains("[console] Ceiling walk turned ON for Alice."));
        // Setting walking on while it is already on still replies turned ON but sends no
        // posteffect command.
        String again = s.run("cw Alice true");
        assertTrue(again.contains("turned ON for Alice.") && !again.contains("posteffect"), again);
        // A player may set their own state with only a value.
        assertTrue(s.run("as Alice cw false").contains("turned OFF for Alice."));
    }

    @Test
    void badArgumentsShowTheUsage() {
        Session s = new Session(folder);
        s.run("join Alice op");
        // From the console, bare cw or cw with only a value gives usage, as do a bad value and two
        // values.
        for (String line : List.of("cw", "cw true", "cw Alice maybe", "as Alice cw true false"))
            assertTrue(s.run(line).contains("Usage: /cw [toggle|autojump|f5-mode] [player] [true|false]"), line);
        // None of these lines seated Alice.
        assertNull(s.player("Alice").getVehicle());
    }
}
