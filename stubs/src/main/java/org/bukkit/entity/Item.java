package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/**
 * Stand-in for a dropped item: each tick it moves by its velocity, falls and comes to rest on the
 * ground; it is gone once it has lived 6000 ticks.
 */
public class Item extends Entity {

    private Vector velocity;
    private int pickupDelay;
    private int ticksLived;
    private int fireTicks;

    public Item(Location location, Vector velocity) {
        super(location);
        this.velocity = velocity;
    }

    /**
     * Stored only: nothing here picks items up, so the delay changes nothing.
     */
    public void setPickupDelay(int delay) {
        this.pickupDelay = delay;
    }

    public void setTicksLived(int ticks) {
        this.ticksLived = ticks;
    }

    /**
     * Only counts down here; the item never burns or takes damage.
     */
    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    public Vector getVelocity() {
        return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public void tick() {
        if (++ticksLived >= 6000) {
            remove();
            return;
        }
        if (fireTicks > 0) {
            fireTicks--;
        }
        velocity = new Vector(velocity.getX(), velocity.getY() - 0.04, velocity.getZ());
        location.add(velocity.getX(), velocity.getY(), velocity.getZ());
        if (location.getBlock().getTypeId() != 0) {
            location = new Location(location.getWorld(), location.getX(), Math.floor(location.getY()) + 1, location.getZ());
            velocity = new Vector(0, 0, 0);
        }
        velocity.multiply(0.98);
    }
}
