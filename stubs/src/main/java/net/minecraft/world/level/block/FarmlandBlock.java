// Stand-in for Minecraft's FarmlandBlock (the game is not served here): its block state properties.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public final class FarmlandBlock {
    public static final Property<Integer> MOISTURE = new Property<>("moisture");

    private FarmlandBlock() {
    }
}
