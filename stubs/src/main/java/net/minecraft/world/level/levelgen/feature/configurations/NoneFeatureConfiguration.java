// Stand-in for Minecraft's NoneFeatureConfiguration (the game is not served here): a feature with no config.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public final class NoneFeatureConfiguration {
    public static final Codec<NoneFeatureConfiguration> CODEC = new Codec<>() {
    };

    private NoneFeatureConfiguration() {
    }
}
