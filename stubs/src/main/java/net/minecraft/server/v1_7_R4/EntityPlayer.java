package net.minecraft.server.v1_7_R4;

import org.bukkit.entity.Player;

/**
 * Stand-in for the server's own player entity: its connection.
 */
public class EntityPlayer {

    public final PlayerConnection playerConnection;

    public EntityPlayer(Player player) {
        this.playerConnection = new PlayerConnection(player);
    }
}
