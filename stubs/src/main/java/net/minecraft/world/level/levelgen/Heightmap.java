// Stand-in for Minecraft's Heightmap (the game is not served here): the heightmap types the mods read.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }

    private Heightmap() {
    }
}
