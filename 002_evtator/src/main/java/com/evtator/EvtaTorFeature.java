package com.evtator;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ColorCollection;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Feature that builds one cobblestone house in chunk (0, 0). Every call derives its layout from
 * the world seed only, so repeated calls in that chunk pick the same spot and floor pattern.
 */
public class EvtaTorFeature extends Feature<NoneFeatureConfiguration> {

    /**
     * Loot table key for the chest. It is attached to the chest's block entity after the chest is
     * placed.
     */
    private static final ResourceKey<LootTable> CHEST_LOOT_TABLE = ResourceKey.create(
            Registries.LOOT_TABLE,
            Identifier.fromNamespaceAndPath(EvtaTorMod.MOD_ID, "chests/cobble_house_chest")
    );

    public EvtaTorFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /** Количество вариантов узора пола. */
    private static final int PATTERN_COUNT = 15;

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();

        // Дом ставится только в чанке (0, 0).
        if ((origin.getX() >> 4) != 0 || (origin.getZ() >> 4) != 0) {
            // Arithmetic shift makes negative coordinates give -1, so only blocks 0..15 on both
            // axes pass.
            return false;
        }

        // Детерминированный генератор от зерна мира
        RandomSource worldRandom = RandomSource.create(
                level.getSeed() * -7046029254386353131L ^ 0x5EEDC0DE);

        // Случайное положение дома внутри чанка: x0 = 6..9, z0 = 3..5.
        int x0 = 6 + worldRandom.nextInt(4);
        // The nextInt calls run in a fixed order. Reordering them changes the layout for a given
        // seed. Multiplication binds before XOR, so the seed is mixed as (seed * K) ^ C.
        int z0 = 3 + worldRandom.nextInt(3);
        // 15 детерминированных случайных вариантов пола (повторимо от зерна мира).
        int pattern = worldRandom.nextInt(PATTERN_COUNT);

        // ── Карта высот области 9×12 вокруг дома ──────────────────────────────────────
        // Основание = минимальная высота поверхности в этой области.
        final int mX0 = x0 - 2, mX1 = x0 + 6, mZ0 = z0 - 2, mZ1 = z0 + 9; // 9 × 12
        final int fX0 = x0 - 1, fX1 = x0 + 5, fZ0 = z0 - 1, fZ1 = z0 + 7; // 7 × 9 footprint
        // Heights are indexed relative to mX0/mZ0. With x0 = 6..9 and z0 = 3..5, the area spans x
        // 4..15 and z 1..14, which is inside the chunk.
        int[][] h = new int[mX1 - mX0 + 1][mZ1 - mZ0 + 1];
        int minH = Integer.MAX_VALUE;
        int maxH = Integer.MIN_VALUE;
        for (int x = mX0; x <= mX1; x++) {
            for (int z = mZ0; z <= mZ1; z++) {
                int hh = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                h[x - mX0][z - mZ0] = hh;
                minH = Math.min(minH, hh);
                maxH = Math.max(maxH, hh);
            }
        }
        // The floor goes at the lowest surface in the area. Higher columns are filled or cut
        // around it.
        int baseY = minH;
        // фундамент и дом должны помещаться в границы высоты мира (baseY-4 .. baseY+8)
        if (baseY - 4 < level.getMinY() || baseY + 8 >= level.getMaxY()) {
            // Blocks are written from baseY-4 up to baseY+7.
            return false;
        }
        // если рельеф под областью слишком крутой — не строим
        if (maxH - minH > 14) {
            // This rejects terrain steeper than 14 blocks within the 9×12 area.
            return false;
        }
        // без домов в воде/у лавы
        for (int x = mX0; x <= mX1; x++)
            for (int z = mZ0; z <= mZ1; z++) {
                // All checks run before any block is written, so a rejected call leaves the world
                // unchanged.
                if (!level.getFluidState(new BlockPos(x, baseY - 1, z)).isEmpty()
                        || !level.getFluidState(new BlockPos(x, baseY, z)).isEmpty()
                        || !level.getFluidState(new BlockPos(x, baseY + 1, z)).isEmpty()) {
                    return false;
                }
            }

        // ── Площадка под дом ─────────────────────────────────────────────────────────
        BlockState cobble = Blocks.COBBLESTONE.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState glass = Blocks.GLASS.defaultBlockState();
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();

