// Stand-in for Minecraft's BlockEntity (the game is not served here): data kept at a block.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
