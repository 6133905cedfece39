package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Stand-in for a living entity; its eyes are a player's height, 1.62, above its feet.
 */
public class LivingEntity extends Entity {

    public LivingEntity(Location location) {
        super(location);
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }
}
