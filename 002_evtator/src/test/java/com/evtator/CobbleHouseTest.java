/*
 * Checks the cobble-house world-generation feature on the stubbed server. Each test loads the
 * mods, makes a server from a seed and generates chunk (0, 0) with getChunk. Blocks are then
 * located with find, a full-column scan, and whole chunks are compared as snapshot lists. The
 * house corner is derived from the chest, which sits at corner + (3, 0, 1). assertPlacementRefused
 * calls the feature's place directly and requires both false and an unchanged chunk (0, 0).
 */
package com.evtator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

/** The mod as the host joins it: initialised from fabric.mod.json, then world generation decorates chunks. */
class CobbleHouseTest {
    /** Seeds whose chunk (0, 0) is gentle ground, too steep for a house, and sea. */
    private static final long SEED = 1;
    private static final long STEEP_SEED = 47;
    private static final long SEA_SEED = 3;

    @BeforeAll
    static void loadMod() throws Exception {
        Main.loadMods();
    }

    @Test
    void generatingChunkZeroBuildsTheHouseThatTheSeedGives() {
        ServerLevel level = new MinecraftServer(SEED).overworld();
        // Generating the chunk is what runs the feature; nothing else places the house.
        level.getChunk(0, 0);
        BlockPos chestPos = find(level, 0, 0, Blocks.CHEST);
        assertNotNull(chestPos);
        // For example, a chest at (10, 70, 5) gives the corner (7, 70, 4).
        int x = chestPos.getX() - 3, y = chestPos.getY(), z = chestPos.getZ() - 1;
        // With the corner in this range, every block checked below, from x - 1 to x + 5 and z to z
        // + 8, falls inside chunk (0, 0).
        assertTrue(x >= 6 && x <= 9 && z >= 3 && z <= 5, chestPos.toString());
        RandomizableContainer chest = (RandomizableContainer) level.getBlockEntity(chestPos);
        assertEquals("evtator:chests/cobble_house_chest", chest.getLootTable().location().toString());
        assertNotNull(getClass().getResource("/data/evtator/loot_table/chests/cobble_house_chest.json"));

        assertTrue(block(level, x + 1, y, z + 1).is(Blocks.FURNACE));
        assertTrue(block(level, x + 2, y, z + 1).is(Blocks.CRAFTING_TABLE));
        // Samples of the walls: two opposite corners, the west wall at its middle and the south
        // wall beside the door.
        for (int[] wall : new int[][] {{0, 0}, {4, 6}, {0, 3}, {1, 6}}) {
            assertTrue(block(level, x + wall[0], y, z + wall[1]).is(Blocks.COBBLESTONE));
        }
        // The 3 by 3 interior floor, one below floor level, is some kind of terracotta.
        for (int dx = 1; dx <= 3; dx++) {
            for (int dz = 2; dz <= 4; dz++) {
                assertTrue(block(level, x + dx, y - 1, z + dz).getBlock().name().endsWith("terracotta"));
            }
        }
        BlockState door = block(level, x + 2, y, z + 6);
        assertTrue(door.is(Blocks.OAK_DOOR));
        assertEquals(Direction.SOUTH, door.getValue(DoorBlock.FACING));
        assertEquals(DoubleBlockHalf.LOWER, door.getValue(DoorBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, block(level, x + 2, y + 1, z + 6).getValue(DoorBlock.HALF));
        assertTrue(block(level, x, y + 1, z + 3).is(Blocks.GLASS));
        assertTrue(block(level, x + 4, y + 1, z + 3).is(Blocks.GLASS));
        assertTrue(block(level, x + 2, y + 1, z).is(Blocks.GLASS));
        assertEquals(Direction.EAST, block(level, x + 1, y + 1, z + 4).getValue(WallTorchBlock.FACING));
        assertEquals(Direction.WEST, block(level, x + 3, y + 1, z + 2).getValue(WallTorchBlock.FACING));
        assertTrue(block(level, x + 2, y + 3, z + 3).is(Blocks.COBBLESTONE));
        // Stairs at opposite corners of the eaves face east on the west side and west on the east
        // side.
        assertEquals(Direction.EAST, block(level, x - 1, y + 3, z).getValue(StairBlock.FACING));
        assertEquals(Direction.WEST, block(level, x + 5, y + 3, z + 6).getValue(StairBlock.FACING));
        assertEquals(SlabType.BOTTOM, block(level, x + 2, y + 4, z + 3).getValue(SlabBlock.TYPE));
        // A slab overhangs the door at z + 7.
        assertTrue(block(level, x + 2, y + 3, z + 7).is(Blocks.COBBLESTONE_SLAB));
        // The path before the door: cobblestone under at least four blocks of air.
        assertTrue(block(level, x + 2, y - 1, z + 8).is(Blocks.COBBLESTONE));
        for (int dy = 0; dy <= 3; dy++) assertTrue(block(level, x + 2, y + dy, z + 8).isAir());

        // The same seed gives the same house.
        ServerLevel again = new MinecraftServer(SEED).overworld();
        again.getChunk(0, 0);
        // Snapshots are taken in a fixed order, so equal lists mean every block of the chunk
        // column matches.
        assertEquals(snapshot(level, 0, 0), snapshot(again, 0, 0));

        // Other chunks get nothing.
        for (int[] chunk : new int[][] {{1, 0}, {0, 1}, {-1, -1}}) {
            level.getChunk(chunk[0], chunk[1]);
            // No cobblestone at all in neighbouring chunks, not only no house.
            assertNull(find(level, chunk[0], chunk[1], Blocks.COBBLESTONE));
        }
    }

    @Test
    void otherChunksSteepGroundOrWaterAtFloorLevelGetNoHouseAndTheWorldStaysAsItWas() {
        ServerLevel steep = new MinecraftServer(STEEP_SEED).overworld();
        steep.getChunk(0, 0);
        assertNull(find(steep, 0, 0, Blocks.COBBLESTONE));
        // The feature also refuses this chunk when called directly, and changes nothing.
        assertPlacementRefused(steep, 0, 0);

        // Over the sea the heightmap stands one above the water, which lies at floor level.
        ServerLevel sea = new MinecraftServer(SEA_SEED).overworld();
        sea.getChunk(0, 0);
        assertNull(find(sea, 0, 0, Blocks.COBBLESTONE));
        assertPlacementRefused(sea, 0, 0);

        // Water at the floor of a house already standing: the path before its door is at floor level.
        ServerLevel flooded = new MinecraftServer(SEED).overworld();
        flooded.getChunk(0, 0);
        BlockPos chestPos = find(flooded, 0, 0, Blocks.CHEST);
        // This cell is chest + (-1, 0, 7), which is corner + (2, 0, 8): the air cell over the
        // path, at floor level.
        flooded.setBlock(new BlockPos(chestPos.getX() - 1, chestPos.getY(), chestPos.getZ() + 7), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        assertPlacementRefused(flooded, 0, 0);

        ServerLevel house = new MinecraftServer(SEED).overworld();
        house.getChunk(0, 0);
        // With the house already standing, placing at other chunks' origins is refused, and chunk
        // (0, 0) stays as it was.
        assertPlacementRefused(house, 1, 0);
        assertPlacementRefused(house, -1, -1);
    }

    /** Places the feature at a chunk's origin: it reports no house, and chunk (0, 0) is unchanged. */
    private static void assertPlacementRefused(ServerLevel level, int chunkX, int chunkZ) {
        List<BlockState> before = snapshot(level, 0, 0);
        // The origin is the chunk's north-west corner at the level's lowest Y.
        BlockPos origin = new BlockPos(chunkX * 16, level.getMinY(), chunkZ * 16);
        assertFalse(EvtaTorMod.COBBLE_HOUSE_FEATURE.place(new FeaturePlaceContext<>(level, origin)));
        // Chunk (0, 0) is compared whichever chunk was targeted, since that is where a house would
        // land.
        assertEquals(before, snapshot(level, 0, 0));
    }

    private static BlockState block(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    private static BlockPos find(ServerLevel level, int chunkX, int chunkZ, Block block) {
        // Scans x, then z, then y, each ascending, and returns the first match, or null if the
        // chunk column has none.
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                for (int y = level.getMinY(); y <= level.getMaxY(); y++) {
                    if (block(level, x, y, z).is(block)) return new BlockPos(x, y, z);
                }
            }
        }
        return null;
    }

    private static List<BlockState> snapshot(ServerLevel level, int chunkX, int chunkZ) {
        List<BlockState> states = new ArrayList<>();
        // The list holds 256 columns of (maxY - minY + 1) states each.
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                for (int y = level.getMinY(); y <= level.getMaxY(); y++) states.add(block(level, x, y, z));
            }
        }
        return states;
    }
}
