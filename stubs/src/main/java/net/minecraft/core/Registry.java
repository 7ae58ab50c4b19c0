// Stand-in for Minecraft's Registry: maps registered values to their keys.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {

    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    /** Registers {@code value} under {@code key} and returns it. */
    public T register(ResourceLocation key, T value) {
        keys.put(value, key);
        return value;
    }

    /** getKey: the key that {@code value} was registered under. */
    public ResourceLocation m_7981_(T value) {
        return keys.get(value);
    }
}
