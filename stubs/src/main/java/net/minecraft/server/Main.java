// Stand-in for the dedicated server's start with its mod loader (the game, NeoForge and Fabric are not
// served here): loads the mod on the classpath, starts the server with the seed given, generates the
// spawn chunks and runs each line of standard input as the player's command, then 20 ticks.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.tomlj.Toml;
import org.tomlj.TomlArray;

import net.fabricmc.api.ModInitializer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.common.Mod;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        loadMods();
        MinecraftServer server = new MinecraftServer(Long.parseLong(args[0]));
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getRespawnData().pos();
        for (int chunkX = (spawn.getX() >> 4) - 1; chunkX <= (spawn.getX() >> 4) + 1; chunkX++) {
            for (int chunkZ = (spawn.getZ() >> 4) - 1; chunkZ <= (spawn.getZ() >> 4) + 1; chunkZ++) {
                level.getChunk(chunkX, chunkZ);
            }
        }
        CommandSourceStack player = new CommandSourceStack(new ServerPlayer(level, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) server.runCommand(player, line.strip());
            for (int tick = 0; tick < 20; tick++) server.tickServer();
        }
    }

    /**
     * Loads each mod on the classpath as its loader does: Fabric's "main" entrypoints are constructed
     * and initialised; for NeoForge, the classes beside neoforge.mods.toml annotated @Mod with a modId
     * that it names are constructed.
     */
    public static void loadMods() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject json;
            try (InputStream in = url.openStream()) {
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            for (JsonElement entrypoint : json.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString(), true, loader).getConstructor().newInstance()).onInitialize();
            }
        }
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            URI uri = url.toURI();
            Path toml = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri) : Path.of(uri);
            TomlArray mods = Toml.parse(toml).getArray("mods");
            Path root = toml.getParent().getParent();
            List<Path> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(file -> file.toString().endsWith(".class")).toList();
            }
            for (Path file : classes) {
                String name = root.relativize(file).toString().replace('/', '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                for (int i = 0; mod != null && i < mods.size(); i++) {
                    if (mod.value().equals(mods.getTable(i).getString("modId"))) type.getConstructor().newInstance();
                }
            }
        }
    }
}
