/*
 * Tests drive the FerryEffects plugin through a server built in a temporary folder, typing console
 * lines and checking the text lines that each player and the console received. start loads the
 * plugin, joins three players at known distances and keeps their received lists. run feeds lines
 * in order, count tallies matching lines and last reads the newest line.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FerryEffects in the stand-in server, driven by console lines as a user types them. alice is at
 * the origin, bob 10 blocks away, carol 40.
 */
class FerryEffectsPluginTest {

    /**
     * JUnit gives each test a fresh folder, so files the plugin writes never carry over between
     * tests.
     */
    @TempDir
    File folder;
    private Server server;
    private List<String> console;
    private Player alice;
    private Player bob;
    private Player carol;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        PluginManager plugins = server.getPluginManager();
        // Loads from the compiled classes folder relative to the working directory, so the main
        // classes must be built before these tests run.
        plugins.enablePlugin(plugins.loadPlugin(new File("target/classes")));
        run("join alice", "join bob 10 64 0", "join carol 40 64 0");
        // Kept as a live reference: the tests read lines the console receives long after setup.
        console = server.getConsoleSender().received;
        alice = server.getPlayer("alice");
        bob = server.getPlayer("bob");
        carol = server.getPlayer("carol");
    }

    private void run(String... lines) {
        for (String line : lines) {
            server.execute(line);
        }
    }

    /**
     * Matches text anywhere in a line, so "particle" also counts every "particle heart ..." line.
     */
    private static int count(List<String> lines, String text) {
        int count = 0;
        for (String line : lines) {
            count += line.contains(text) ? 1 : 0;
        }
        return count;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list; it is called only after a command that
     * answers.
     */
    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }

    @Test
    void startsWithMetricsAndStopsWithItsTasks() {
        assertTrue(console.contains("INFO [FerryEffects] Metrics stand-in: no metrics are sent"));
        // The heart effect added here must send nothing on the ticks after stop, which shows stop
        // cancels the plugin's repeating task.
        run("as alice particle add heart");
        server.stop();
        run("tick 3");
        assertEquals(0, count(alice.received, "particle heart"));
        assertTrue(console.contains("INFO [FerryEffects] Stopped"));
    }

    @Test
    void addedEffectReachesPlayersWithin32BlocksEachTick() {
        run("as alice particle add heart", "tick 3");
        // The effect is drawn at 64 + 1.62 = 65.62, above alice's feet; bob, 10 blocks off, sees
        // the same particle at alice's spot on each of the 3 ticks.
        assertEquals(3, count(alice.received, "particle heart at 0.0 65.62 0.0 "));
        assertEquals(3, count(bob.received, "particle heart at 0.0 65.62 0.0 "));
        // carol at 40 blocks is past the 32-block reach, so she gets no particle line at all.
        assertEquals(0, count(carol.received, "particle"));
    }

    @Test
    void effectNamesMatchByPrefixDotsOrUnderscoresWithWitchMagicByDefault() {
        // alice is op so the 3-effect limit does not cut the five explosion matches; no name gives
        // witch.magic, lava_drip matches lava.drip, and mob.spell matches exactly rather than also
        // taking mob.spell.ambient.
        run("op alice", "as alice particle add", "as alice particle add explosion", "as alice particle add lava_drip",
                "as alice particle add mob.spell");
        assertEquals(1, count(alice.received, "Added effect: witch.magic"));
        assertEquals(5, count(alice.received, "Added effect: explosion."));
        assertEquals(1, count(alice.received, "Added effect: lava.drip"));
        assertEquals(1, count(alice.received, "Added effect: mob.spell"));
        assertEquals(0, count(alice.received, "Added effect: mob.spell.ambient"));
    }

    @Test
    void removeOrOffStopsOneEffectOrAllOfThem() {
        // off acts like remove for the one named effect, so only flame plays on the tick.
        run("as alice particle add heart", "as alice particle add flame", "as alice particle off heart", "tick 1");
        assertEquals(0, count(alice.received, "particle heart"));
        assertEquals(1, count(alice.received, "particle flame"));
        // remove with no name clears every effect; only flame was on, so 1 of the 47 effects
        // changed and 46 were skipped.
        run("as alice particle remove", "tick 1");
        assertEquals(1, count(alice.received, "particle flame"));
        assertTrue(last(alice.received).endsWith("Changed: 1 (added: 0, removed: 1), Skipped: 46"));
    }

    @Test
    void toggleAddsThenRemoves() {
        // The heart plays on the first tick only, between the toggle that adds it and the one that
        // removes it.
        run("as alice particle toggle heart", "tick 1", "as alice particle toggle heart", "tick 1");
        assertEquals(1, count(alice.received, "Added effect: heart"));
        assertEquals(1, count(alice.received, "Removed effect: heart"));
        assertEquals(1, count(alice.received, "particle heart"));
    }

    @Test
    void pulsePlaysAtOnceAndRefusesABadAmount() {
        // A pulse plays at once, without a tick; strength 3 shows as three particle lines at bob.
        run("as alice particle pulse heart alice 3");
        assertEquals(3, count(bob.received, "particle heart"));
        // Each refused amount (not a number, below 1, above 100) sends no particle, so bob's count
        // stays 3.
        run("as alice particle pulse heart alice x");
        assertTrue(last(alice.received).endsWith("Invalid strength for pulse"));
        run("as alice particle pulse heart alice 0");
        assertTrue(last(alice.received).endsWith("A pulse strength below 1 is actually useless...."));
        run("as alice particle pulse heart alice 101");
        assertTrue(last(alice.received).endsWith("A pulse strength above 100 is too much!"));
        assertEquals(3, count(bob.received, "particle heart"));
    }

    @Test
    void listMarksActiveEffects() {
        run("as alice particle add heart", "as alice particle list");
        // The list marks active effects with §a(y) and inactive ones with §c(n).
        assertEquals(1, count(alice.received, "\u00a7a(y)heart "));
        assertEquals(1, count(alice.received, "\u00a7c(n)flame "));
    }

    @Test
    void helpForNoArgumentHelpOrAnUnknownWord() {
        // No word, help and an unknown word each print the help text.
        run("as alice particle", "as alice particle help", "as alice particle dance");
        assertEquals(3, count(alice.received, "Welcome to FerryEffects Help."));
    }

    @Test
    void completesSubCommandsEffectsAndPlayers() {
        // Of the sub-commands only toggle begins with t; a dotted prefix completes to the whole
        // effect name, and a word after an effect name completes to player names.
        run("complete alice particle t");
        assertEquals("[toggle]", last(console));
        run("complete alice particle add explosion.h");
        assertEquals("[explosion.huge]", last(console));
        run("complete alice particle add heart b");
        assertEquals("[bob]", last(console));
    }

    @Test
    void permissionsTargetsAndEffectNamesAreChecked() {
        // bob is not op, so he may not target another player.
        run("as bob particle add heart alice");
        assertTrue(last(bob.received).contains("you do not have permission to perform this command."));
        // A line without "as" runs as the console; dave never joined.
        run("particle add heart dave");
        assertTrue(last(console).endsWith("Target player not found!"));
        run("as alice particle add nothing");
        assertTrue(last(alice.received).endsWith("No effects with that name found!"));
        // "all" for non-op alice stops at 3 effects, warning once: 3 added and 47 - 3 = 44
        // skipped.
        run("as alice particle add all");
        assertEquals(1, count(alice.received, "You dont have permissions to activate more than 3 effects"));
        assertTrue(last(alice.received).endsWith("Changed: 3 (added: 3, removed: 0), Skipped: 44"));
        // As op, bob gets all 47 effects on carol with nothing skipped.
        run("op bob", "as bob particle add all carol");
        assertTrue(last(bob.received).endsWith("Changed: 47 (added: 47, removed: 0)"));
    }

    @Test
    void pulseOfAllReachesTheTargetWithEveryKindOfEffect() {
        // Pulsing all plays every kind of effect on alice: particles, sounds, world effects,
        // entity effects and dropped items.
        run("as alice particle pulse all");
        for (String kind : new String[]{"particle ", "sound ANVIL_USE", "effect ENDER_SIGNAL", "effect STEP_SOUND",
            "entity effect HURT", "item CARROT"}) {
            assertTrue(count(alice.received, kind) > 0, kind);
        }
        // enchantmenttable is sent with speed 0.9 rather than the default 0.1, and bob sees it at
        // alice's position.
        assertTrue(bob.received.contains("particle enchantmenttable at 0.0 65.62 0.0 offset 0.5 0.5 0.5 speed 0.9 count 10"));
        // Entity effects reach only the target, never bystanders.
        assertEquals(0, count(bob.received, "entity effect"));
    }

    @Test
    void effectStopsOnceItsTargetHasLeft() {
        // bob sees the heart on the one tick before alice quits and none on the 3 ticks after.
        run("as alice particle add heart", "tick 1", "quit alice", "tick 3");
        assertEquals(1, count(bob.received, "particle heart"));
    }
}
