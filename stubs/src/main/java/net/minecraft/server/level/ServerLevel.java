// Stand-in for Minecraft's ServerLevel (the game is not served here): a seeded overworld from y -64
// to 319 with hills and valleys, a sea at 63, coarse biome regions and chest block entities. Blocks
// written with setBlock override the generated ones. The first touch of a chunk decorates it once
// with the features that BiomeModifications added, found through the data pack's JSON.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.material.FluidState;

public class ServerLevel implements WorldGenLevel {
    /** The biomes this world picks from, one per 96x96 region. */
    public static final List<ResourceKey<Biome>> OVERWORLD_BIOMES = List.of(Biomes.PLAINS, Biomes.TAIGA,
            Biomes.BIRCH_FOREST, Biomes.DARK_FOREST, Biomes.JUNGLE, Biomes.BAMBOO_JUNGLE, Biomes.SAVANNA,
            Biomes.CHERRY_GROVE, Biomes.MANGROVE_SWAMP, Biomes.SNOWY_PLAINS);
    private static final int SEA_LEVEL = 63;

    public record RespawnData(BlockPos pos) {
    }

    private final long seed;
    private final Map<BlockPos, BlockState> written = new HashMap<>();
    /** Per column, the highest y written with setBlock. */
    private final Map<Long, Integer> writtenTop = new HashMap<>();
    private final Map<Long, Integer> surface = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();

    public ServerLevel(long seed) {
        this.seed = seed;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public int getMinY() {
        return -64;
    }

    @Override
    public int getMaxY() {
        return 319;
    }

    public RespawnData getRespawnData() {
        return new RespawnData(new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0));
    }

    /** Generates the chunk on its first touch and decorates it once. */
    public void getChunk(int chunkX, int chunkZ) {
        // Unlike Minecraft's getChunk, which returns the chunk, this returns nothing; a chunk
        // counts as made on its first touch, whether that comes from a read, a write or a direct
        // call.
        if (!chunks.add(column(chunkX, chunkZ))) return;
        Holder<Biome> biome = getBiome(new BlockPos(chunkX * 16 + 8, SEA_LEVEL, chunkZ * 16 + 8));
        for (BiomeModifications.Addition addition : BiomeModifications.ADDITIONS) {
            if (addition.selector().test(biome)) {
                place(addition.feature(), new BlockPos(chunkX * 16, getMinY(), chunkZ * 16));
            }
        }
    }

    /** placed_feature JSON -> its "feature" -> configured_feature JSON -> its "type" -> the registered Feature. */
    @SuppressWarnings("unchecked")
    private void place(ResourceKey<PlacedFeature> key, BlockPos origin) {
        // Only the placed feature's "feature" link is followed. Its placement modifiers are
        // skipped and the feature gets no configuration, so it runs once from the chunk's corner
        // at the bottom of the world. Minecraft instead applies the modifiers to choose positions
        // and passes the configured feature's settings.
        Identifier configured = Identifier.parse(data("placed_feature", key.location()).get("feature").getAsString());
        Identifier type = Identifier.parse(data("configured_feature", configured).get("type").getAsString());
        Feature<Object> feature = (Feature<Object>) BuiltInRegistries.FEATURE.get(type);
        if (feature == null) throw new IllegalStateException("Unknown feature type " + type + " in " + configured);
        feature.place(new FeaturePlaceContext<>(this, origin));
    }

    private static JsonObject data(String kind, Identifier id) {
        String path = "data/" + id.namespace() + "/worldgen/" + kind + "/" + id.path() + ".json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing data pack file " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        BlockState state = written.get(pos);
        if (state != null) return state;
        int y = pos.getY();
        int top = surface(pos.getX(), pos.getZ());
        Block block = y < getMinY() || y > getMaxY() ? Blocks.AIR
                : y <= top - 4 ? Blocks.STONE
                : y < top ? Blocks.DIRT
                : y == top ? Blocks.GRASS_BLOCK
                : y < SEA_LEVEL ? Blocks.WATER : Blocks.AIR;
        return block.defaultBlockState();
    }

    /** Places the state; a chest gets a new block entity, and replacing a block removes its entity. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Unlike Minecraft, which refuses positions outside the build height and returns false
        // when the state does not change, this stub stores every write and always returns true;
        // the flags are ignored.
        Block old = getBlockState(pos).getBlock();
        written.put(pos, state);
        writtenTop.merge(column(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        if (!old.equals(state.getBlock())) {
            blockEntities.remove(pos);
            if (state.is(Blocks.CHEST)) blockEntities.put(pos, new RandomizableContainerBlockEntity());
        }
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return blockEntities.get(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** One above the highest block that blocks motion (has a collision box or holds a fluid). */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so MOTION_BLOCKING_NO_LEAVES gives the same height as
        // MOTION_BLOCKING, whereas in Minecraft it skips leaves.
        int start = Math.max(Math.max(surface(x, z), SEA_LEVEL - 1), writtenTop.getOrDefault(column(x, z), getMinY()));
        for (int y = start; y >= getMinY(); y--) {
            Block block = getBlockState(new BlockPos(x, y, z)).getBlock();
            if (block.hasCollision() || block.holdsWater()) return y + 1;
        }
        return getMinY();
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        long roll = hash(Math.floorDiv(pos.getX(), 96), Math.floorDiv(pos.getZ(), 96), 9);
        return new Holder<>(OVERWORLD_BIOMES.get((int) Math.floorMod(roll, (long) OVERWORLD_BIOMES.size())));
    }

    /** The natural top block of a column: three octaves of value noise from the seed. */
    private int surface(int x, int z) {
        return surface.computeIfAbsent(column(x, z), k ->
                (int) Math.floor(66 + 34 * noise(x, z, 80, 1) + 14 * noise(x, z, 24, 2) + 3 * noise(x, z, 7, 3)));
    }

    private double noise(int x, int z, int scale, int salt) {
        int cellX = Math.floorDiv(x, scale);
        int cellZ = Math.floorDiv(z, scale);
        double tx = smooth((x - cellX * scale) / (double) scale);
        double tz = smooth((z - cellZ * scale) / (double) scale);
        double north = lerp(tx, corner(cellX, cellZ, salt), corner(cellX + 1, cellZ, salt));
        double south = lerp(tx, corner(cellX, cellZ + 1, salt), corner(cellX + 1, cellZ + 1, salt));
        return lerp(tz, north, south);
    }

    /** A value in [-1, 1) for a lattice corner. */
    private double corner(int cellX, int cellZ, int salt) {
        return (hash(cellX, cellZ, salt) >>> 11) * 0x1.0p-52 - 1;
    }

    private long hash(int a, int b, int salt) {
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL ^ salt * 0x165667B19E3779F9L;
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        return h ^ (h >>> 33);
    }

    private static double smooth(double t) {
        return t * t * (3 - 2 * t);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
