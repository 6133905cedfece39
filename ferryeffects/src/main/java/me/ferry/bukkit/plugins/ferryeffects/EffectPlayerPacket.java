/*
 * Sends one particle packet straight to one player's connection, built from the effect name, the
 * location's coordinates narrowed to float, and the spread, speed and count fixed when the object
 * is made.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import net.minecraft.server.v1_7_R4.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class EffectPlayerPacket implements EffectPlayer {

    private final String name;
    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;
    private final float speed;
    private final int count;

    /**
     * Uses a spread of half a block on each axis, speed 0.1 and 10 particles per packet.
     */
    public EffectPlayerPacket(String name) {
        this(name, 0.5f, 0.5f, 0.5f, 0.1f, 10);
    }

    public EffectPlayerPacket(String name, float offsetX, float offsetY, float offsetZ, float speed, int count) {
        this.name = name;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.speed = speed;
        this.count = count;
    }

    /**
     * forceEffect is not read, and the packet goes only to the given player; a Player that is not
     * a CraftPlayer makes the cast throw ClassCastException.
     */
    @Override
    public void applyEffect(Player player, Location loc, boolean forceEffect) throws Exception {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutWorldParticles(name,
                (float) loc.getX(), (float) loc.getY(), (float) loc.getZ(), offsetX, offsetY, offsetZ, speed, count));
    }
}
