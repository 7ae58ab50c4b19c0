// Stand-in for Minecraft's EnchantmentHelper: enchantment levels live in the stack's tag.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {

    /** Enchants {@code stack} with {@code enchantment} at {@code level}. */
    public static void enchant(ItemStack stack, String enchantment, int level) {
        stack.m_41784_().m_128405_(enchantment, level);
    }

    /** getItemEnchantmentLevel: 0 when the stack lacks the enchantment. */
    public static int m_44843_(String enchantment, ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128451_(enchantment) : 0;
    }
}
