package net.minecraft.server.v1_7_R4;

import org.bukkit.entity.Player;

/**
 * Stand-in for a player's network connection: a packet sent is what the player receives.
 */
public class PlayerConnection {

    private final Player player;

    public PlayerConnection(Player player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        player.receive(packet.toString());
    }
}
