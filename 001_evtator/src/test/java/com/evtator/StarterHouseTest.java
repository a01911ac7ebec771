/*
 * Exercises the mod end to end on the stubbed server. Main.loadMods runs once, then each test
 * builds its own MinecraftServer from a seed, advances it with tickServer and types commands
 * through run, which captures what each command printed. Replies carry the door-front position as
 * "X=.. Y=.. Z=..", which doorFront parses. The tests derive the house corner from it (two less on
 * x, eight less on z) and check blocks at offsets from that corner. Only the first test has an
 * @Order; OrderAnnotation runs unordered tests after ordered ones, so it runs first.
 */
package com.evtator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** The mod as the host joins it: loaded once from neoforge.mods.toml, driven by server ticks and typed commands. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StarterHouseTest {
    /** A seed whose plan has a garden. */
    private static final long SEED = 12345;
    /**
     * Matches the first coordinate triple in a reply; each part may be negative.
     */
    private static final Pattern COORDS = Pattern.compile("X=(-?\\d+) Y=(-?\\d+) Z=(-?\\d+)");

    @BeforeAll
    static void loadMod() throws Exception {
        // Loads every mod on the test classpath before any server in this class is created.
        Main.loadMods();
    }

    @Test
    @Order(1)
    void commandsBeforeTheHouseExistsFailAndKeepThePlayer() {
        // No tick has run yet, so no house exists for these commands to find.
        MinecraftServer server = new MinecraftServer(SEED);
        ServerPlayer player = new ServerPlayer(server.overworld(), 0.5, 80, 0.5);
        // All three spellings, including the one with a leading slash, must give the same refusal
        // and a result of 0.
        for (String command : new String[] {"starterhouse", "evtator", "/house"}) {
            assertTrue(run(server, new CommandSourceStack(player), command, 0).contains("still being built"));
        }
        // The player's height is unchanged at 80, so the refused command did not teleport them.
        assertEquals(80, player.getY());
    }

    @Test
    void firstTickBuildsTheHouseAndTheCommandTeleportsThePlayerToItsDoor() {
        MinecraftServer server = new MinecraftServer(SEED);
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level, 0.5, 80, 0.5);
        // A single tick is enough: the command right after it succeeds with 1.
        server.tickServer();
        String reply = run(server, new CommandSourceStack(player), "/starterhouse", 1);
        assertTrue(reply.contains("teleported!"), reply);
        // The player stands at the centre of the door-front block, 0.6 above its floor.
        BlockPos door = doorFront(reply);
        assertEquals(door.getX() + 0.5, player.getX());
        assertEquals(door.getY() + 0.6, player.getY());
        assertEquals(door.getZ() + 0.5, player.getZ());

        BlockPos spawn = level.getRespawnData().pos();
        // The door front lies at corner + (2, 0, 8), so a door front of (10, 64, 20) gives the
        // corner (8, 64, 12).
        int x = door.getX() - 2, y = door.getY(), z = door.getZ() - 8;
        // Horizontal distance from the corner to spawn, rounded. For example, dx 9 and dz 12 give
        // 15, and the reply must quote that same number.
        long distance = Math.round(Math.hypot(x - spawn.getX(), z - spawn.getZ()));
        assertTrue(distance >= 12 && distance <= 96, "distance " + distance);
        assertTrue(reply.contains(distance + " blocks from spawn"), reply);

        // The furnace, crafting table and chest stand in a row along the back wall, one block in
        // from the corner.
        assertTrue(block(level, x + 1, y, z + 1).is(Blocks.FURNACE));
        assertTrue(block(level, x + 2, y, z + 1).is(Blocks.CRAFTING_TABLE));
        assertTrue(block(level, x + 3, y, z + 1).is(Blocks.CHEST));
        RandomizableContainer chest = (RandomizableContainer) level.getBlockEntity(new BlockPos(x + 3, y, z + 1));
        assertEquals("evtator:chests/cobble_house_chest", chest.getLootTable().location().toString());
        // The loot table named by the chest must also ship as a JSON resource on the classpath.
        assertNotNull(getClass().getResource("/data/evtator/loot_table/chests/cobble_house_chest.json"));
        BlockState door0 = block(level, x + 2, y, z + 6);
        assertTrue(door0.is(Blocks.OAK_DOOR));
        assertEquals(Direction.SOUTH, door0.getValue(DoorBlock.FACING));
        assertEquals(DoubleBlockHalf.LOWER, door0.getValue(DoorBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, block(level, x + 2, y + 1, z + 6).getValue(DoorBlock.HALF));
        assertTrue(block(level, x, y + 1, z + 3).is(Blocks.GLASS));
        assertTrue(block(level, x + 4, y + 1, z + 3).is(Blocks.GLASS));
        assertTrue(block(level, x + 2, y + 1, z).is(Blocks.GLASS));
        assertEquals(Direction.EAST, block(level, x + 1, y + 1, z + 4).getValue(WallTorchBlock.FACING));
        assertEquals(Direction.WEST, block(level, x + 3, y + 1, z + 2).getValue(WallTorchBlock.FACING));
        // The corner post may be any log or a bamboo block. The roof is checked only by name
        // suffix, so its wood may vary.
        assertTrue(block(level, x, y, z).getBlock().name().matches(".*_log|bamboo_block"));
        assertTrue(block(level, x + 2, y + 3, z + 3).getBlock().name().endsWith("_planks"));
        assertTrue(block(level, x + 2, y + 4, z + 3).getBlock().name().endsWith("_slab"));
        // The middle of the floor is left empty; the marker test below relies on this cell.
        assertTrue(block(level, x + 2, y, z + 3).isAir());

        // A second call on the same world finds this house: a marker left inside it stays.
        level.setBlock(new BlockPos(x + 2, y, z + 3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // buildIfNeeded returns the same door front and does not rebuild over the marker.
        assertEquals(door, HouseBuilder.buildIfNeeded(level).doorFront());
        assertTrue(block(level, x + 2, y, z + 3).is(Blocks.STONE));

        // A new server starts over in its own world.
        MinecraftServer next = new MinecraftServer(1);
        // Seed 1 gives its own house, reached from the console (no player), which still succeeds
        // with 1.
        next.tickServer();
        BlockPos nextDoor = doorFront(run(next, new CommandSourceStack(null), "house", 1));
        assertNotEquals(door, nextDoor);
        // The furnace at corner + (1, 0, 1) is door front - (1, 0, 7).
        assertTrue(block(next.overworld(), nextDoor.getX() - 1, nextDoor.getY(), nextDoor.getZ() - 7).is(Blocks.FURNACE));
    }

    @Test
    void theHouseKeepsOffWaterAtFloorLevelWhereItCan() {
        // Seed 7 has dry ground in its 12-24 block bands. Around spawn of seed 125 all is sea, so the
        // forced spot is the least wet one; its first spot lies wholly over water (63 cells).
        assertEquals(0, wetCellsUnderTheFloor(7));
        assertTrue(wetCellsUnderTheFloor(125) < 63);
    }

    /** Fluid cells at floor level (one below the door) over the footprint and its margin, in the world as generated. */
    private static int wetCellsUnderTheFloor(long seed) {
        MinecraftServer server = new MinecraftServer(seed);
        server.tickServer();
        BlockPos door = doorFront(run(server, new CommandSourceStack(null), "house", 1));
        // A fresh level from the same seed holds the terrain without the house, so the house's own
        // blocks are not counted.
        ServerLevel generated = new ServerLevel(seed);
        int wet = 0;
        // x runs from door - 3 to door + 3 and z from door - 9 to door - 1. That is the 5 by 7
        // footprint plus a one-block margin: 7 × 9 = 63 cells.
        for (int x = door.getX() - 3; x <= door.getX() + 3; x++) {
            for (int z = door.getZ() - 9; z <= door.getZ() - 1; z++) {
                if (!generated.getFluidState(new BlockPos(x, door.getY() - 1, z)).isEmpty()) wet++;
            }
        }
        return wet;
    }

    @Test
    void theGardenIsPlantedByTheWaveOnTick20() {
        MinecraftServer server = new MinecraftServer(SEED);
        ServerLevel level = server.overworld();
        server.tickServer();
        BlockPos door = doorFront(run(server, new CommandSourceStack(null), "evtator", 1));
        int x = door.getX() - 2, y = door.getY(), z = door.getZ() - 8;
        // Before planting, the garden's centre cell already holds water, one below floor level.
        assertTrue(block(level, x - 5, y - 1, z + 2).is(Blocks.WATER));
        while (server.getTickCount() < 19) server.tickServer();
        assertTrue(block(level, x - 6, y, z + 1).isAir());
        server.tickServer();

        BlockState first = block(level, x - 6, y, z + 1);
        int age = first.getValue(BlockStateProperties.AGE_7);
        // Even floor patterns give carrots, and the age is 4 + pattern % 4, so carrots grow to an even age.
        assertTrue(age >= 4 && age <= 7, "age " + age);
        assertTrue(first.is(age % 2 == 0 ? Blocks.CARROTS : Blocks.POTATOES), first.toString());
        // The garden is a 3 by 3 patch west of the house, from x - 6 to x - 4 and z + 1 to z + 3.
        for (int gx = x - 6; gx <= x - 4; gx++) {
            for (int gz = z + 1; gz <= z + 3; gz++) {
                // The centre cell is skipped because it holds the water.
                if (gx == x - 5 && gz == z + 2) continue;
                assertEquals(first, block(level, gx, y, gz));
                // Each of the eight crops stands on fully moist farmland, and all share the first
                // crop's state.
                assertEquals(7, block(level, gx, y - 1, gz).getValue(FarmlandBlock.MOISTURE));
            }
        }
    }

    @Test
    void onlyAPlayerInTheHousesLevelIsTeleported() {
        MinecraftServer server = new MinecraftServer(SEED);
        server.tickServer();
        // The console has no player, yet the command still succeeds with 1 and reports the
        // coordinates.
        String console = run(server, new CommandSourceStack(null), "house", 1);
        assertTrue(COORDS.matcher(console).find());
        assertFalse(console.contains("teleported"), console);

        // This level is a separate instance, even though it uses the same seed, so the player is
        // not in the house's level and stays at height 80.
        ServerPlayer elsewhere = new ServerPlayer(new ServerLevel(SEED), 0.5, 80, 0.5);
        String reply = run(server, new CommandSourceStack(elsewhere), "house", 1);
        assertFalse(reply.contains("teleported"), reply);
        assertEquals(80, elsewhere.getY());
    }

    private static BlockState block(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    private static BlockPos doorFront(String reply) {
        // The first triple in the reply is used. With no match the test fails and shows the reply.
        Matcher m = COORDS.matcher(reply);
        assertTrue(m.find(), reply);
        return new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    /** Runs a typed command, checks its result and returns what it printed. */
    private static String run(MinecraftServer server, CommandSourceStack source, String command, int expected) {
        // The stub CommandSourceStack prints replies to standard output, so that stream is swapped
        // for a buffer while the command runs.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // The command's result must equal expected: 0 for the refusals here, 1 for success.
            assertEquals(expected, server.runCommand(source, command));
        } finally {
            // Restored in finally, so a failed assertion still leaves standard output as it was.
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
