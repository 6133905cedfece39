package org.bukkit;

/**
 * Stand-in for Bukkit's materials, those the plugins use, with their Minecraft 1.7 ids.
 */
public enum Material {

    WATER(8), LAVA(10), LAPIS_BLOCK(22), OBSIDIAN(49), FIRE(51), ENDER_PORTAL(119), CARROT(141),
    REDSTONE_BLOCK(152), QUARTZ_BLOCK(155);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    /**
     * Ids below 256 are blocks, the rest items.
     */
    public boolean isBlock() {
        return id < 256;
    }
}
