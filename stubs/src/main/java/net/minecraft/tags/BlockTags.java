// Stand-in for Minecraft's BlockTags (the game is not served here): the tags HouseBuilder reads.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    public static final TagKey<Block> DIRT = new TagKey<>(Identifier.withDefaultNamespace("dirt"), Set.of(Blocks.DIRT, Blocks.GRASS_BLOCK));
    public static final TagKey<Block> BASE_STONE_OVERWORLD = new TagKey<>(Identifier.withDefaultNamespace("base_stone_overworld"), Set.of(Blocks.STONE));

    private BlockTags() {
    }
}
