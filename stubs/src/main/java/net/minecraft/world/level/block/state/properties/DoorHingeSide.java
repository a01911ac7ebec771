// Stand-in for Minecraft's DoorHingeSide (the game is not served here): the values the mods set.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide {
    LEFT
}
