// Stand-in for Minecraft's FluidState (the game is not served here): whether a block holds a fluid.
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty) {
}
