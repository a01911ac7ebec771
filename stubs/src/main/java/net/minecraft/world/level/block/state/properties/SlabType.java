// Stand-in for Minecraft's SlabType (the game is not served here): the values the mods set.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    BOTTOM
}
