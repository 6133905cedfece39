package me.ferry.bukkit.plugins;

import java.util.Arrays;

/**
 * Tells by Minecraft 1.7 block type id whether sight stops at a block.
 */
public class BlockUtil {

    /**
     * Sorted ids of the blocks sight passes through: air, water, lava, plants, torches, fire,
     * redstone, signs, ladders, rails, levers, buttons, plates, snow, portals, vines and the like.
     */
    private static final int[] SEE_THROUGH = {0, 6, 8, 9, 10, 11, 27, 28, 30, 31, 32, 37, 38, 39, 40, 50, 51, 55,
        59, 63, 65, 66, 68, 69, 70, 72, 75, 76, 77, 78, 83, 90, 93, 94, 104, 105, 106, 111, 115, 119, 131, 132, 141,
        142, 143, 147, 148, 149, 150, 157, 171, 175};

    public boolean isSolid(int id) {
        return Arrays.binarySearch(SEE_THROUGH, id) < 0;
    }
}
