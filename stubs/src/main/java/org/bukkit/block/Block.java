package org.bukkit.block;

/**
 * Stand-in for a block of the one flat world: stone (type 1) below y = 64, air (0) from there up.
 */
public class Block {

    private final int x;
    private final int y;
    private final int z;

    public Block(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int getTypeId() {
        return y < 64 ? 1 : 0;
    }
}
