// Stand-in for Minecraft's Item: an item type, named by its key in BuiltInRegistries.f_257033_.
package net.minecraft.world.item;

public class Item {
}
