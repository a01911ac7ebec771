// Stand-in for Minecraft's Registry (the game is not served here): values by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.values.put(id, value);
        return value;
    }

    public T get(Identifier id) {
        return values.get(id);
    }
}
