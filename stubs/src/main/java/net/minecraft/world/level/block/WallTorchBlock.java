// Stand-in for Minecraft's WallTorchBlock (the game is not served here): its block state properties.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public final class WallTorchBlock {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    private WallTorchBlock() {
    }
}
