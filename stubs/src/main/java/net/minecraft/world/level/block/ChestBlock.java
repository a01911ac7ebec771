// Stand-in for Minecraft's ChestBlock (the game is not served here): its block state properties.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public final class ChestBlock {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final Property<ChestType> TYPE = new Property<>("type");

    private ChestBlock() {
    }
}
