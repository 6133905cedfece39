/*
 * Walks the blocks along a living entity's line of sight using Bukkit's BlockIterator. The wrapper
 * turns the "Start block missed in BlockIterator" IllegalStateException into an empty iteration
 * instead of a failure. The static helpers cap the distance at 120 and stop at the first block
 * BlockUtil reports solid. They keep a sliding window of the last maxLength blocks, where 0 means
 * unlimited.
 */
package me.ferry.bukkit.plugins;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.util.BlockIterator;

public class SafeBlockIterator implements Iterator<Block> {
    public static List<Block> getLastTwoTargetBlocks(PluginBase plugin, LivingEntity ent, int maxDistance) {
        return getLineOfSight(plugin, ent, maxDistance, 2);
    }

    private static List<Block> getLineOfSight(PluginBase plugin, LivingEntity ent, int maxDistance, int maxLength) {
        // Requests beyond 120 blocks are clamped.
        if (maxDistance > 120) {
            maxDistance = 120;
        }

        ArrayList<Block> blocks = new ArrayList<Block>();
        Iterator<Block> itr = new SafeBlockIterator(ent, maxDistance);

        final BlockUtil bl = plugin.getBlockUtil();

        while (itr.hasNext()) {
            Block block = itr.next();
            blocks.add(block);

            // check length
            if ((maxLength != 0) && (blocks.size() > maxLength)) {
                blocks.remove(0);
            }

            // The solid block has already been added, so it ends the list.
            if (bl.isSolid(block.getTypeId())) {
                break;
            }
        }
        return blocks;
    }

    public static List<Block> getLineOfSight(PluginBase plugin, LivingEntity ent, int maxDistance) {
        return getLineOfSight(plugin, ent, maxDistance, 0);
    }

    public static Block getTargetBlock(PluginBase plugin, LivingEntity ent, int maxDistance) {
        List<Block> blocks = getLineOfSight(plugin, ent, maxDistance, 1);
        // With length 1 the list holds the solid hit or the last block in range; it is empty only
        // when nothing was iterated, and then the entity's own location block is returned.
        if (blocks.isEmpty()) {
            return ent.getLocation().getBlock();
        } else {
            return blocks.get(0);
        }
    }

    final BlockIterator blocks;

    public SafeBlockIterator(LivingEntity ent, int distance) {
        BlockIterator bl = null;

        try {
            bl = new BlockIterator(ent, distance);
        } catch (IllegalStateException err) {
            // Any other IllegalStateException is rethrown; for this message bl stays null.
            if (!err.getMessage().equals("Start block missed in BlockIterator")) {
                throw err;
            }
        }

        blocks = bl;
    }

    @Override
    public boolean hasNext() {
        // Null means construction hit the start-block failure, which yields an empty iteration.
        if (blocks == null) {
            return false;
        }
        return blocks.hasNext();
    }

    @Override
    public Block next() {
        if (blocks == null) {
            throw new NoSuchElementException();
        }
        return blocks.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
