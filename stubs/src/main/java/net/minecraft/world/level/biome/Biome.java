// Stand-in for Minecraft's Biome (the game is not served here): a biome, known by its key.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {
    }
}
