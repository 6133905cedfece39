/*
 * Tests SafeBlockIterator's sight queries for a player placed by a join line giving position and
 * optionally yaw and pitch, over ground whose top stone lies at y 63.
 */
package me.ferry.bukkit.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SafeBlockIteratorTest {

    @TempDir
    File folder;

    /**
     * Compares y, z and type id as one string, so a failure shows all three together.
     */
    private static void assertBlock(int y, int z, int type, Block block) {
        assertEquals(y + " " + z + " " + type, block.getY() + " " + block.getZ() + " " + block.getTypeId());
    }

    @Test
    void lookingDownTheTargetIsTheStoneBelow() throws Exception {
        TestPlugin plugin = TestPlugin.start(folder, null);
        // Pitch 90 looks straight down from the eyes at 65.62.
        plugin.getServer().execute("join alice 0.5 64 0.5 0 90");
        Player alice = plugin.getServer().getPlayer("alice");

        assertBlock(63, 0, 1, SafeBlockIterator.getTargetBlock(plugin, alice, 10));
        // The last two are the last air block passed (y 64) and the stone that stopped the sight
        // (y 63).
        List<Block> lastTwo = SafeBlockIterator.getLastTwoTargetBlocks(plugin, alice, 10);
        assertEquals(2, lastTwo.size());
        assertBlock(64, 0, 0, lastTwo.get(0));
        assertBlock(63, 0, 1, lastTwo.get(1));
    }

    @Test
    void lookingLevelTheSightEndsInAirAtTheDistanceCutTo120() throws Exception {
        TestPlugin plugin = TestPlugin.start(folder, null);
        // Yaw 0 and pitch 0 look level along +z, through the air at the eye block y 65.
        plugin.getServer().execute("join alice 0.5 64 0.5");
        Player alice = plugin.getServer().getPlayer("alice");

        assertBlock(65, 50, 0, SafeBlockIterator.getTargetBlock(plugin, alice, 50));
        // Asked for 500, the line is cut to 120: blocks z 0 to z 120 inclusive make 121.
        List<Block> line = SafeBlockIterator.getLineOfSight(plugin, alice, 500);
        assertEquals(121, line.size());
        assertBlock(65, 0, 0, line.get(0));
        assertBlock(65, 120, 0, line.get(120));
    }
}
