// Stand-in for Minecraft's Block (the game is not served here): a name, whether it has a collision
// box, and whether it holds water.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public record Block(String name, boolean hasCollision, boolean holdsWater) {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of());
    }
}
