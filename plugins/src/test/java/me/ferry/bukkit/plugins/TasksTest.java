/*
 * Tests the task helpers BetterBukkitRunnable, GrenadeItem, FireWorkProjectile and TaskQuery by
 * ticking a test server by hand. Grenade and Firework subclasses swap explosion, effect and
 * removal for fields that record the calls, and TaskQuery is checked for which thread each hook
 * runs on.
 */
package me.ferry.bukkit.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TasksTest {

    @TempDir
    File folder;

    /**
     * An item dropped at y 66 lands on the ground at 64 within a few ticks; one at 100000 is still
     * falling when every timer here runs out.
     */
    private static Item drop(Server server, double y) {
        World world = server.getWorld();
        return world.dropItemNaturally(new Location(world, 0, y, 0), new ItemStack(Material.CARROT));
    }

    @Test
    void runnableIsScheduledOnceAndCancelledAtItsFiftyFirstFailure() throws Exception {
        TestPlugin plugin = TestPlugin.start(folder, null);
        final RuntimeException failure = new IllegalStateException("broken");
        failure.setStackTrace(new StackTraceElement[0]);
        // A one-element array lets the anonymous runnable bump a count the test can read.
        final int[] runs = {0};
        final BetterBukkitRunnable task = new BetterBukkitRunnable() {
            @Override
            public void run() {
                runs[0]++;
                throw failure;
            }
        };
        // Before it is scheduled, getTaskId and cancel both throw IllegalStateException.
        assertThrows(IllegalStateException.class, task::getTaskId);
        assertThrows(IllegalStateException.class, task::cancel);
        task.runTaskTimer(plugin, 1, 1);
        // A runnable already scheduled refuses a second schedule.
        assertThrows(IllegalStateException.class, () -> task.runTaskLater(plugin, 1));

        // Delay 1 and period 1 allow up to 60 runs in 60 ticks; stopping at 51 shows the task is
        // cancelled at its 51st failure.
        plugin.getServer().tick(60);
        assertEquals(51, runs[0]);
        assertTrue(plugin.console().contains("SEVERE [Test] Error while running a task: java.lang.IllegalStateException: broken"));
        assertTrue(plugin.console().contains("SEVERE [Test] Task Failed Times:      51"));
    }

    private static class Grenade extends GrenadeItem {
        Location exploded;
        boolean removed;

        Grenade(Item item) {
            super(item);
        }

        @Override
        public void explode(Location at) {
            exploded = at;
        }

        @Override
        public void remove() {
            removed = true;
        }
    }

    @Test
    void grenadeClicksExplodesWhereItLandsOrIsRemovedWhenItsTimerRunsOut() throws Exception {
        TestPlugin plugin = TestPlugin.start(folder, null);
        Server server = plugin.getServer();
        server.execute("join alice");
        Item landing = drop(server, 66);
        Grenade grenade = new Grenade(landing);
        // Timer 5 for the grenade that lands; the dud's timer 1 runs out while it is still
        // falling.
        grenade.start(plugin, 5);
        Item falling = drop(server, 100000);
        Grenade dud = new Grenade(falling);
        dud.start(plugin, 1);
        server.tick(100);

        // The grenade explodes where it rests at y 64, is removed, and its item is no longer
        // valid.
        assertEquals(64, grenade.exploded.getY(), 1e-9);
        assertTrue(grenade.removed);
        assertFalse(landing.isValid());
        // Index 2 relies on alice having received exactly two lines before the grenade's click
        // sound.
        assertTrue(server.getPlayer("alice").received.get(2).startsWith("sound CLICK at "));
        // The dud is removed without exploding, and its item is gone too.
        assertNull(dud.exploded);
        assertTrue(dud.removed);
        assertFalse(falling.isValid());
    }

    private static class Firework extends FireWorkProjectile {
        Location exploded;
        int effects;
        int removals;

        Firework(Entity entity) {
            super(entity);
        }

        @Override
        public void explode(Location at) {
            exploded = at;
        }

        @Override
        public void playEfect(Location at) {
            effects++;
        }

        @Override
        public void remove(Entity grenate) {
            removals++;
        }
    }

    @Test
    void fireworkPlaysItsEffectAndExplodesWhereItStopsOrIsRemovedAfter100Runs() throws Exception {
        TestPlugin plugin = TestPlugin.start(folder, null);
        // The landing firework stops at y 64 and explodes there, removed once.
        Firework landing = new Firework(drop(plugin.getServer(), 66));
        landing.start(plugin, 1);
        Firework falling = new Firework(drop(plugin.getServer(), 100000));
        falling.start(plugin, 1);
        plugin.getServer().tick(200);

        assertEquals(64, landing.exploded.getY(), 1e-9);
        assertEquals(1, landing.removals);
        assertNull(falling.exploded);
        assertEquals(1, falling.removals);
        // The falling one plays its effect 101 times, is then removed once, and never explodes.
        assertEquals(101, falling.effects);
    }

    @Test
    void taskQueryHandlesInputsOffTheMainThreadUntilCancelled() throws Exception {
        TestPlugin plugin = TestPlugin.start(folder, null);
        final Server server = plugin.getServer();
        final List<Integer> results = new ArrayList<Integer>();
        TaskQuery<Integer, Integer, TestPlugin> query = new TaskQuery<Integer, Integer, TestPlugin>(plugin) {
            @Override
            protected Integer doQuery(Integer input) {
                // -1 marks a query run on the main thread
                return server.isPrimaryThread() ? -1 : input * 2;
            }

            // Results count only when this runs on the main thread; otherwise -2 goes in and the
            // expected list fails.
            @Override
            protected void queryEnded(List<Integer> result) {
                results.addAll(server.isPrimaryThread() ? result : Collections.singletonList(-2));
            }
        };
        // Inputs are queued before execute starts the background task.
        query.addToList(1);
        query.addToList(2);
        query.addToList(3);
        query.execute();
        // Ticks and sleeps up to 200 times, about a second, so the wait for async results ends
        // even if they never come.
        for (int i = 0; i < 200 && results.size() < 3; i++) {
            server.tick(1);
            Thread.sleep(5);
        }
        // Sorted so the check does not depend on the order the results arrive in.
        Collections.sort(results);
        assertEquals(Arrays.asList(2, 4, 6), results);

        // Cancelling with interrupt stops the background loop, so an input added later must add no
        // result.
        query.cancel(true);
        assertTrue(query.isCancelled());
        // an input added at the moment of the interrupt could still be taken
        Thread.sleep(100);
        query.addToList(4);
        for (int i = 0; i < 20; i++) {
            server.tick(1);
            Thread.sleep(5);
        }
        assertEquals(Arrays.asList(2, 4, 6), results);
    }
}
