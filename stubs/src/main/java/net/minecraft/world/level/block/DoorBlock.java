// Stand-in for Minecraft's DoorBlock (the game is not served here): its block state properties.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Unlike Minecraft's DoorBlock, no POWERED property is declared here.
 */
public final class DoorBlock {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final Property<DoorHingeSide> HINGE = new Property<>("hinge");
    public static final Property<Boolean> OPEN = new Property<>("open");
    public static final Property<DoubleBlockHalf> HALF = new Property<>("half");

    private DoorBlock() {
    }
}
