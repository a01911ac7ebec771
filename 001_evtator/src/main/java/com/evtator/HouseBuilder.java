/*
 * Builds a small starter house at a seed-determined spot near world spawn, or finds one already
 * built there and reports it. buildIfNeeded draws the material, floor pattern, garden flag and
 * roof wood from one random source seeded by the world seed and the spawn X/Z. It then calls
 * tryBands, which samples ring bands around spawn and keeps only spots that pass spotValid, and
 * falls back to forced, which takes the sampled spot with the least liquid under the floor. This
 * runs in two distance stages. build levels the plot, places the shell, roof, furnishings and an
 * optional garden, and hands the crops to EvtaTorMod's queue. SOD_POSITIONS and lastFailReason are
 * static state shared by all calls.
 */
package com.evtator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;

public final class HouseBuilder {
	/**
	 * Wall wood uses log for the wall corners and planks for the upper wall rows. Roof wood uses
	 * planks, stairs and slab. Both come from WOODS.
	 */
	private record WoodStyle(Block planks, Block log, Block stairs, Block slab, String label) {
	}

	/**
	 * doorFront is at originX+2, floor Y, originZ+8: on the door's column, outside the one-block
	 * gap in front of the door at originZ+6. distance is measured to the house origin, not to the
	 * door.
	 */
	public record Result(BlockPos doorFront, String materialLabel, int distance) {
	}

	/**
	 * The kind number only selects the BlockSet in blocksFor. build reads only the wall block, so
	 * the null stairs and slab of DIRT are never touched there.
	 */
	private enum Material {
		COBBLE("булыжник/cobblestone", 0),
		MOSSY("замшелый булыжник/mossy cobblestone", 1),
		DIRT("земля/dirt", 2);

		final BlockSet blocks;
		final String label;

		Material(String label, int kind) {
			this.label = label;
			this.blocks = blocksFor(kind);
		}

		/**
		 * Any kind other than 0 or 1 falls to the dirt set.
		 */
		private static BlockSet blocksFor(int kind) {
			return switch (kind) {
				case 0 -> new BlockSet(Blocks.COBBLESTONE, Blocks.COBBLESTONE_STAIRS, Blocks.COBBLESTONE_SLAB);
				case 1 -> new BlockSet(Blocks.MOSSY_COBBLESTONE, Blocks.MOSSY_COBBLESTONE_STAIRS, Blocks.MOSSY_COBBLESTONE_SLAB);
				default -> new BlockSet(Blocks.DIRT, null, null);
			};
		}
	}

	private record BlockSet(Block wall, Block stairs, Block slab) {
	}

	/**
	 * A namespaced key under the mod id. build attaches it to the chest after the chest block is
	 * placed.
	 */
	private static final ResourceKey<LootTable> CHEST_LOOT_TABLE = ResourceKey.create(
			Registries.LOOT_TABLE,
			Identifier.fromNamespaceAndPath(EvtaTorMod.MOD_ID, "chests/cobble_house_chest")
	);
	// число узоров пола (см. patternBlock)
	private static final int PATTERN_COUNT = 15;
	/**
	 * Static and shared by every build call. build clears it before and after landscaping, so its
	 * contents only mean something while a single build is running.
	 */
	private static final List<BlockPos> SOD_POSITIONS = new ArrayList<>();
	// индексы используются в woodFor
	private static final WoodStyle[] WOODS = new WoodStyle[]{
			new WoodStyle(Blocks.OAK_PLANKS, Blocks.OAK_LOG, Blocks.OAK_STAIRS, Blocks.OAK_SLAB, "дуб/oak"),
			new WoodStyle(Blocks.SPRUCE_PLANKS, Blocks.SPRUCE_LOG, Blocks.SPRUCE_STAIRS, Blocks.SPRUCE_SLAB, "ель/spruce"),
			new WoodStyle(Blocks.BIRCH_PLANKS, Blocks.BIRCH_LOG, Blocks.BIRCH_STAIRS, Blocks.BIRCH_SLAB, "берёза/birch"),
			new WoodStyle(Blocks.JUNGLE_PLANKS, Blocks.JUNGLE_LOG, Blocks.JUNGLE_STAIRS, Blocks.JUNGLE_SLAB, "тропическое дерево/jungle"),
			new WoodStyle(Blocks.ACACIA_PLANKS, Blocks.ACACIA_LOG, Blocks.ACACIA_STAIRS, Blocks.ACACIA_SLAB, "акация/acacia"),
			new WoodStyle(Blocks.DARK_OAK_PLANKS, Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_SLAB, "тёмный дуб/dark oak"),
			new WoodStyle(Blocks.CHERRY_PLANKS, Blocks.CHERRY_LOG, Blocks.CHERRY_STAIRS, Blocks.CHERRY_SLAB, "вишня/cherry"),
			new WoodStyle(Blocks.MANGROVE_PLANKS, Blocks.MANGROVE_LOG, Blocks.MANGROVE_STAIRS, Blocks.MANGROVE_SLAB, "мангр/mangrove"),
			new WoodStyle(Blocks.BAMBOO_PLANKS, Blocks.BAMBOO_BLOCK, Blocks.BAMBOO_STAIRS, Blocks.BAMBOO_SLAB, "бамбук/bamboo")
	};
	// почему не построили
	public static volatile String lastFailReason = "инициализация / initializing";

