package com.evtator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EvtaTor (Starter House) — server-side mod.
 *
 * <p>Once the server is ticking, tries once a second (for up to 60 seconds) to build a starter
 * house in the overworld, then plants its garden in tick waves. The commands report the house
 * location and teleport the player there.</p>
 */
@Mod(EvtaTorMod.MOD_ID)
public class EvtaTorMod {

    public static final String MOD_ID = "evtator";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static volatile HouseBuilder.Result house;
    private static volatile ServerLevel houseLevel;
    /** Отложенные посевы огорода, сажаются волнами по тикам сервера. */
    private static final List<PendingCrop> PENDING_CROPS = new ArrayList<>();

    /** Запись ожидающего посева: позиция + BlockState. */
    public record PendingCrop(BlockPos pos, BlockState state) {}
    private static int cropWavesLeft = 0; // оставшиеся попытки посадки (волны)
    private static volatile MinecraftServer activeServer;
    private static int attempts = 0;
    private static boolean finished = false; // stop retrying once a house exists or we gave up

    public EvtaTorMod() {
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        LOGGER.info("[Starter House] Мод загружен | Mod loaded");
    }

    /** Принять отложенные посевы от HouseBuilder; прежняя очередь заменяется, волны стартуют заново. */
    public static void enqueueCrops(List<PendingCrop> crops) {
        PENDING_CROPS.clear();
        PENDING_CROPS.addAll(crops);
        // 30 waves, one every 20 ticks, is about 30 s of retries.
        cropWavesLeft = 30; // ~30 секунд повторных попыток (одна волна в секунду)
    }

    private void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // New world / server start → reset state.
        if (server != activeServer) {
            activeServer = server;
            house = null;
            houseLevel = null;
            attempts = 0;
            finished = false;
            PENDING_CROPS.clear();
            cropWavesLeft = 0;
            LOGGER.info("[Starter House] Новый мир/сервер — состояние сброшено | New world/server — state reset");
        }
        // Волны посадки огорода: каждые 20 тиков, пока не посадим всё или не кончатся волны.
        if (!PENDING_CROPS.isEmpty() && server.getTickCount() % 20 == 0 && cropWavesLeft > 0) {
            cropWavesLeft--;
            ServerLevel world = server.overworld();
            List<PendingCrop> remaining = new ArrayList<>();
            int planted = 0;
            for (PendingCrop c : PENDING_CROPS) {
                BlockState cur = world.getBlockState(c.pos());
                // Уже посажено, если блок совпадает с заготовленным.
                boolean done = cur.is(c.state().getBlock());
                if (!done) {
                    // Ставим блок принудительно (флаг 2 — отправить клиентам) и проверяем снова.
                    world.setBlock(c.pos(), c.state(), Block.UPDATE_CLIENTS);
                    // The block is read back because setBlock may not leave the requested block in
                    // place; only a confirmed block counts.
                    cur = world.getBlockState(c.pos());
                    done = cur.is(c.state().getBlock());
                }
                if (done) {
                    planted++;
                } else {
                    remaining.add(c);
                }
            }
            PENDING_CROPS.clear();
            if (remaining.isEmpty()) {
                if (planted > 0) LOGGER.info("[Starter House] Огород посажен: {}/{} | Garden planted: {}/{}", planted, planted, planted, planted);
                PENDING_CROPS.clear();
            } else if (cropWavesLeft == 0) {
                LOGGER.warn("[Starter House] Посевы не прижились: {} | Crops failed: {}", remaining.size(), remaining.size());
                PENDING_CROPS.clear();
            } else {
                // Оставшиеся — в очередь на следующую волну.
                PENDING_CROPS.addAll(remaining);
            }
        }
        // Once a house exists or we gave up, only the crop waves keep running.
        if (finished || house != null) return;
        // Build attempts run on ticks 1, 21, 41… while crop waves run on ticks 0, 20, 40…, so the
        // two never share a tick.
        if (server.getTickCount() % 20 != 1) return; // once a second tick
        attempts++;
        // Attempt 61, about 60 s after the first try, gives up for the rest of this server's life.
        if (attempts > 60) {
            finished = true;
            LOGGER.warn("[Starter House] Не удалось построить домик за 60 секунд: {} | Could not build the house in 60 s: {}",
                    HouseBuilder.lastFailReason, HouseBuilder.lastFailReason);
            return;
        }
        ServerLevel world = server.overworld();
        HouseBuilder.Result result = null;
        // Any throwable is caught so one failed build does not stop the retries; result stays null
        // and the next second tries again.
        try { result = HouseBuilder.buildIfNeeded(world); }
        catch (Throwable t) { LOGGER.error("[Starter House] Ошибка постройки, повтор через секунду | Build error, retrying in 1 s", t); }
        if (result != null) {
            house = result;
            houseLevel = world;
            finished = true;
            var df = result.doorFront();
            LOGGER.info("[Starter House] Домик ({}) построен в {} блоках от спавна: X={}, Y={}, Z={} | House ({}) built {} blocks from spawn",
                    result.materialLabel(), result.distance(), df.getX(), df.getY(), df.getZ(), result.materialLabel(), result.distance());
        } else if (attempts % 10 == 0) {
            LOGGER.info("[Starter House] Попытка {}: ещё строится — {} | Attempt {}: still waiting — {}",
                    attempts, HouseBuilder.lastFailReason, attempts, HouseBuilder.lastFailReason);
        }
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("starterhouse").executes(ctx -> run(ctx.getSource())));
        event.getDispatcher().register(
                Commands.literal("evtator").executes(ctx -> run(ctx.getSource())));
        event.getDispatcher().register(
                Commands.literal("house").executes(ctx -> run(ctx.getSource())));
    }

    /** Reports the house position and teleports the calling player there if they are in the house's level. */
    private static int run(CommandSourceStack source) {
        // One read of the volatile field, so the null check and later use see the same result.
        HouseBuilder.Result h = house;
        if (h == null) {
            source.sendFailure(Component.literal(
                    "Дом ещё строится, попробуйте через пару секунд. | The house is still being built, try again in a few seconds."));
            return 0;
        }
        BlockPos df = h.doorFront();
        boolean teleported = false;
        try {
            ServerPlayer player = source.getPlayerOrException();
            // teleportTo with bare coordinates stays in the player's current level, so players
            // elsewhere only get coordinates.
            if (player.level() == houseLevel) {
                // Adding 0.5 to X and Z centres the player on the block; Y is raised by 0.6.
                player.teleportTo(df.getX() + 0.5, df.getY() + 0.6, df.getZ() + 0.5);
                teleported = true;
            }
        } catch (Exception ignored) { /* командный блок / не игрок — просто координаты */ }
        final String coords = "X=" + df.getX() + " Y=" + df.getY() + " Z=" + df.getZ();
        final MutableComponent msg = Component.literal("Стартовый дом (" + h.materialLabel() + ", "
                + h.distance() + " бл. от спавна): " + coords
                + (teleported ? " — телепортирован!" : "")
                + " | Starter house (" + h.materialLabel() + ", " + h.distance() + " blocks from spawn): "
                + coords + (teleported ? " — teleported!" : ""));
        // false keeps the message from being broadcast to other operators.
        source.sendSuccess(() -> msg, false);
        // 1 reports success to the dispatcher; the failure path returns 0.
        return 1;
    }
}
