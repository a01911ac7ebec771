// Stand-in for Minecraft's DoubleBlockHalf (the game is not served here): the values the mods set.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    LOWER, UPPER
}
