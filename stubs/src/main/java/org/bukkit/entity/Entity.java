package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for an entity of the server's world. Removed entities are no longer valid.
 */
public class Entity {

    protected Location location;
    private boolean valid = true;

    public Entity(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
    }
}
