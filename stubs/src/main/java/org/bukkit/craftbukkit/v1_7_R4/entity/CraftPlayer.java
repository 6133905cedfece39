package org.bukkit.craftbukkit.v1_7_R4.entity;

import net.minecraft.server.v1_7_R4.EntityPlayer;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Stand-in for the server's player class; every player of the stand-in server is one.
 */
public class CraftPlayer extends Player {

    private final EntityPlayer handle = new EntityPlayer(this);

    public CraftPlayer(String name, Location location) {
        super(name, location);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
