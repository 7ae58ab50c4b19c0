// Example host: plays the Minecraft server's part around one player's death and respawn.
package example;

import com.privivia.PriviViaMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class DeathExample {

    private static final Map<String, Item> ITEMS = new HashMap<>();

    public static void main(String[] args) {
        // Forge's loader constructs the @Mod class, which loads config/privivia-common.toml
        new PriviViaMod();

        Level level = new Level(false);
        UUID uuid = UUID.randomUUID();
        Player player = new Player(level, uuid, "Steve");
        Inventory inventory = player.m_150109_();
        inventory.m_6836_(39, stack("minecraft:iron_helmet", 1));
        inventory.m_6836_(38, stack("minecraft:iron_chestplate", 1));
        inventory.m_6836_(37, stack("minecraft:iron_leggings", 1));
        inventory.m_6836_(36, stack("minecraft:iron_boots", 1));
        inventory.m_6836_(0, stack("minecraft:bread", 64));
        inventory.m_6836_(1, stack("tacz:modern_kinetic_gun", 1));
        ItemStack cursed = stack("minecraft:diamond_sword", 1);
        EnchantmentHelper.enchant(cursed, Enchantments.f_44963_, 1);
        inventory.m_6836_(2, cursed);
        inventory.m_6836_(9, stack("minecraft:cobblestone", 64));
        inventory.m_6836_(20, stack("minecraft:arrow", 30));
        inventory.m_6836_(40, stack("minecraft:torch", 16));
        print("Before death", player);

        // Unlike a server, this drop loop never checks the keepInventory game rule, which in
        // vanilla keeps the whole inventory. As on a server, it runs only when no handler cancels
        // the death.
        if (!MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player))) {
            // Vanilla: Vanishing items are destroyed, the rest of the inventory goes on the ground
            for (int slot = 0; slot < 41; slot++) {
                ItemStack left = inventory.m_8020_(slot);
                if (left.m_41619_()) continue;
                if (EnchantmentHelper.m_44843_(Enchantments.f_44963_, left) == 0) player.m_36176_(left, true);
                inventory.m_6836_(slot, ItemStack.f_41583_);
            }
        }
        System.out.println("On the ground:");
        level.ground.forEach(dropped -> System.out.println("  " + describe(dropped)));

        Player respawned = new Player(level, uuid, "Steve");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, true));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned, false));
        print("After respawn", respawned);
    }

    private static ItemStack stack(String key, int count) {
        String[] parts = key.split(":");
        Item item = ITEMS.computeIfAbsent(key, k ->
                BuiltInRegistries.f_257033_.register(new ResourceLocation(parts[0], parts[1]), new Item()));
        return new ItemStack(item, count);
    }

    private static void print(String title, Player player) {
        System.out.println(title + ":");
        for (int slot = 0; slot < 41; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41619_()) System.out.println("  slot " + slot + ": " + describe(stack));
        }
    }

    private static String describe(ItemStack stack) {
        return stack.m_41613_() + " x " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
    }
}
