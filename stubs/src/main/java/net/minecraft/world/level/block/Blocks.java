// Stand-in for Minecraft's Blocks (the game is not served here): the blocks the mods and the world use.
package net.minecraft.world.level.block;

/**
 * These blocks are plain records and are never registered, unlike Minecraft's Blocks, which
 * registers each block it creates. Two blocks built with the same name and flags are equal here,
 * while Minecraft compares blocks by identity.
 */
public final class Blocks {
    public static final Block AIR = new Block("air", false, false);
    public static final Block WATER = new Block("water", false, true);
    public static final Block STONE = solid("stone");
    public static final Block DIRT = solid("dirt");
    public static final Block GRASS_BLOCK = solid("grass_block");
    public static final Block SNOW = new Block("snow", false, false);
    public static final Block COBBLESTONE = solid("cobblestone");
    public static final Block COBBLESTONE_STAIRS = solid("cobblestone_stairs");
    public static final Block COBBLESTONE_SLAB = solid("cobblestone_slab");
    public static final Block MOSSY_COBBLESTONE = solid("mossy_cobblestone");
    public static final Block MOSSY_COBBLESTONE_STAIRS = solid("mossy_cobblestone_stairs");
    public static final Block MOSSY_COBBLESTONE_SLAB = solid("mossy_cobblestone_slab");
    public static final Block OAK_PLANKS = solid("oak_planks");
    public static final Block OAK_LOG = solid("oak_log");
    public static final Block OAK_STAIRS = solid("oak_stairs");
    public static final Block OAK_SLAB = solid("oak_slab");
    public static final Block SPRUCE_PLANKS = solid("spruce_planks");
    public static final Block SPRUCE_LOG = solid("spruce_log");
    public static final Block SPRUCE_STAIRS = solid("spruce_stairs");
    public static final Block SPRUCE_SLAB = solid("spruce_slab");
    public static final Block BIRCH_PLANKS = solid("birch_planks");
    public static final Block BIRCH_LOG = solid("birch_log");
    public static final Block BIRCH_STAIRS = solid("birch_stairs");
    public static final Block BIRCH_SLAB = solid("birch_slab");
    public static final Block JUNGLE_PLANKS = solid("jungle_planks");
    public static final Block JUNGLE_LOG = solid("jungle_log");
    public static final Block JUNGLE_STAIRS = solid("jungle_stairs");
    public static final Block JUNGLE_SLAB = solid("jungle_slab");
    public static final Block ACACIA_PLANKS = solid("acacia_planks");
    public static final Block ACACIA_LOG = solid("acacia_log");
    public static final Block ACACIA_STAIRS = solid("acacia_stairs");
    public static final Block ACACIA_SLAB = solid("acacia_slab");
    public static final Block DARK_OAK_PLANKS = solid("dark_oak_planks");
    public static final Block DARK_OAK_LOG = solid("dark_oak_log");
    public static final Block DARK_OAK_STAIRS = solid("dark_oak_stairs");
    public static final Block DARK_OAK_SLAB = solid("dark_oak_slab");
    public static final Block CHERRY_PLANKS = solid("cherry_planks");
    public static final Block CHERRY_LOG = solid("cherry_log");
    public static final Block CHERRY_STAIRS = solid("cherry_stairs");
    public static final Block CHERRY_SLAB = solid("cherry_slab");
    public static final Block MANGROVE_PLANKS = solid("mangrove_planks");
    public static final Block MANGROVE_LOG = solid("mangrove_log");
    public static final Block MANGROVE_STAIRS = solid("mangrove_stairs");
    public static final Block MANGROVE_SLAB = solid("mangrove_slab");
    public static final Block BAMBOO_PLANKS = solid("bamboo_planks");
    public static final Block BAMBOO_BLOCK = solid("bamboo_block");
    public static final Block BAMBOO_STAIRS = solid("bamboo_stairs");
    public static final Block BAMBOO_SLAB = solid("bamboo_slab");
    public static final Block GLASS = solid("glass");
    public static final Block OAK_DOOR = solid("oak_door");
    public static final Block FURNACE = solid("furnace");
    public static final Block CRAFTING_TABLE = solid("crafting_table");
    public static final Block CHEST = solid("chest");
    public static final Block WALL_TORCH = new Block("wall_torch", false, false);
    public static final Block FARMLAND = solid("farmland");
    public static final Block CARROTS = new Block("carrots", false, false);
    public static final Block POTATOES = new Block("potatoes", false, false);
    public static final Block TERRACOTTA = solid("terracotta");
    public static final ColorCollection<Block> DYED_TERRACOTTA = new ColorCollection<>(
            solid("white_terracotta"), solid("orange_terracotta"), solid("magenta_terracotta"),
            solid("light_blue_terracotta"), solid("yellow_terracotta"), solid("lime_terracotta"),
            solid("light_gray_terracotta"), solid("cyan_terracotta"), solid("purple_terracotta"),
            solid("brown_terracotta"), solid("red_terracotta"));

    private Blocks() {
    }

    /**
     * Collision is fixed per block here, unlike Minecraft, where it can depend on the state, such
     * as how many layers a snow block has.
     */
    private static Block solid(String name) {
        return new Block(name, true, false);
    }
}
