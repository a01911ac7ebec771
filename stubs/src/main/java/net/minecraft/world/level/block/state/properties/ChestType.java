// Stand-in for Minecraft's ChestType (the game is not served here): the values the mods set.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE
}
