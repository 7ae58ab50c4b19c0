// Stand-in for Minecraft's Player: an entity with an inventory.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private final Inventory inventory = new Inventory();

    public Player(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    /** drop: puts the stack on the level's ground. */
    public void m_36176_(ItemStack stack, boolean traceItem) {
        m_9236_().ground.add(stack);
    }
}
