// Stand-in for Minecraft's BlockState (the game is not served here): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block block, Map<Property<?>, Object> values) {
    /**
     * Any property can be set here, even one the block lacks; Minecraft throws
     * IllegalArgumentException.
     */
    public <T> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, Map.copyOf(changed));
    }

    /**
     * A property never set reads as null here, where Minecraft throws for a property the block
     * lacks.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        return (T) values.get(property);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block.equals(other);
    }

    public boolean is(TagKey<Block> tag) {
        return tag.values().contains(block);
    }

    public boolean isAir() {
        return is(Blocks.AIR);
    }

    public FluidState getFluidState() {
        return new FluidState(!block.holdsWater());
    }

    public VoxelShape getCollisionShape(WorldGenLevel level, BlockPos pos) {
        return new VoxelShape(!block.hasCollision());
    }
}
