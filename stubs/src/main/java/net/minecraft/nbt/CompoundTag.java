// Stand-in for Minecraft's CompoundTag: integer, string and nested tag entries.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {

    private final Map<String, Object> entries = new HashMap<>();

    /** putInt. */
    public void m_128405_(String key, int value) {
        entries.put(key, value);
    }

    /** getInt: 0 when the key is missing. */
    public int m_128451_(String key) {
        return entries.get(key) instanceof Integer value ? value : 0;
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        entries.put(key, value);
    }

    /** getString: "" when the key is missing. */
    public String m_128461_(String key) {
        return entries.get(key) instanceof String value ? value : "";
    }

    /** put. */
    public void m_128365_(String key, Tag value) {
        entries.put(key, value);
    }

    /** getCompound: an empty tag when the key is missing. */
    public CompoundTag m_128469_(String key) {
        return entries.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    /** getList: an empty list when the key is missing; the element type is not checked. */
    public ListTag m_128437_(String key, int type) {
        return entries.get(key) instanceof ListTag value ? value : new ListTag();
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
