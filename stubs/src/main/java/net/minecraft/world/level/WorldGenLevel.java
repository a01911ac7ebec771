// Stand-in for Minecraft's WorldGenLevel (the game is not served here): the world as a feature sees it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public interface WorldGenLevel {
    long getSeed();

    int getHeight(Heightmap.Types type, int x, int z);

    int getMinY();

    int getMaxY();

    FluidState getFluidState(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    BlockEntity getBlockEntity(BlockPos pos);
}
