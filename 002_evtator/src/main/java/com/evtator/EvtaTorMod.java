/*
 * Registers the cobble house feature in the game's feature registry as soon as this class is
 * loaded, then at mod start adds the placed feature with the same evtator:cobble_house id to every
 * Overworld biome at the surface-structures step, and logs that this is done.
 */
package com.evtator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvtaTorMod implements ModInitializer {
    /**
     * Namespace for the feature id, the placed-feature key and the chest loot table id in
     * EvtaTorFeature, and also the logger name, so changing it changes all of these ids.
     */
    public static final String MOD_ID = "evtator";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Registered during static initialisation under evtator:cobble_house. The placed feature
     * below is looked up by that same id in the placed-feature registry.
     */
    public static final Feature<NoneFeatureConfiguration> COBBLE_HOUSE_FEATURE =
            Registry.register(
                    BuiltInRegistries.FEATURE,
                    Identifier.fromNamespaceAndPath(MOD_ID, "cobble_house"),
                    new EvtaTorFeature(NoneFeatureConfiguration.CODEC)
            );

    /**
     * Static initialisation runs before this instance method, so COBBLE_HOUSE_FEATURE is already
     * registered when the biome modification is added.
     */
    @Override
    public void onInitialize() {
        // Добавляем размещённую фичу во все биомы Верхнего мира на этапе поверхностных структур.
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                GenerationStep.Decoration.SURFACE_STRUCTURES,
                ResourceKey.create(Registries.PLACED_FEATURE, Identifier.fromNamespaceAndPath(MOD_ID, "cobble_house"))
        );

        LOGGER.info("[Cobble House] Фича домика из булыжника зарегистрирована — домики будут появляться при генерации мира!");
    }
}
