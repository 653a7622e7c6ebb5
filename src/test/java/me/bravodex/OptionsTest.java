/*
 * Exercises the /cw option subcommands through Session. Auto-jump, f5-mode and hide-mouse-warning
 * set or flip a value and reply with the resulting state; reload rereads config.yml and data.yml;
 * help, about and version answer anyone; tab completion offers subcommands, values and player
 * names. Changing another player's options needs operator rights, and each malformed line must
 * print the usage text. Several checks read data.yml right after a command, so preferences must be
 * written to disk by the time the command returns.
 */
package me.bravodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionsTest {
    @TempDir
    Path folder;

    /**
     * Only the start of the usage text, so it matches the usage line of any subcommand.
     */
    private static final String USAGE = "Usage: /cw";

    @Test
    void autoJumpFlipsOrIsSetForSelfAndOthers() {
        Session s = new Session(folder);
        s.run("join Alice op", "join Bob");
        // Auto-jump starts on, so non-operator Bob flipping his own gives OFF; the reply restates
        // the walking state and both options.
        assertTrue(s.run("as Bob cw autojump").contains("[Bob] Ceiling walk turned OFF for Bob.\nF5-mode: OFF, Auto-Jump: OFF"));
        // Without a value the named player's setting flips back, here from OFF to ON.
        assertTrue(s.run("as Alice cw autojump Bob").contains("Auto-Jump: ON"));
        // The console may name any online player and set the value outright.
        assertTrue(s.run("cw autojump Bob false").contains("[console] Ceiling walk turned OFF for Bob.\nF5-mode: OFF, Auto-Jump: OFF"));
        assertTrue(s.file("plugins/BravoDex/data.yml").contains("autojump: false"));
        assertTrue(s.run("as Bob cw autojump Alice").contains("You don't have permission to change other players' auto-jump."));
        assertTrue(s.run("cw autojump Carol").contains("Player not found: Carol"));
        // Each line is malformed: the console names no player, two values are given, or a value is
        // neither true nor false.
        for (String line : List.of("cw autojump", "cw autojump true", "as Alice cw autojump true false", "as Alice cw autojump Bob maybe"))
            assertTrue(s.run(line).contains(USAGE), line);
    }

    @Test
    void f5ModeShowsTheOwnMannequinToItsPlayerOnly() {
        Session s = new Session(folder);
        s.run("join Alice op", "as Alice cw");
        Player alice = s.player("Alice");
        Mannequin mannequin = s.live(Mannequin.class);
        assertTrue(s.run("as Alice cw f5-mode").contains("F5-mode: ON"));
        // F5-mode lets the owner see their own mannequin; turning it off with the short f5 name
        // hides it again.
        assertTrue(alice.canSee(mannequin));
        s.run("as Alice cw f5 false");
        assertFalse(alice.canSee(mannequin));
        // The console without a player, a value other than true or false, and two values each give
        // the usage.
        for (String line : List.of("cw f5", "as Alice cw f5 maybe", "as Alice cw f5mode true true"))
            assertTrue(s.run(line).contains(USAGE), line);
    }

    @Test
    void theMouseWarningFlagIsSavedForPlayersOnly() {
        Session s = new Session(folder);
        s.run("join Alice op");
        assertTrue(s.run("as Alice cw hide-mouse-warning").contains("Mouse inversion warning hidden."));
        assertTrue(s.run("as Alice cw hide-mouse-warning false").contains("Mouse inversion warning shown."));
        assertTrue(s.file("plugins/BravoDex/data.yml").contains("hide-mouse-warning: false"));
        // Only true and false are accepted, so yes prints the usage; the console is refused
        // because the flag is kept per player.
        assertTrue(s.run("as Alice cw hide-mouse-warning yes").contains(USAGE));
        assertTrue(s.run("cw hide-mouse-warning").contains("[console] This command can only be used by players."));
    }

    @Test
    void reloadRereadsConfigAndPlayerDataForOperators() throws IOException {
        Session s = new Session(folder);
        s.run("join Alice op", "join Bob");
        assertTrue(s.run("as Bob cw reload").contains("You don't have permission to reload BravoDex."));
        Path config = folder.resolve("plugins/BravoDex/config.yml");
        // The default post effect name is swapped in the file, so the reread config shows in the
        // next posteffect command.
        Files.writeString(config, Files.readString(config).replace("upsidedown:flip", "test:spin"));
        // data.yml is overwritten to turn Alice's auto-jump off, keyed by her UUID under players.
        Files.writeString(folder.resolve("plugins/BravoDex/data.yml"), "players:\n  " + s.player("Alice").getUniqueId() + ":\n    autojump: false\n");
        assertTrue(s.run("as Alice cw reload").contains("[Alice] BravoDex config and data.yml reloaded."));
        String on = s.run("as Alice cw");
        // The next toggle uses both reread values: the new effect and the stored auto-jump
        // setting.
        assertTrue(on.contains("posteffect add Alice test:spin") && on.contains("Auto-Jump: OFF"), on);
    }

    @Test
    void helpAboutAndVersionAnswerAnyone() {
        Session s = new Session(folder);
        s.run("join Bob");
        String help = s.run("as Bob cw help");
        // Help entries are matched with their trailing newline, so each must end its own line.
        assertTrue(help.contains("- /cw reload (reload config.yml and data.yml)\n") && help.contains("- /cw version (show version info)\n"), help);
        assertTrue(s.run("as Bob cw about").contains("[Bob] BravoDex - inverted-gravity ceiling walking."));
        assertTrue(s.run("as Bob cw version").contains("[Bob] BravoDex version 1.0.0"));
    }

    @Test
    void tabCompletionOffersSubcommandsValuesAndNamesByPermission() {
        Session s = new Session(folder);
        s.run("join Alice op", "join Bob");
        // An empty word lists all subcommands in alphabetical order, reload included, even for
        // non-operator Bob.
        assertEquals("completions: about autojump f5-mode help hide-mouse-warning reload toggle version\n", s.run("tab Bob cw "));
        // Matching ignores case, so TO completes to toggle.
        assertEquals("completions: toggle\n", s.run("tab Bob cw TO"));
        assertEquals("completions: false true\n", s.run("tab Bob cw autojump "));
        // Operator Alice is also offered online player names, ahead of the values.
        assertEquals("completions: Alice Bob false true\n", s.run("tab Alice cw autojump "));
        assertEquals("completions: true\n", s.run("tab Bob cw toggle t"));
        assertEquals("completions: false\n", s.run("tab Bob cw hide-mouse-warning f"));
        // After a value nothing more is offered, and the empty list still prints its label.
        assertEquals("completions: \n", s.run("tab Bob cw toggle true "));
    }
}