	private HouseBuilder() {
	}

	// null = подходящее место не найдено
	public static Result buildIfNeeded(ServerLevel level) {
		// Every choice below comes from this seed, so the same world seed and spawn give the same
		// house each time. Reordering or adding nextInt calls changes the material, pattern,
		// garden and roof of existing worlds.
		long seed = level.getSeed();
		BlockPos spawn = level.getRespawnData().pos();
		long spawnKey = spawnXZLong(spawn);
		RandomSource planRandom = RandomSource.create((seed * 0x9E3779B97F4A7C15L) ^ spawnKey ^ 0x5EEDC0DEL);
		// в 1 мире из 24 — земля, в 3 из 24 — замшелый булыжник, иначе булыжник
		int materialRoll = planRandom.nextInt(24);
		Material material = materialRoll == 0 ? Material.DIRT : materialRoll < 4 ? Material.MOSSY : Material.COBBLE;
		int buildPattern = planRandom.nextInt(PATTERN_COUNT);
		// 35 of the 100 possible rolls (0-34) give a garden.
		boolean gardenInThisWorld = planRandom.nextInt(100) < 35;
		EvtaTorMod.LOGGER.info("[Starter House] Огород в этом мире: {} | Garden in this world: {}", gardenInThisWorld, gardenInThisWorld);
		// дерево крыши выбирается случайно, дерево стен — по биому участка
		WoodStyle roofWood = WOODS[planRandom.nextInt(WOODS.length)];
		Result r;

		// ступень 1: 12-24 блока от спавна
		r = tryBands(level, spawn, seed, spawnKey, material, buildPattern, gardenInThisWorld, roofWood,
				new int[][]{{12, 24, 7}, {12, 24, 11}});
		// When no band spot passes validation, forced builds in the same 12-24 range without
		// checking the slope rule.
		if (r != null) return r;
		r = forced(level, spawn, seed, spawnKey, material, buildPattern, gardenInThisWorld, roofWood, 12, 24);
		if (r != null) return r;

		// This is only a default for stage two. A failing tryBands overwrites it with its own
		// reject count.
		lastFailReason = "в 12-24 нет грунта в пределах высот мира / no buildable ground within 12-24";
		// ступень 2: 24-96 блоков от спавна
		r = tryBands(level, spawn, seed, spawnKey, material, buildPattern, gardenInThisWorld, roofWood,
				new int[][]{{24, 48, 12}, {48, 96, 14}});
		if (r != null) return r;
		r = forced(level, spawn, seed, spawnKey, material, buildPattern, gardenInThisWorld, roofWood, 24, 96);
		if (r != null) return r;

		// Reached only when neither forced pass picked a spot or reused a house, that is, each of
		// their 24 samples failed the world-height guard.
		lastFailReason = "чанки спавна ещё не загружены / spawn chunks not loaded yet";
		return null;
	}

