package net.minecraft.server.v1_7_R4;

/**
 * Stand-in for a packet the server sends; its text is what the player is shown.
 */
public abstract class Packet {
}
