package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Stand-in for Bukkit's location: a point in a world with a facing (yaw and pitch in degrees).
 */
public class Location {

    private final World world;
    private double x;
    private double y;
    private double z;
    private final float yaw;
    private final float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Block getBlock() {
        return new Block((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /**
     * Ignores the worlds, where Bukkit's throws for a null location or one in another world.
     */
    public double distanceSquared(Location other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    /**
     * The unit vector the facing points along: yaw 0 looks to +z, pitch 90 straight down.
     */
    public Vector getDirection() {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        return new Vector(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        // Only the coordinates, unlike Bukkit's, which also names the world, pitch and yaw.
        return x + " " + y + " " + z;
    }
}
