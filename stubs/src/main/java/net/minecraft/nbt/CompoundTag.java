// Stand-in for Minecraft's CompoundTag: integer entries only.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {

    private final Map<String, Integer> entries = new HashMap<>();

    /** putInt. */
    public void m_128405_(String key, int value) {
        entries.put(key, value);
    }

    /** getInt: 0 when the key is missing. */
    public int m_128451_(String key) {
        return entries.getOrDefault(key, 0);
    }

    /** remove. */
    public void m_128473_(String key) {
        entries.remove(key);
    }

    /** isEmpty. */
    public boolean m_128456_() {
        return entries.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.entries.putAll(entries);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && entries.equals(tag.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