	/**
	 * Each band is {minR, maxR, maxVariance} and gets 24 attempts from its own random source. A
	 * reused house wins before any terrain check. The first spot that fits the height bounds and
	 * passes spotValid is built on.
	 */
	private static Result tryBands(ServerLevel level, BlockPos spawn, long seed, long spawnKey, Material material, int buildPattern, boolean gardenInThisWorld, WoodStyle roofWood, int[][] bands) {
		int guardRejects = 0;
		for (int[] band : bands) {
			int minR = band[0], maxR = band[1], maxVariance = band[2];
			// minR*31+maxVariance gives the two stage-one bands different seeds even though their
			// radii match: {12,24,7} gives 379 and {12,24,11} gives 383.
			RandomSource spotRandom = RandomSource.create((seed * 0x9E3779B97F4A7C15L) ^ spawnKey ^ (minR * 31L + maxVariance));
			for (int attempt = 0; attempt < 24; attempt++) {
				double angle = spotRandom.nextDouble() * Math.PI * 2.0;
				double dist = minR + spotRandom.nextDouble() * (maxR - minR);
				// The distance is uniform in radius, not in area. Example: angle 0 and dist 12.4
				// put the origin 12 blocks east of spawn on the same Z.
				int originX = spawn.getX() + (int) Math.round(Math.cos(angle) * dist);
				int originZ = spawn.getZ() + (int) Math.round(Math.sin(angle) * dist);
				// прогреваем чанки под участком
				level.getChunk(originX >> 4, originZ >> 4);
				level.getChunk((originX + 5) >> 4, (originZ + 8) >> 4);
				// The reuse check comes before the terrain checks. A rerun with the same seed
				// reaches the same origin and finds the furnace or crafting table instead of
				// building a second house.
				int reused = alreadyBuiltAt(level, originX, originZ);
				if (reused != Integer.MIN_VALUE) {
					fixSodAround(level, originX, originZ, reused);
					WoodStyle wallWood = woodFor(level, originX, originZ, reused);
					return new Result(new BlockPos(originX + 2, reused, originZ + 8), label(material, wallWood, roofWood), distance(spawn, originX, originZ));
				}

				// Heightmap height at the plot centre is the first Y above the top blocking block.
				// It becomes the floor level, and the ground block below it is replaced by the
				// floor.
				int midY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, originX + 2, originZ + 3);
				// Leaves room for the four fill layers below the floor and the walls, roof and
				// cleared air up to refY+8 above it.
				if (midY - 4 < level.getMinY() || midY + 9 >= level.getMaxY()) {
					guardRejects++;
					continue;
				}
				if (spotValid(level, originX, originZ, midY, maxVariance)) {
					WoodStyle wallWood = woodFor(level, originX, originZ, midY);
					build(level, originX, originZ, midY, material, buildPattern, gardenInThisWorld, wallWood, roofWood);
					return new Result(new BlockPos(originX + 2, midY, originZ + 8), label(material, wallWood, roofWood), distance(spawn, originX, originZ));
				}
				guardRejects++;
			}
		}
		// Covers the whole band list. Example: bands {24,48} and {48,96} give "24-96", and the
		// count sums rejects from both bands.
		lastFailReason = "все места в радиусе " + bands[0][0] + "-" + bands[bands.length - 1][1] + " отклонены (склон/вода/постройки): " + guardRejects;
		return null;
	}

	// строит на месте с наименьшим количеством жидкости на уровне пола
	private static Result forced(ServerLevel level, BlockPos spawn, long seed, long spawnKey, Material material, int buildPattern, boolean gardenInThisWorld, WoodStyle roofWood, int minR, int maxR) {
		// Both forced calls use this same seed, so stage two replays the same angles and distance
		// fractions, scaled to the wider range.
		RandomSource rand = RandomSource.create((seed * 0x9E3779B97F4A7C15L) ^ spawnKey ^ 0xABCDEFL);
		int bestOriginX = 0;
		int bestOriginZ = 0;
		int bestScore = Integer.MAX_VALUE;
		int bestMidY = 0;
		boolean picked = false;
		for (int attempt = 0; attempt < 24; attempt++) {
			double angle = rand.nextDouble() * Math.PI * 2.0;
			double dist = minR + rand.nextDouble() * (maxR - minR);
			int originX = spawn.getX() + (int) Math.round(Math.cos(angle) * dist);
			int originZ = spawn.getZ() + (int) Math.round(Math.sin(angle) * dist);
			// прогреваем чанки под участком
			level.getChunk(originX >> 4, originZ >> 4);
			level.getChunk((originX + 5) >> 4, (originZ + 8) >> 4);
			int reused = alreadyBuiltAt(level, originX, originZ);
			if (reused != Integer.MIN_VALUE) {
				fixSodAround(level, originX, originZ, reused);
				WoodStyle wallWood = woodFor(level, originX, originZ, reused);
				return new Result(new BlockPos(originX + 2, reused, originZ + 8), label(material, wallWood, roofWood), distance(spawn, originX, originZ));
			}

			int midY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, originX + 2, originZ + 3);
			// Only the world-height bounds are checked here. Slope, fluid above the floor and
			// block entities are not.
			if (midY - 2 < level.getMinY() || midY + 9 >= level.getMaxY()) continue;
			int waterCount = 0;
			// Counts liquid cells one layer below the floor across the 7x9 footprint with its gap,
			// 63 cells in all.
			for (int sampleX = originX - 1; sampleX <= originX + 5; sampleX++) {
				for (int sampleZ = originZ - 1; sampleZ <= originZ + 7; sampleZ++) {
					if (!level.getFluidState(new BlockPos(sampleX, midY - 1, sampleZ)).isEmpty()) {
						waterCount++;
					}
				}
			}
			// Strict less-than keeps the earliest spot among equal scores. Example: scores 5, 0, 0
			// keep the second spot. The loop still runs all 24 attempts after a zero.
			if (waterCount < bestScore) {
				bestScore = waterCount;
				bestOriginX = originX;
				bestOriginZ = originZ;
				bestMidY = midY;
				picked = true;
			}
		}
		if (picked) {
			WoodStyle wallWood = woodFor(level, bestOriginX, bestOriginZ, bestMidY);
			build(level, bestOriginX, bestOriginZ, bestMidY, material, buildPattern, gardenInThisWorld, wallWood, roofWood);
			return new Result(new BlockPos(bestOriginX + 2, bestMidY, bestOriginZ + 8), label(material, wallWood, roofWood), distance(spawn, bestOriginX, bestOriginZ));
		}
		return null;
	}

	private static String label(Material mat, WoodStyle walls, WoodStyle roof) {
		// Example: "булыжник/cobblestone + стены дуб/oak / крыша ель/spruce".
		return mat.label + " + стены " + walls.label() + " / крыша " + roof.label();
	}

	// дерево стен по биому участка; по умолчанию дуб
	private static WoodStyle woodFor(ServerLevel level, int originX, int originZ, int groundY) {
		// The biome is sampled at the plot centre at ground height. On the reuse path the wall
		// wood is re-derived from the biome rather than read from the placed blocks.
		Holder<Biome> biome = level.getBiome(new BlockPos(originX + 2, groundY, originZ + 3));
		// Branches are checked in order and the first match wins. Windswept savanna is not in this
		// list, so it reaches the acacia branch.
		if (biome.is(Biomes.TAIGA) || biome.is(Biomes.SNOWY_TAIGA)
				|| biome.is(Biomes.SNOWY_PLAINS) || biome.is(Biomes.SNOWY_SLOPES)
				|| biome.is(Biomes.SNOWY_BEACH) || biome.is(Biomes.GROVE)
				|| biome.is(Biomes.FROZEN_PEAKS) || biome.is(Biomes.JAGGED_PEAKS) || biome.is(Biomes.ICE_SPIKES)
				|| biome.is(Biomes.WINDSWEPT_HILLS) || biome.is(Biomes.WINDSWEPT_GRAVELLY_HILLS) || biome.is(Biomes.WINDSWEPT_FOREST)
				|| biome.is(Biomes.OLD_GROWTH_PINE_TAIGA) || biome.is(Biomes.OLD_GROWTH_SPRUCE_TAIGA)) return WOODS[1];
		if (biome.is(Biomes.BIRCH_FOREST) || biome.is(Biomes.OLD_GROWTH_BIRCH_FOREST)) return WOODS[2];
		if (biome.is(Biomes.DARK_FOREST)) return WOODS[5];
		if (biome.is(Biomes.JUNGLE) || biome.is(Biomes.SPARSE_JUNGLE)) return WOODS[3];
		if (biome.is(Biomes.BAMBOO_JUNGLE)) return WOODS[8];
		if (biome.is(Biomes.SAVANNA) || biome.is(Biomes.SAVANNA_PLATEAU) || biome.is(Biomes.WINDSWEPT_SAVANNA))
			return WOODS[4];
		if (biome.is(Biomes.CHERRY_GROVE)) return WOODS[6];
		if (biome.is(Biomes.MANGROVE_SWAMP)) return WOODS[7];
		return WOODS[0];
	}

	/**
	 * Samples a 9 by 10 grid every two blocks around the plot, 90 columns, and reads up to 4
	 * blocks below each surface.
	 */
	private static BlockState blendMaterial(ServerLevel level, int originX, int originZ, int refY) {
		// смотрим на поверхность вокруг участка, выбираем под стиль местности - трава или камень
		int grass = 0;
		int rockCount = 0;
		for (int sampleX = originX - 6; sampleX <= originX + 10; sampleX += 2) {
			for (int sampleZ = originZ - 6; sampleZ <= originZ + 12; sampleZ += 2) {
				int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sampleX, sampleZ);
				for (int checkY = surfaceY - 1; checkY >= surfaceY - 4 && checkY > level.getMinY(); checkY--) {
					BlockState state = level.getBlockState(new BlockPos(sampleX, checkY, sampleZ));
					if (state.is(BlockTags.DIRT)) {
						grass++;
					} else if (state.is(BlockTags.BASE_STONE_OVERWORLD)) {
						rockCount++;
					}
				}
			}
		}
		// Blocks that are neither dirt-tagged nor overworld stone, such as sand, count for neither
		// side. An all-sand plot scores 0 to 0 and ties go to grass.
		return grass >= rockCount ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
	}

	private static int distance(BlockPos spawn, int originX, int originZ) {
		// Horizontal Euclidean distance, rounded. Example: offsets 12 and 5 give 13.
		return (int) Math.round(Math.sqrt(Math.pow(originX - spawn.getX(), 2) + Math.pow(originZ - spawn.getZ(), 2)));
	}

	private static long spawnXZLong(BlockPos spawn) {
		// X fills the high 32 bits and Z the low 32. Masking stops a negative Z from filling the
		// high bits: X=1, Z=-1 gives 0x00000001FFFFFFFF.
		return ((spawn.getX() & 0xFFFFFFFFL) << 32) | (spawn.getZ() & 0xFFFFFFFFL);
	}

	/**
	 * The checks run in order: world-height bounds, slope, liquid in the three layers around the
	 * floor, then any block entity in the volume build will overwrite.
	 */
	private static boolean spotValid(ServerLevel level, int originX, int originZ, int refY, int maxVariance) {
		// footprint дома (5x7) + зазор 1 блок по периметру
		int minX = originX - 1;
		int maxX = originX + 5;
		int minZ = originZ - 1;
		int maxZ = originZ + 7;
		if (refY - 4 < level.getMinY() || refY + 9 >= level.getMaxY()) return false;

		List<Integer> samples = new ArrayList<>();
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				samples.add(level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z));
			}
		}

		// колонн выше допустимого перепада от самой низкой не должно быть много
		int low = Integer.MAX_VALUE;
		for (int sample : samples) {
			if (sample < low) low = sample;
		}
		final int lowFinal = low;
		// Columns more than 10 above the lowest are dropped before counting. Of the rest, those
		// above low+maxVariance are removed and counted as rejects.
		List<Integer> considered = new ArrayList<>(samples.stream().filter(s -> s <= lowFinal + 10).toList());
		int before = considered.size();
		considered.removeIf(s -> s > lowFinal + maxVariance);
		// Example: 63 columns considered with 23 rejected leave 40 kept, and 23 > 40*0.35+2 = 16,
		// so the spot fails. With 13 rejected, 13 <= 50*0.35+2 = 19.5, so it passes.
		if (before - considered.size() > considered.size() * 0.35 + 2) return false;

		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				if (!level.getFluidState(new BlockPos(x, refY - 1, z)).isEmpty()) return false;
				if (!level.getFluidState(new BlockPos(x, refY, z)).isEmpty()) return false;
				if (!level.getFluidState(new BlockPos(x, refY + 1, z)).isEmpty()) return false;
			}
		}
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				// This range reaches refY+9, one layer above the air build clears to refY+8.
				for (int y = refY - 1; y <= refY + 9; y++) {
					if (level.getBlockEntity(new BlockPos(x, y, z)) != null) return false;
				}
			}
		}
		return true;
	}

	// признак уже построенного дома - печь или верстак у задней стены;
	// возвращает высоту пола либо Integer.MIN_VALUE
	private static int alreadyBuiltAt(ServerLevel level, int originX, int originZ) {
		// The scan runs from 12 below the surface for 25 layers, clamped to the world. Example:
		// surface 70 scans 58 to 82.
		int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, originX + 2, originZ + 3);
		int startY = Math.max(level.getMinY(), surfaceY - 12);
		int endY = Math.min(level.getMaxY() - 1, startY + 24);
		for (int y = startY; y <= endY; y++) {
			// The offsets match where build places the furnace and crafting table at floor level.
			// The first hit returns the original floor Y, and either block alone is enough.
			if (level.getBlockState(new BlockPos(originX + 1, y, originZ + 1)).is(Blocks.FURNACE)
					|| level.getBlockState(new BlockPos(originX + 2, y, originZ + 1)).is(Blocks.CRAFTING_TABLE)) {
				return y;
			}
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * The order matters: plot landscaping, floor and walls, floor pattern, roof, door and windows,
	 * furnishings and chest loot, torches, garden, then the grass fix. Later steps overwrite cells
	 * the earlier ones set, such as the house air cleared during landscaping.
	 */
	private static void build(ServerLevel level, int originX, int originZ, int refY, Material material, int buildPattern, boolean gardenInThisWorld, WoodStyle walls, WoodStyle roof) {
		BlockSet mat = material.blocks;
		BlockState wall = mat.wall().defaultBlockState();
		BlockState wood = walls.planks().defaultBlockState();
		BlockState log = walls.log().defaultBlockState();
		// грунт подсыпки: трава или камень по окружающей местности
		BlockState blend = blendMaterial(level, originX, originZ, refY);
		BlockState air = Blocks.AIR.defaultBlockState();
		BlockState glass = Blocks.GLASS.defaultBlockState();
		BlockState terrace = Blocks.GRASS_BLOCK.defaultBlockState();
		// ячейки подсыпки запоминаются в SOD_POSITIONS
		SOD_POSITIONS.clear();

		int plotCenterX = originX + 2;
		int plotCenterZ = originZ + 3;
		// Derived from the origin so each site gets a differently shaped edge.
		double irregPhase = (originX * 31 + originZ * 17) * 0.7;
		for (int x = plotCenterX - 12; x <= plotCenterX + 12; x++) {
			for (int z = plotCenterZ - 12; z <= plotCenterZ + 12; z++) {
				double relX = x - plotCenterX;
				double relZ = z - plotCenterZ;
				double dist = Math.sqrt(relX * relX + relZ * relZ);
				double ang = Math.atan2(relZ, relX);
				// неровный периметр вместо окружности
				double radius = 8.6
						+ 1.6 * Math.sin(3 * ang + irregPhase)
						+ 0.8 * Math.sin(5 * ang + 2.1);
				if (dist > radius) continue;
				// плавный скос к краю поверх неровного
				double t = Math.max(0.0, Math.min(1.0, (dist / radius - 0.45) / 0.55));
				double fall = t * t;
				// house is the same footprint-plus-gap box that spotValid checked. Because house
				// takes z up to originZ+7, gate covers originZ+8 to +11 in front of the door.
				boolean house = x >= originX - 1 && x <= originX + 5 && z >= originZ - 1 && z <= originZ + 7;
				boolean gate = !house && x >= originX + 1 && x <= originX + 3 && z >= originZ + 7 && z <= originZ + 11;
				int surfY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

				if (house) {
					for (int y = refY; y <= refY + 8; y++) {
						set(level, x, y, z, air);
					}
					// под домом заполняем воздух и жидкость до 6 блоков вниз, верхние 4 слоя - всегда
					int under = refY - 1;
					int floor = Math.max(level.getMinY(), refY - 6);
					for (int y = under; y >= floor; y--) {
						BlockState cur = level.getBlockState(new BlockPos(x, y, z));
						// The four layers under the floor are always replaced with fill. Below
						// them, down to refY-6, only air or liquid is filled.
						boolean fill = cur.isAir() || !cur.getFluidState().isEmpty() || y >= refY - 4;
						if (fill) setBlend(level, x, y, z, blend);
					}
					continue;
				}

				if (gate) {
					// Clears at least up to refY+3 so the door path has headroom, and higher when
					// the terrain is higher.
					int topY = Math.max(surfY, refY + 3);
					for (int y = refY; y <= topY; y++) {
						set(level, x, y, z, air);
					}
					int under = refY - 1;
					int floor = Math.max(level.getMinY(), refY - 6);
					for (int y = under; y >= Math.max(floor, Math.min(surfY, refY) - 1); y--) {
						setBlend(level, x, y, z, blend);
					}
					continue;
				}

				if (surfY > refY) {
					// Example: surfY=refY+8 and fall*fall=0.0625 give round(0.5)=1, so
					// skimTopY=refY+1. refY+1 up is cleared, refY-1 and refY are filled, and grass
					// goes on refY. Near the centre fall is 0, so everything from the floor up is
					// cleared.
					int skimTopY = refY + (int) Math.round((surfY - refY) * fall * fall);
					for (int y = skimTopY; y <= surfY; y++) {
						set(level, x, y, z, air);
					}
					for (int y = refY - 1; y < skimTopY; y++) {
						if (y >= level.getMinY()) setBlend(level, x, y, z, blend);
					}
					// Grass caps the fill only when the cut leaves a step above the floor.
					if (skimTopY > refY && skimTopY <= surfY && skimTopY - 1 >= refY - 1) {
						setBlend(level, x, skimTopY - 1, z, terrace);
					}
				} else {
					// насыпь от уровня пола к краю опускается до поверхности
					int full = refY - 1;
					int fillTopY = (int) Math.round((refY - surfY) * fall * fall);
					// Example: refY=70, surfY=64 at the edge (fall 1) gives fillTopY=6, and the
					// cap is min(6, 6), so topY=63 and grass replaces the top surface block. At
					// the centre fall 0 gives topY=69, level with the floor.
					int topY = Math.max(full - Math.min(fillTopY, full - surfY + 1), Math.max(surfY - 1, level.getMinY() + 1));
					setBlend(level, x, topY, z, terrace);
					for (int y = topY - 1; y >= topY - 2 && y >= level.getMinY(); y--) {
						setBlend(level, x, y, z, blend);
					}
					for (int y = topY + 1; y <= surfY; y++) {
						set(level, x, y, z, air);
					}
				}
			}
		}

		// The 5x7 floor layer is wall material. Only the outer ring gets walls, three blocks high:
		// log at corners, wall material in the bottom row, wall planks above.
		for (int x = 0; x <= 4; x++) {
			for (int z = 0; z <= 6; z++) {
				set(level, originX + x, refY - 1, originZ + z, wall);
				boolean corner = (x == 0 || x == 4) && (z == 0 || z == 6);
				boolean outer = x == 0 || x == 4 || z == 0 || z == 6;
				if (outer) {
					for (int y = 0; y <= 2; y++) {
						set(level, originX + x, refY + y, originZ + z, corner ? log : (y == 0 ? wall : wood));
					}
				}
			}
		}

		// узор пола 3x3 из терракоты
		for (int dx = 0; dx <= 2; dx++) {
			for (int dz = 0; dz <= 2; dz++) {
				set(level, originX + 1 + dx, refY - 1, originZ + 2 + dz, patternBlock(buildPattern, dx, dz).defaultBlockState());
			}
		}

		// A plank layer at refY+3, with stair eaves along the west and east sides facing inward,
		// bottom slabs along the north and south sides and on all four outer corners, and a
		// bottom-slab layer at refY+4.
		for (int x = 0; x <= 4; x++) {
			for (int z = 0; z <= 6; z++) {
				set(level, originX + x, refY + 3, originZ + z, roof.planks().defaultBlockState());
			}
		}
		for (int z = 0; z <= 6; z++) {
			set(level, originX - 1, refY + 3, originZ + z, stair(roof.stairs(), Direction.EAST));
			set(level, originX + 5, refY + 3, originZ + z, stair(roof.stairs(), Direction.WEST));
		}
		for (int x = 0; x <= 4; x++) {
			set(level, originX + x, refY + 3, originZ - 1, slab(roof.slab()));
			set(level, originX + x, refY + 3, originZ + 7, slab(roof.slab()));
		}
		for (int[] corner : new int[][]{{-1, -1}, {5, -1}, {-1, 7}, {5, 7}}) {
			set(level, originX + corner[0], refY + 3, originZ + corner[1], slab(roof.slab()));
		}
		for (int x = 0; x <= 4; x++) {
			for (int z = 0; z <= 6; z++) {
				set(level, originX + x, refY + 4, originZ + z, slab(roof.slab()));
			}
		}

		// The door sits in the front wall at originZ+6 on the centre column. Both halves share the
		// facing, hinge and open values and differ only in HALF.
		BlockState doorLower = Blocks.OAK_DOOR.defaultBlockState()
				.setValue(DoorBlock.FACING, Direction.SOUTH)
				.setValue(DoorBlock.HINGE, DoorHingeSide.LEFT)
				.setValue(DoorBlock.OPEN, false);
		set(level, originX + 2, refY, originZ + 6, doorLower.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
		set(level, originX + 2, refY + 1, originZ + 6, doorLower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
		set(level, originX, refY + 1, originZ + 3, glass);
		set(level, originX + 4, refY + 1, originZ + 3, glass);
		set(level, originX + 2, refY + 1, originZ, glass);

		set(level, originX + 1, refY, originZ + 1, Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
		set(level, originX + 2, refY, originZ + 1, Blocks.CRAFTING_TABLE.defaultBlockState());
		set(level, originX + 3, refY, originZ + 1, Blocks.CHEST.defaultBlockState()
				.setValue(ChestBlock.FACING, Direction.SOUTH)
				.setValue(ChestBlock.TYPE, ChestType.SINGLE));
		// The chest's block entity exists only after setBlock. If it is not a randomizable
		// container, the loot table is skipped.
		if (level.getBlockEntity(new BlockPos(originX + 3, refY, originZ + 1)) instanceof RandomizableContainerBlockEntity chest) {
			chest.setLootTable(CHEST_LOOT_TABLE);
		}

		set(level, originX + 1, refY + 1, originZ + 4, Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.EAST));
		set(level, originX + 3, refY + 1, originZ + 2, Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.WEST));

		if (gardenInThisWorld) {
			// Example: pattern 9 is odd, so potatoes are grown at age 4+1=5. Ages range from 4 to
			// 7.
			boolean isCarrot = (buildPattern & 1) == 0;
			BlockState farmland = Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 7);
			int cropAge = 4 + (buildPattern % 4);
			// The 3x3 garden lies west of the house at originX-6..-4, originZ+1..+3. Its centre
			// cell is water at floor-1 and the other 8 cells are fully moist farmland.
			for (int gx = originX - 6; gx <= originX - 4; gx++) {
				for (int gz = originZ + 1; gz <= originZ + 3; gz++) {
					for (int y = refY; y <= refY + 2; y++) {
						set(level, gx, y, gz, Blocks.AIR.defaultBlockState());
					}
				}
			}
			set(level, originX - 5, refY - 1, originZ + 2, Blocks.WATER.defaultBlockState());
			for (int gx = originX - 6; gx <= originX - 4; gx++) {
				for (int gz = originZ + 1; gz <= originZ + 3; gz++) {
					if (gx == originX - 5 && gz == originZ + 2) continue;
					set(level, gx, refY - 1, gz, farmland);
				}
			}
			// Fills air under the farmland with the fill block so the garden is not left floating.
			for (int gx = originX - 6; gx <= originX - 4; gx++) {
				for (int gz = originZ + 1; gz <= originZ + 3; gz++) {
					BlockPos below = new BlockPos(gx, refY - 2, gz);
					if (level.getBlockState(below).isAir()) {
						set(level, gx, refY - 2, gz, blend);
					}
				}
			}

			BlockState crop = isCarrot
					? Blocks.CARROTS.defaultBlockState().setValue(BlockStateProperties.AGE_7, cropAge)
					: Blocks.POTATOES.defaultBlockState().setValue(BlockStateProperties.AGE_7, cropAge);
			// Crops go to EvtaTorMod's queue instead of being placed now. The water cell is
			// skipped.
			List<EvtaTorMod.PendingCrop> pending = new ArrayList<>();
			// One entry for each of the 8 farmland cells, one layer above the farmland.
			for (int gx = originX - 6; gx <= originX - 4; gx++) {
				for (int gz = originZ + 1; gz <= originZ + 3; gz++) {
					if (gx == originX - 5 && gz == originZ + 2) continue;
					pending.add(new EvtaTorMod.PendingCrop(new BlockPos(gx, refY, gz), crop));
				}
			}
			EvtaTorMod.enqueueCrops(pending);
		}

		// трава под твёрдым блоком превращается в землю
		for (int fx = plotCenterX - 12; fx <= plotCenterX + 12; fx++) {
			for (int fz = plotCenterZ - 12; fz <= plotCenterZ + 12; fz++) {
				// Scans 25x25 columns from refY-8 to refY+24. This is the same window fixSodAround
				// uses on the reuse path.
				for (int fy = Math.max(level.getMinY(), refY - 8); fy <= refY + 24; fy++) {
					BlockPos pos = new BlockPos(fx, fy, fz);
					if (level.getBlockState(pos).is(Blocks.GRASS_BLOCK)
							&& coversSod(level, pos.above(), level.getBlockState(pos.above()))) {
						set(level, fx, fy, fz, Blocks.DIRT.defaultBlockState());
					}
				}
			}
		}
		SOD_POSITIONS.clear();
	}

	// узоры пола 3x3: 0-4 одноцветные, 5-8 полосы, 9-11 шахматка, 12-14 центр/крест
	private static Block patternBlock(int pattern, int dx, int dz) {
		boolean checker = (dx + dz) % 2 == 0;
		boolean evenRow = (dx & 1) == 0;
		boolean center = dx == 1 && dz == 1;
		boolean stripe = dx == 1 || dz == 1;
		return switch (pattern) {
			case 0 -> Blocks.DYED_TERRACOTTA.red();
			case 1 -> Blocks.DYED_TERRACOTTA.orange();
			case 2 -> Blocks.DYED_TERRACOTTA.lime();
			case 3 -> Blocks.DYED_TERRACOTTA.cyan();
			case 4 -> Blocks.DYED_TERRACOTTA.white();
			case 5 -> evenRow ? Blocks.DYED_TERRACOTTA.orange() : Blocks.DYED_TERRACOTTA.red();
			case 6 -> evenRow ? Blocks.DYED_TERRACOTTA.yellow() : Blocks.DYED_TERRACOTTA.lime();
			case 7 -> evenRow ? Blocks.DYED_TERRACOTTA.lightBlue() : Blocks.DYED_TERRACOTTA.cyan();
			case 8 -> evenRow ? Blocks.DYED_TERRACOTTA.magenta() : Blocks.DYED_TERRACOTTA.purple();
			case 9 -> checker ? Blocks.DYED_TERRACOTTA.lime() : Blocks.DYED_TERRACOTTA.yellow();
			case 10 -> checker ? Blocks.DYED_TERRACOTTA.white() : Blocks.DYED_TERRACOTTA.lightGray();
			case 11 -> checker ? Blocks.DYED_TERRACOTTA.red() : Blocks.DYED_TERRACOTTA.orange();
			case 12 -> center ? Blocks.DYED_TERRACOTTA.lightBlue() : Blocks.TERRACOTTA;
			case 13 -> center
					? Blocks.DYED_TERRACOTTA.red()
					: (stripe ? Blocks.DYED_TERRACOTTA.orange() : Blocks.TERRACOTTA);
			default -> stripe ? Blocks.DYED_TERRACOTTA.yellow() : Blocks.DYED_TERRACOTTA.brown();
		};
	}

	/**
	 * Bottom half, so roof slabs sit in the lower half of their layer.
	 */
	private static BlockState slab(Block block) {
		return block.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM);
	}

	/**
	 * Bottom-half stairs. The eave on the west edge faces east and the one on the east edge faces
	 * west, both toward the house.
	 */
	private static BlockState stair(Block block, Direction facing) {
		return block.defaultBlockState().setValue(StairBlock.FACING, facing).setValue(StairBlock.HALF, Half.BOTTOM);
	}

	private static void set(ServerLevel level, int x, int y, int z, BlockState state) {
		// UPDATE_ALL notifies neighbours and sends the change to clients for every placement.
		level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL);
	}

	// ставит блок подсыпки и запоминает ячейку в SOD_POSITIONS
	private static void setBlend(ServerLevel level, int x, int y, int z, BlockState state) {
		set(level, x, y, z, state);
		SOD_POSITIONS.add(new BlockPos(x, y, z));
	}

	// трава считается накрытой, если сверху блок с коллизией; воздух и снежный слой не в счёт
	private static boolean coversSod(ServerLevel level, BlockPos pos, BlockState state) {
		if (state.isAir() || state.is(Blocks.SNOW)) return false;
		// The collision shape is taken at the position above the grass. Solid blocks and slabs
		// count as cover. Torches and grass plants, which have no collision, do not.
		return !state.getCollisionShape(level, pos).isEmpty();
	}

	// накрытая трава вокруг участка превращается в землю
	static void fixSodAround(ServerLevel level, int originX, int originZ, int refY) {
		int plotCenterX = originX + 2;
		int plotCenterZ = originZ + 3;
		for (int x = plotCenterX - 12; x <= plotCenterX + 12; x++) {
			for (int z = plotCenterZ - 12; z <= plotCenterZ + 12; z++) {
				for (int y = Math.max(level.getMinY(), refY - 8); y <= refY + 24; y++) {
					BlockPos pos = new BlockPos(x, y, z);
					// Only grass blocks are considered. Dirt, farmland and other ground are left
					// as they are.
					if (!level.getBlockState(pos).is(Blocks.GRASS_BLOCK)) continue;
					if (!coversSod(level, pos.above(), level.getBlockState(pos.above()))) continue;
					level.setBlock(pos, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
				}
			}
		}
	}
}
