// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class ItemStack {

    /** EMPTY. */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** copy: the tag is copied too. */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    /** getCount. */
    public int m_41613_() {
        return count;
    }

    /** setCount. */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** getItem. */
    public Item m_41720_() {
        return item;
    }

    /** hasTag. */
    public boolean m_41782_() {
        return tag != null;
    }

    /** getTag. */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag. */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** setTag. */
    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /** save: writes the item's key, the count and the tag into {@code out}. */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item)));
        out.m_128405_("Count", count);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    /** of: reads a stack that {@link #m_41739_} saved; EMPTY when its item is unknown. */
    public static ItemStack m_41712_(CompoundTag in) {
        String[] id = in.m_128461_("id").split(":", 2);
        Item item = id.length < 2 ? null
                : BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id[0], id[1]));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        CompoundTag saved = in.m_128469_("tag");
        if (!saved.m_128456_()) stack.tag = saved.copy();
        return stack;
    }
}
