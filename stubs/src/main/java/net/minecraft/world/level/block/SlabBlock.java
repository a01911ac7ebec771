// Stand-in for Minecraft's SlabBlock (the game is not served here): its block state properties.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;

public final class SlabBlock {
    public static final Property<SlabType> TYPE = new Property<>("type");

    private SlabBlock() {
    }
}
