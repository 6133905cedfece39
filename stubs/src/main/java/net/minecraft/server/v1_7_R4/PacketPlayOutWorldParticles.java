package net.minecraft.server.v1_7_R4;

/**
 * Stand-in for the packet that shows particles at a point.
 */
public class PacketPlayOutWorldParticles extends Packet {

    private final String name;
    private final float x;
    private final float y;
    private final float z;
    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;
    private final float speed;
    private final int count;

    public PacketPlayOutWorldParticles(String name, float x, float y, float z, float offsetX, float offsetY, float offsetZ, float speed, int count) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.speed = speed;
        this.count = count;
    }

    /**
     * Only here do the fields serve; the server's packet writes them to the network instead.
     */
    @Override
    public String toString() {
        return "particle " + name + " at " + x + " " + y + " " + z + " offset " + offsetX + " " + offsetY + " " + offsetZ
                + " speed " + speed + " count " + count;
    }
}
