// Stand-in for Minecraft's Inventory: 0-8 hotbar, 9-35 main, 36 FEET to 39 HEAD, 40 offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class Inventory {

    private final ItemStack[] slots = new ItemStack[41];

    public Inventory() {
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    /** getItem. */
    public ItemStack m_8020_(int slot) {
        return slots[slot];
    }

    /** setItem. */
    public void m_6836_(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    /**
     * add: merges into equal stacks of slots 0-35 up to 64, then takes the first empty one;
     * {@code stack} keeps what did not fit, and the result tells whether all of it fit.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int slot = 0; slot < 36 && !stack.m_41619_(); slot++) {
            ItemStack held = slots[slot];
            if (!held.m_41619_() && held.m_41720_() == stack.m_41720_()
                    && Objects.equals(held.m_41783_(), stack.m_41783_())) {
                int moved = Math.min(stack.m_41613_(), 64 - held.m_41613_());
                held.m_41764_(held.m_41613_() + moved);
                stack.m_41764_(stack.m_41613_() - moved);
            }
        }
        for (int slot = 0; slot < 36 && !stack.m_41619_(); slot++) {
            if (slots[slot].m_41619_()) {
                slots[slot] = stack.m_41777_();
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }
}
