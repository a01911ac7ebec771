// Stand-in for Minecraft's ColorCollection (the game is not served here): one value per dye colour
// (the colours the mods name).
package net.minecraft.world.level.block;

public record ColorCollection<T>(T white, T orange, T magenta, T lightBlue, T yellow, T lime, T lightGray, T cyan, T purple, T brown, T red) {
}
