// Stand-in for Fabric API's BiomeSelectors (Fabric is not served here).
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    public static Predicate<Holder<Biome>> foundInOverworld() {
        return biome -> ServerLevel.OVERWORLD_BIOMES.contains(biome.key());
    }
}
