package org.bukkit.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

/**
 * Stand-in for Bukkit's block iterator: the blocks that the line from the entity's eyes along its
 * facing passes through, the eye block first, while the line has gone no farther than maxDistance.
 */
public class BlockIterator implements Iterator<Block> {

    private final int maxDistance;
    private final int[] block = new int[3];
    private final int[] step = new int[3];
    /** Distance along the line to the next block boundary on each axis, and between two of them. */
    private final double[] boundary = new double[3];
    private final double[] delta = new double[3];
    /** Distance along the line at which it enters the current block. */
    private double entered = 0;

    public BlockIterator(LivingEntity entity, int maxDistance) {
        this.maxDistance = maxDistance;
        Location eye = entity.getEyeLocation();
        Vector dir = eye.getDirection();
        double[] start = {eye.getX(), eye.getY(), eye.getZ()};
        double[] direction = {dir.getX(), dir.getY(), dir.getZ()};
        for (int i = 0; i < 3; i++) {
            block[i] = (int) Math.floor(start[i]);
            step[i] = direction[i] > 0 ? 1 : -1;
            delta[i] = Math.abs(1 / direction[i]);
            double toEdge = direction[i] > 0 ? block[i] + 1 - start[i] : start[i] - block[i];
            boundary[i] = direction[i] == 0 ? Double.POSITIVE_INFINITY : toEdge * delta[i];
        }
    }

    @Override
    public boolean hasNext() {
        return entered <= maxDistance;
    }

    @Override
    public Block next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Block current = new Block(block[0], block[1], block[2]);
        int axis = boundary[0] < boundary[1] ? (boundary[0] < boundary[2] ? 0 : 2) : (boundary[1] < boundary[2] ? 1 : 2);
        entered = boundary[axis];
        block[axis] += step[axis];
        boundary[axis] += delta[axis];
        return current;
    }
}
