// Stand-in for Minecraft's Direction (the game is not served here): the directions the mods name.
package net.minecraft.core;

public enum Direction {
    SOUTH, WEST, EAST
}
