// Stand-in for Minecraft's Registry: maps registered values to their keys.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {

    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final Map<ResourceLocation, T> values = new HashMap<>();

    /** Registers {@code value} under {@code key} and returns it. */
    public T register(ResourceLocation key, T value) {
        keys.put(value, key);
        values.put(key, value);
        return value;
    }

    /** getKey: the key that {@code value} was registered under. */
    public ResourceLocation m_7981_(T value) {
        return keys.get(value);
    }

    /** get: the value registered under {@code key}, or null. */
    public T m_7745_(ResourceLocation key) {
        return values.get(key);
    }
}
