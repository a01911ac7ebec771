// Stand-in for Minecraft's RandomizableContainer (the game is not served here): a container filled from a loot table.
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer {
    void setLootTable(ResourceKey<LootTable> lootTable);

    ResourceKey<LootTable> getLootTable();
}
