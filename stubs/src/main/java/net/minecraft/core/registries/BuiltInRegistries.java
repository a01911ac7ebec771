// Stand-in for Minecraft's BuiltInRegistries (the game is not served here).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    public static final Registry<Feature<?>> FEATURE = new Registry<>();

    private BuiltInRegistries() {
    }
}
