/*
 * Checks the seat's movement under a ceiling. Each case fills a stone slab whose underside is at y
 * 67, lets the rider settle for ten ticks, then steers with input lines and reads the seat
 * position. The standing body box reaches the seat's y plus 0.84 plus 1.70. The tests expect that
 * top to rest just under the ceiling, a jump to push 0.42 down, crouching to raise the seat by
 * 0.70 and stop near an edge, a wall to block while the free axis slides, and auto-jump to climb
 * to a lower ceiling.
 */
package me.bravodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.bukkit.Location;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.bukkit.entity.Pose;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MovementTest {
    @TempDir
    Path folder;

    /** Alice resting under a stone ceiling whose underside is at y 67, for z up to 15 unless given. */
    private Session underCeiling(String... lines) {
        Session s = new Session(folder);
        s.run("join Alice op", "fill -5 67 -5 5 67 15 stone");
        // The extra lines run after the ceiling is placed and before cw, so they reshape the
        // blocks before the seat settles.
        s.run(lines);
        s.run("as Alice cw", "tick 10");
        return s;
    }

    /**
     * Throws a NullPointerException if Alice has no vehicle, so every caller relies on walking
     * being on.
     */
    private static Location seat(Session s) { return s.player("Alice").getVehicle().getLocation(); }

    /** The top of the standing body box, which rests against the ceiling. */
    private static double top(Session s) { return seat(s).getY() + 0.84 + 1.70; }

    @Test
    void theSeatRisesToTheCeilingAndWalksUnderIt() {
        Session s = underCeiling();
        // The top may touch y 67 but must lie within 0.1 of it, so the seat rose until the box met
        // the ceiling.
        assertTrue(top(s) <= 67 && top(s) > 66.9, "top " + top(s));
        double y = seat(s).getY();
        s.run("input Alice forward", "tick 5");
        // Five ticks of forward input move the seat from z 0.5 to exactly 1.5, one block, while x
        // and the height stay put and the rider's own y equals the seat's.
        assertEquals(1.5, seat(s).getZ(), 1e-9);
        assertEquals(0.5, seat(s).getX(), 1e-9);
        assertEquals(y, seat(s).getY(), 1e-9);
        assertEquals(y, s.player("Alice").getLocation().getY(), 1e-9);
    }

    @Test
    void aJumpPushesAwayFromTheCeilingOncePerPress() {
        Session s = underCeiling();
        double rest = seat(s).getY();
        assertTrue(s.run("jump Alice").contains("Alice jumps: cancelled"));
        s.run("tick 1");
        // The jump moves the seat 0.42 away from the ceiling in the first tick, and twenty ticks
        // later it is back within 0.08 of rest.
        assertEquals(rest - 0.42, seat(s).getY(), 1e-9);
        s.run("tick 20");
        assertEquals(rest, seat(s).getY(), 0.08);
        double before = seat(s).getY();
        // A jump key held through the input line gives the same 0.42 push as the jump event.
        s.run("input Alice jump", "tick 1");
        assertEquals(before - 0.42, seat(s).getY(), 1e-9);
        s.run("tick 30");
        assertEquals(rest, seat(s).getY(), 0.08);
    }

    @Test
    void crouchingLiftsTheSeatAndKeepsToTheEdge() {
        // Clearing the ceiling from z 2 onward leaves an edge at z 2 that the crouching rider
        // walks toward.
        Session s = underCeiling("fill -5 67 2 5 67 15 air");
        double rest = seat(s).getY();
        assertTrue(s.run("sneak Alice true").contains("Alice sneaks: cancelled"));
        s.run("input Alice forward", "tick 60");
        // Sixty ticks of crouching end with the seat exactly 0.70 higher than at rest.
        assertEquals(rest + 0.70, seat(s).getY(), 1e-9);
        // The seat stops a little past the edge, between 2.2 and 2.3, instead of walking on into
        // the cleared area.
        assertTrue(seat(s).getZ() > 2.2 && seat(s).getZ() < 2.3, "z " + seat(s).getZ());
        // Only the mannequin shows the crouch; the rider's own pose stays standing.
        assertEquals(Pose.SNEAKING, s.live(Mannequin.class).getPose());
        assertEquals(Pose.STANDING, s.player("Alice").getPose());
    }

    @Test
    void aFlushWallBlocksTheStepAndTheFreeAxisSlides() {
        // A second stone layer at y 66 from z 3 hangs one block below the ceiling, forming a wall
        // whose face is at z 3.
        Session s = underCeiling("fill -5 66 3 5 66 15 stone");
        s.run("as Alice cw autojump false", "input Alice forward left", "tick 20");
        // With auto-jump off, forward input stops z at the wall face, 2.7 at most, while the left
        // input keeps x moving below -1.5.
        assertTrue(seat(s).getZ() > 2.6 && seat(s).getZ() <= 2.7, "z " + seat(s).getZ());
        assertTrue(seat(s).getX() < -1.5, "x " + seat(s).getX());
        assertTrue(top(s) > 66.9);
    }

    @Test
    void autoJumpCarriesOverTheWallToTheLowerCeiling() {
        Session s = underCeiling("fill -5 66 3 5 66 15 stone");
        s.run("input Alice forward", "tick 30");
        // With auto-jump on, the same wall is climbed: z passes 3.3 and the box top settles just
        // under the new underside at y 66.
        assertTrue(seat(s).getZ() > 3.3, "z " + seat(s).getZ());
        assertTrue(top(s) <= 66 && top(s) > 65.9, "top " + top(s));
    }
}