        for (int x = mX0; x <= mX1; x++) {
            for (int z = mZ0; z <= mZ1; z++) {
                int hh = h[x - mX0][z - mZ0];
                // The footprint is the 5×7 house plus a one-block ring for the roof overhangs.
                boolean inFootprint = x >= fX0 && x <= fX1 && z >= fZ0 && z <= fZ1;
                // This is the three-column strip in front of the door (x0+2). It lies just outside
                // the footprint at z0+8.
                boolean isPath = z == z0 + 8 && x >= x0 + 1 && x <= x0 + 3;
                if (inFootprint) {
                    // воздух от пола до baseY+7, камень под полом до baseY-4
                    for (int y = baseY; y <= baseY + 7; y++) set(level, x, y, z, air);
                    for (int y = baseY - 1; y >= baseY - 4; y--) set(level, x, y, z, cobble);
                } else if (isPath) {
                    // проход перед дверью: воздух от baseY до поверхности (не ниже baseY+3),
                    // камень под ним до baseY-4
                    int top = Math.max(hh, baseY + 3);
                    // At least four blocks of air are cleared. For example, with hh = baseY the
                    // air spans baseY..baseY+3.
                    for (int y = baseY; y <= top; y++) set(level, x, y, z, air);
                    for (int y = baseY - 1; y >= baseY - 4; y--) set(level, x, y, z, cobble);
                } else {
                    if (hh > baseY) {
                        // заполнить склон камнем не выше baseY+6; если дошли до поверхности —
                        // сверху дёрн, иначе остаток выше срезается воздухом
                        int cap = Math.min(hh - 1, baseY + 6);
                        // hh is the first free y above the top block. Example: baseY=64 and hh=68
                        // gives cobble 63..67, then grass at 67. With hh=75, cap is 70, cobble
                        // fills 63..70 and air fills 71..75.
                        for (int y = baseY - 1; y <= cap; y++) set(level, x, y, z, cobble);
                        if (cap == hh - 1) {
                            set(level, x, hh - 1, z, grass);
                        } else {
                            for (int y = cap + 1; y <= hh; y++) set(level, x, y, z, air);
                        }
                    } else {
                        // подпорный камень до baseY-4 и дёрн на уровне baseY-1
                        for (int y = baseY - 2; y >= baseY - 4; y--) set(level, x, y, z, cobble);
                        set(level, x, baseY - 1, z, grass);
                    }
                }
            }
        }

        // ── ПОЛ: 5×7 (baseY-1), стены по периметру (baseY..baseY+2) ─────────────────

        for (int x = 0; x <= 4; x++) {
            // The house body fills x0..x0+4 and z0..z0+6. The interior is three blocks tall
            // (baseY..baseY+2).
            for (int z = 0; z <= 6; z++) {
                // пол из булыжника
                set(level, x0 + x, baseY - 1, z0 + z, cobble);

                // стены из булыжника по периметру, высота baseY..baseY+2
                for (int dy = 0; dy <= 2; dy++) {
                    if (x == 0 || x == 4 || z == 0 || z == 6) {
                        set(level, x0 + x, baseY + dy, z0 + z, cobble);
                    }
                }
            }
        }

        // Центр пола (3×3, x 1..3, z 2..4) — узор из терракоты по варианту `pattern`.
        for (int dx = 0; dx <= 2; dx++) {
            // This must run after the floor loop, because it overwrites the cobble placed there.
            for (int dz = 0; dz <= 2; dz++) {
                set(level, x0 + 1 + dx, baseY - 1, z0 + 2 + dz, patternBlock(pattern, dx, dz).defaultBlockState());
            }
        }

        // ── КРЫША: 5×7 на уровне baseY+3, по бокам ступени, по торцам плиты ─────────

        for (int x = 0; x <= 4; x++) {
            for (int z = 0; z <= 6; z++) {
                set(level, x0 + x, baseY + 3, z0 + z, cobble);
            }
        }
        // ступени-свесы вдоль длинных сторон
        for (int z = 0; z <= 6; z++) {
            set(level, x0 - 1, baseY + 3, z0 + z, stair(Direction.EAST));
            set(level, x0 + 5, baseY + 3, z0 + z, stair(Direction.WEST));
        }
        // плиты-свесы на торцах и углах
        for (int x = 0; x <= 4; x++) {
            set(level, x0 + x, baseY + 3, z0 - 1, slab(SlabType.BOTTOM));
            set(level, x0 + x, baseY + 3, z0 + 7, slab(SlabType.BOTTOM));
        }
        for (int[] c : new int[][]{{-1, -1}, {5, -1}, {-1, 7}, {5, 7}}) {
            set(level, x0 + c[0], baseY + 3, z0 + c[1], slab(SlabType.BOTTOM));
        }
        // верхний слой плит на baseY+4
        for (int x = 0; x <= 4; x++) {
            for (int z = 0; z <= 6; z++) {
                set(level, x0 + x, baseY + 4, z0 + z, slab(SlabType.BOTTOM));
            }
        }

