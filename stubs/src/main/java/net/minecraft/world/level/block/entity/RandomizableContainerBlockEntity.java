// Stand-in for Minecraft's RandomizableContainerBlockEntity (the game is not served here): a chest's entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.storage.loot.LootTable;

public class RandomizableContainerBlockEntity extends BlockEntity implements RandomizableContainer {
    private ResourceKey<LootTable> lootTable;

    @Override
    public void setLootTable(ResourceKey<LootTable> lootTable) {
        this.lootTable = lootTable;
    }

    @Override
    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }
}
