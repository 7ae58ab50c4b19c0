// Stand-in for Minecraft's Enchantments: an enchantment is named by its key.
package net.minecraft.world.item.enchantment;

public class Enchantments {

    /** VANISHING_CURSE. */
    public static final String f_44963_ = "minecraft:vanishing_curse";
}