        // ── ДВЕРЬ: дуб, в южной стене (z0+6), смотрит на юг, левая петля, закрыта ────
        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(DoorBlock.FACING, Direction.SOUTH)
                .setValue(DoorBlock.HINGE, DoorHingeSide.LEFT)
                .setValue(DoorBlock.OPEN, Boolean.FALSE);
        set(level, x0 + 2, baseY, z0 + 6, door.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        set(level, x0 + 2, baseY + 1, z0 + 6, door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));

        // ── СТЁКЛА: 3 окна в стенах ─────────────────────────────────────────────────
        set(level, x0 + 0, baseY + 1, z0 + 3, glass); // западная стена
        set(level, x0 + 4, baseY + 1, z0 + 3, glass); // восточная стена
        set(level, x0 + 2, baseY + 1, z0 + 0, glass); // северная стена

        // ── ИНВЕНТАРЬ: печь+верстак+сундук у северной стены; светильники на стенах ──
        set(level, x0 + 1, baseY, z0 + 1, Blocks.FURNACE.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        set(level, x0 + 2, baseY, z0 + 1, Blocks.CRAFTING_TABLE.defaultBlockState());
        set(level, x0 + 3, baseY, z0 + 1,
                Blocks.CHEST.defaultBlockState()
                        .setValue(ChestBlock.FACING, Direction.SOUTH)
                        .setValue(ChestBlock.TYPE, ChestType.SINGLE));

        // Таблица добычи для сундука
        BlockPos chestPos = new BlockPos(x0 + 3, baseY, z0 + 1);
        // The chest block entity exists only after the chest state is set, so this must follow its
        // placement.
        if (level.getBlockEntity(chestPos) instanceof RandomizableContainer container) {
            container.setLootTable(CHEST_LOOT_TABLE);
        }

        // светильники на боковых стенах
        set(level, x0 + 1, baseY + 1, z0 + 4,
                Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.EAST));
        set(level, x0 + 3, baseY + 1, z0 + 2,
                Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.WEST));

        // Reaching this line means the house was fully written.
        return true;
    }

    /**
     * Блок узора пола 3×3 для варианта variant. 0..4 — однородные цвета,
     * 5..8 — полосы двух цветов вдоль x, 9..11 — шахматы двух цветов,
     * 12..14 — выделенный центр и крест.
     */
    private static Block patternBlock(int variant, int dx, int dz) {
        // Variants outside 0..14 fall to the default branch. For stripes, dx 0 and 2 take the
        // first colour and dx 1 the second. For checkers, the corners and the centre take the
        // first colour. The cross is the middle row and column (5 cells), and center is the centre
        // only.
        ColorCollection<Block> d = Blocks.DYED_TERRACOTTA;
        boolean evenRow = (dx & 1) == 0, checker = ((dx + dz) & 1) == 0;
        boolean center = dx == 1 && dz == 1; // центр крестов
        boolean cross = dx == 1 || dz == 1; // крест
        return switch (variant) {
            // однородные
            case 0 -> d.red();
            case 1 -> d.orange();
            case 2 -> d.lime();
            case 3 -> d.cyan();
            case 4 -> d.white();
            // полосы
            case 5 -> evenRow ? d.orange() : d.red();
            case 6 -> evenRow ? d.yellow() : d.lime();
            case 7 -> evenRow ? d.lightBlue() : d.cyan();
            case 8 -> evenRow ? d.magenta() : d.purple();
            // шахматы
            case 9 -> checker ? d.lime() : d.yellow();
            case 10 -> checker ? d.white() : d.lightGray();
            case 11 -> checker ? d.red() : d.orange();
            // центр и крест
            case 12 -> center ? d.lightBlue() : Blocks.TERRACOTTA;
            case 13 -> center ? d.red() : (cross ? d.orange() : Blocks.TERRACOTTA);
            default -> cross ? d.yellow() : d.brown();
        };
    }

    /**
     * Returns a cobblestone slab in the given half. The house uses only bottom slabs.
     */
    private static BlockState slab(SlabType type) {
        return Blocks.COBBLESTONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, type);
    }

    /**
     * Returns a bottom-half cobblestone stair. East-facing stairs go on the west overhang and
     * west-facing ones on the east.
     */
    private static BlockState stair(Direction facing) {
        return Blocks.COBBLESTONE_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, facing)
                .setValue(StairBlock.HALF, Half.BOTTOM);
    }

    /**
     * Flag 3 notifies neighbours and sends the change to clients.
     */
    private void set(WorldGenLevel level, int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL);
    }
}
