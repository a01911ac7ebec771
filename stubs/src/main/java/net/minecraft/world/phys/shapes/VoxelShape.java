// Stand-in for Minecraft's VoxelShape (the game is not served here): whether a block has a collision box.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean isEmpty) {
}
