// Stand-in for Minecraft's ServerPlayer (the game is not served here): a level and a position.
package net.minecraft.server.level;

public class ServerPlayer {
    private final ServerLevel level;
    private double x;
    private double y;
    private double z;

    public ServerPlayer(ServerLevel level, double x, double y, double z) {
        this.level = level;
        teleportTo(x, y, z);
    }

    public ServerLevel level() {
        return level;
    }

    public void teleportTo(double x, double y, double z) {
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
}
