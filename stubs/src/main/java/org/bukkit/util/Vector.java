package org.bukkit.util;

/**
 * Stand-in for Bukkit's vector. Equal when every coordinate is within 0.000001.
 */
public class Vector {

    private static final double EPSILON = 0.000001;
    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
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

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Vector)) {
            return false;
        }
        Vector other = (Vector) obj;
        return Math.abs(x - other.x) < EPSILON && Math.abs(y - other.y) < EPSILON && Math.abs(z - other.z) < EPSILON;
    }

    @Override
    public int hashCode() {
        // The hash is fixed at 0 in this stub, unlike Bukkit, which hashes the coordinates' bits.
        return 0;
    }
}
