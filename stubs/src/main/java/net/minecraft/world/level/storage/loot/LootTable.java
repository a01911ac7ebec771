// Stand-in for Minecraft's LootTable (the game is not served here): a loot table, known by its key.
package net.minecraft.world.level.storage.loot;

public final class LootTable {
    private LootTable() {
    }
}
