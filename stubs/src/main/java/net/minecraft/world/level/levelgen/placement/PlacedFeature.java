// Stand-in for Minecraft's PlacedFeature (the game is not served here): a placed feature, read from the data pack.
package net.minecraft.world.level.levelgen.placement;

public final class PlacedFeature {
    private PlacedFeature() {
    }
}
