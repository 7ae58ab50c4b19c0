package com.privivia.event;

import com.privivia.PriviViaMod;
import com.privivia.config.PriviViaConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handles player death drops for PriviVia.
 *
 * <h3>Duplicate LivingDeathEvent guard</h3>
 * <p>A {@link #PROCESSED_DEATHS} set (keyed by player UUID) guards each death.
 * If {@link LivingDeathEvent} arrives again for a player that was already
 * processed, the event is cancelled before the inventory is touched. The guard
 * is cleared by {@link #onPlayerClone}.
 *
 * <h3>Position-aware restore</h3>
 * <p>The slot index of every kept stack
 * (e.g. 36 = FEET, 37 = LEGS, 38 = CHEST, 39 = HEAD) is stored in the
 * stack's tag under {@value SLOT_KEY}. On respawn the stack is placed back into
 * that exact slot. If that slot is occupied, it goes to any free inventory slot
 * instead, or is dropped if the inventory is full.
 *
 * <h3>Drop mechanics</h3>
 * <ol>
 *   <li>Armour slots (HEAD/CHEST/LEGS/FEET): each piece rolls
 *       {@code armorDropChance}. No-drop pieces are stored in
 *       {@link #SURVIVORS} with their slot tag.</li>
 *   <li>Offhand slot 40: rolls the weighted quantity outcome.</li>
 *   <li>Main + hotbar slots 0-35: skip Vanishing items; TACZ
 *       modern_kinetic_gun at {@code taczGunDropChance}; all other items roll
 *       the weighted quantity outcome.</li>
 *   <li>{@link #SURVIVORS} holds survivor stacks with position tags.</li>
 * </ol>
 *
 * <p>On respawn (LOWEST priority — runs after other handlers of the event):
 * <ol>
 *   <li>Extract the position tag from each survivor stack.</li>
 *   <li>If its target slot is empty → restore to that exact slot.</li>
 *   <li>Otherwise → add to the inventory, or drop if it does not fit.</li>
 * </ol>
 */
public class DeathDropHandler {

    /**
     * Pending per-slot survivor stacks.
     * Key   = player UUID of the entity that will respawn.
     * Value = list of stacks; each stack's tag holds its original slot index.
     */
    private static final Map<UUID, List<ItemStack>> SURVIVORS = new HashMap<>();

    /**
     * UUIDs of players whose death has already been processed.
     * Guards against LivingDeathEvent arriving twice for the same death,
     * which would process the inventory twice and duplicate every kept stack.
     * Cleared in {@link #onPlayerClone} when respawn clones the entity.
     */
    private static final Set<UUID> PROCESSED_DEATHS = new HashSet<>();

    /** NBT key embedded in every survivor stack to remember its original slot index. */
    private static final String SLOT_KEY = "_fd_slot";

    /** Key in the player's saved data under which the survivor stacks outlive a shutdown. */
    private static final String SURVIVORS_KEY = "privivia_survivors";

    /**
     * Upper bound for valid stored slot indices; any value >= this is out-of-range
     * and falls back to adding the stack to any free slot at respawn.
     */
    private static final int INVENTORY_SIZE = 41;

    // -------------------------------------------------------------------------
    // LivingDeathEvent — fires BEFORE drops spawn, inventory still intact
    // -------------------------------------------------------------------------

    /**
     * Processes the player's inventory and decides what drops on death.
     *
     * @param event the LivingDeathEvent
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingDeath(LivingDeathEvent event) {
        // Only players are handled; other entities return before the guard set is touched.
        if (!(event.getEntity() instanceof Player player)) return;
        // Both early returns happen before the UUID is added to PROCESSED_DEATHS, so they leave no
        // guard entry for onPlayerClone to clear.
        if (player.m_9236_().m_5776_()) return;

        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;

        // -- Guard: the death event may arrive more than once per death ----------
        // If this player was already processed, cancel the duplicate and exit.
        UUID playerUUID = player.m_20148_();
        // This stays true until onPlayerClone removes the UUID, so any further death event for the
        // same player before that clone is cancelled.
        if (PROCESSED_DEATHS.contains(playerUUID)) {
            // Prevent the death from doing anything on this redundant pass
            event.setCanceled(true);
            PriviViaMod.LOGGER.debug(
                    "PriviVia [Phase 1]: cancelled duplicate LivingDeathEvent for {}.",
                    player.m_7755_().getString()
            );
            return;
        }
        // Recorded before any slot is changed, so a repeated event can never split or remove
        // stacks a second time.
        PROCESSED_DEATHS.add(playerUUID);
        // -------------------------------------------------------------------------

        PriviViaConfig cfg = PriviViaConfig.INSTANCE;
        // Every slot draws independently from this generator, so two identical stacks can get
        // different outcomes.
        Random rng = new Random();

        List<ItemStack> survivors = new ArrayList<>();

        // -------------------------------------------------------------------------
        // 1. Armour slots — process all 4 individually with position tagging
        //    Slot indices: HEAD=39, CHEST=38, LEGS=37, FEET=36
        // -------------------------------------------------------------------------
        for (int slot = 36; slot <= 39; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_41619_()) continue;
            if (consumedByVanishing(stack)) continue;

            // A roll below the chance means the piece drops. Because nextDouble() is in [0,1), a
            // chance of 1.0 always drops and 0.0 never does.
            if (rng.nextDouble() < cfg.armorDropChance.get()) {
                continue; // drops — leave in slot, vanilla scatter handles it
            }

            // Kept — tag with slot index and store for respawn
            survivors.add(taggedWithSlot(slot, stack));
            // The slot is emptied so the kept piece is not also dropped. From here on, its only
            // copy is the tagged one in survivors.
            player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
        }

        // -------------------------------------------------------------------------
        // 2. Offhand slot 40 — weighted outcome roll
        // -------------------------------------------------------------------------
        ItemStack offhandStack = player.m_150109_().m_8020_(40);
        // Vanishing stacks stay in their slot and are never stored as survivors.
        if (!offhandStack.m_41619_() && !consumedByVanishing(offhandStack)) {
            // dc[0] is the drop count and dc[1] the keep count. They always add up to the stack
            // size.
            int[] dc = calcDropKeep(offhandStack.m_41613_(), rng, cfg);
            applyReducedSlot(player, offhandStack, 40, dc[0], dc[1], survivors);
        }

        // -------------------------------------------------------------------------
        // 3. Main inventory (slots 0-35): TACZ check or weighted roll
        // -------------------------------------------------------------------------
        for (int slot = 0; slot <= 35; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_41619_()) continue;
            if (consumedByVanishing(stack)) continue;

            // The registry key is compared as a "namespace:path" string.
            String regName = BuiltInRegistries.f_257033_
                    .m_7981_(stack.m_41720_())
                    .toString();

            // Only an exact match is treated as a gun. The gun is all-or-nothing and is never
            // split, unlike the weighted outcomes.
            if ("tacz:modern_kinetic_gun".equals(regName)) {
                if (rng.nextDouble() < cfg.taczGunDropChance.get()) continue;
                survivors.add(taggedWithSlot(slot, stack));
                player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            } else {
                int[] dc = calcDropKeep(stack.m_41613_(), rng, cfg);
                applyReducedSlot(player, stack, slot, dc[0], dc[1], survivors);
            }
        }

        // Replaces any earlier pending list for this UUID. An empty list is stored too, and
        // respawn treats it the same as no entry.
        SURVIVORS.put(playerUUID, survivors);
        // Also saved with the player, so a shutdown before respawn does not lose the kept stacks.
        ListTag saved = new ListTag();
        for (ItemStack stack : survivors) saved.add(stack.m_41739_(new CompoundTag()));
        player.getPersistentData().m_128365_(SURVIVORS_KEY, saved);

        PriviViaMod.LOGGER.debug(
                "PriviVia [Phase 1]: processed death for {}. {} slot(s) saved for respawn.",
                player.m_7755_().getString(),
                survivors.size()
        );
    }

    // -------------------------------------------------------------------------
    // PlayerEvent.Clone — move the pending-restore entry to the new UUID
    // -------------------------------------------------------------------------

    /**
     * At respawn the original {@link Player} entity is discarded and a new one is
     * created. Only clones caused by a death are handled (not returning from the End).
     * Clears {@link #PROCESSED_DEATHS} so a later death can be processed, and
     * moves the survivor list to the new entity's UUID if it differs. After a restart the
     * list is read back from the original entity's saved data.
     *
     * @param event the clone event
     */
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Clones that are not deaths leave both the guard and any pending survivors untouched.
        if (!event.isWasDeath()) return; // not a death, e.g. returning from the End

        UUID oldUUID = event.getOriginal().m_20148_();
        UUID newUUID = event.getEntity().m_20148_();

        // Clear death guard for this UUID so a future death can be processed
        PROCESSED_DEATHS.remove(oldUUID);

        // After a restart the map is empty; the dead entity was loaded with the stacks it saved.
        if (!SURVIVORS.containsKey(oldUUID)) {
            ListTag saved = event.getOriginal().getPersistentData().m_128437_(SURVIVORS_KEY, 10);
            List<ItemStack> pending = new ArrayList<>();
            for (int i = 0; i < saved.size(); i++) pending.add(ItemStack.m_41712_(saved.m_128728_(i)));
            SURVIVORS.put(oldUUID, pending);
        }

        // If the new entity has a different UUID, move any pending survivors
        // to it so onPlayerRespawn (which receives the new entity) can find them.
        if (!oldUUID.equals(newUUID)) {
            // remove() followed by put() means no stale entry is left under the old UUID.
            List<ItemStack> pending = SURVIVORS.remove(oldUUID);
            if (pending != null) {
                SURVIVORS.put(newUUID, pending);
            }
        }
    }

    // -------------------------------------------------------------------------
    // PlayerRespawnEvent — restore items with position awareness (Phase 3)
    // -------------------------------------------------------------------------

    /**
     * Restores survivor items after respawn at the correct slot indices.
     * Runs at {@link EventPriority#LOWEST} so other handlers of this event
     * run first.
     *
     * @param event the respawn event
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {

        // Skip End Portal respawns (player didn't actually die there)
        if (event.isEndConquered()) return;

        Player newPlayer = event.getEntity();
        // Removing the list means a given list is restored at most once.
        List<ItemStack> survivors = SURVIVORS.remove(newPlayer.m_20148_());

        // Nothing queued — normal respawn, nothing to do
        if (survivors == null || survivors.isEmpty()) return;

        // Place every survivor into its exact original slot, stripping the tag
        for (ItemStack stored : survivors) {
            // A stack without a tag gets -1 and takes the out-of-range path below.
            int storedSlot = stored.m_41782_() ? stored.m_41783_().m_128451_(SLOT_KEY) : -1;

            // Work on a clean copy with the tag removed
            ItemStack clean = stored.m_41777_();
            // The slot tag is stripped, and a tag left empty is removed, so restored stacks can
            // merge with identical untagged items.
            if (clean.m_41782_()) {
                clean.m_41783_().m_128473_(SLOT_KEY);
                // Remove empty tag compound if that was the only key
                if (clean.m_41783_().m_128456_()) clean.m_41751_(null);
            }

            // Valid slots are 0-40. INVENTORY_SIZE (41) and above, or -1, skip exact placement.
            if (storedSlot < 0 || storedSlot >= INVENTORY_SIZE) {
                // Stored slot is out of range — add anywhere, drop if full
                if (!newPlayer.m_150109_().m_36054_(clean)) {
                    newPlayer.m_36176_(clean, false);
                }
                continue;
            }

            // Only place into an empty slot; otherwise add anywhere
            if (newPlayer.m_150109_().m_8020_(storedSlot).m_41619_()) {
                // Only an empty slot is filled, so items placed by handlers that ran earlier at
                // higher priority are never overwritten.
                newPlayer.m_150109_().m_6836_(storedSlot, clean);
            } else {
                // Slot taken, add to the first free slot or drop if full
                if (!newPlayer.m_150109_().m_36054_(clean)) {
                    newPlayer.m_36176_(clean, false);
                }
            }
        }

        // The count is the number of survivor stacks, including any that could not return to their
        // own slot.
        PriviViaMod.LOGGER.debug(
                "PriviVia [Phase 3]: restored {} stack(s) to {} after all mods.",
                survivors.size(),
                newPlayer.m_7755_().getString()
        );
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /**
     * Rolls the weighted emission budget and returns the number of items
     * dropped ({@code dropCount}) and kept ({@code keepCount}) for a slot.
     *
     * <p>The seven relative weights are normalised automatically - you can
     * set any combination of values (they do not need to sum to 100).
     * If all weights are 0, everything drops.
     *
     * @param count total items in the slot
     * @param rng   the Random instance
     * @param cfg   the config
     * @return int array {@code [dropCount, keepCount]} summing to {@code count}
     */
    private int[] calcDropKeep(int count, Random rng, PriviViaConfig cfg) {
        double w1 = cfg.chanceDropOneThird.get();
        double w2 = cfg.chanceDropOne.get();
        double w3 = cfg.chanceDropAll.get();
        double w4 = cfg.chanceDropTwoThird.get();
        double w5 = cfg.chanceDropAllButOne.get();
        double w6 = cfg.chanceDropHalf.get();
        double w7 = cfg.chanceDropThreeQuarter.get();

        double total = w1 + w2 + w3 + w4 + w5 + w6 + w7;
        // When every weight is 0, the whole slot drops. This also keeps the roll from being scaled
        // by zero.
        if (total <= 0.0) return new int[]{ count, 0 }; // all weights zero — drop everything

        // The roll is in [0,total) and is matched against cumulative bands in the order w1..w7.
        // With the defaults the bands are 0-10, 10-18, 18-53, 53-63, 63-75, 75-87 and 87-100. A
        // weight of 0 gives an empty band, so that outcome is never chosen.
        double roll = rng.nextDouble() * total;
        int dropCount, keepCount;

        if (roll < w1) {
            // Drop ceil(count/3), keep the rest
            dropCount = (int) Math.ceil(count / 3.0);
            keepCount = count - dropCount;
        } else if (roll < w1 + w2) {
            // Drop exactly 1, keep the rest
            dropCount = Math.min(1, count);
            keepCount = count - dropCount;
        } else if (roll < w1 + w2 + w3) {
            // Drop everything, keep nothing
            dropCount = count;
            keepCount = 0;
        } else if (roll < w1 + w2 + w3 + w4) {
            // Drop ceil(count*2/3), keep the rest
            dropCount = (int) Math.ceil(count * 2.0 / 3.0);
            keepCount = count - dropCount;
        } else if (roll < w1 + w2 + w3 + w4 + w5) {
            // Keep exactly 1, drop the rest
            keepCount = Math.min(1, count);
            dropCount = count - keepCount;
        } else if (roll < w1 + w2 + w3 + w4 + w5 + w6) {
            // Drop ceil(count/2), keep the rest
            dropCount = (int) Math.ceil(count / 2.0);
            keepCount = count - dropCount;
        } else {
            // Drop ceil(count*3/4), keep the rest
            dropCount = (int) Math.ceil(count * 3.0 / 4.0);
            keepCount = count - dropCount;
        }

        return new int[]{ dropCount, keepCount };
    }

    /**
     * Applies the weighted drop/keep roll to a single slot.
     * Leaves {@code dropCount} items in the slot
     * and moves {@code keepCount} items into the survivor list.
     *
     * @param player    the dying player
     * @param original  the full stack before modification
     * @param slot      the slot index
     * @param dropCount number of items to leave in the slot (vanilla scatter)
     * @param keepCount number of items to remove (stored as survivor)
     * @param survivors the pending survivor list to append to
     */
    private void applyReducedSlot(
            Player player,
            ItemStack original,
            int slot,
            int dropCount,
            int keepCount,
            List<ItemStack> survivors) {
        // Nothing drops — keep the whole stack and empty the slot
        if (dropCount <= 0) {
            // Reached, for example, when the keep-one outcome hits a single-item stack.
            survivors.add(taggedWithSlot(slot, original));
            player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            return;
        }

        // Nothing is kept — the whole stack stays in the slot and drops
        if (keepCount <= 0) {
            // The slot is left unchanged, so the whole stack drops.
            return;
        }

        // Partial — leave dropCount items, move keepCount to survivors
        ItemStack dropStack = original.m_41777_();
        // Separate copies for the slot and the survivor mean the two never share one stack object.
        // For 64 items with 22 dropping, the slot holds 22 and the survivor holds 42.
        dropStack.m_41764_(dropCount);
        player.m_150109_().m_6836_(slot, dropStack);

        ItemStack keepStack = original.m_41777_();
        keepStack.m_41764_(keepCount);
        survivors.add(taggedWithSlot(slot, keepStack));
    }

    /**
     * Returns a copy of {@code stack} with its target slot index embedded in an
     * {@value SLOT_KEY} tag, so {@link #onPlayerRespawn} can restore it to the
     * exact inventory slot after respawn.
     *
     * @param slot  original inventory slot index
     * @param stack the stack to tag (will not be modified in place)
     * @return tagged copy
     */
    private ItemStack taggedWithSlot(int slot, ItemStack stack) {
        // The tag is written to a fresh copy, so the stack passed in never gets SLOT_KEY.
        ItemStack copy = stack.m_41777_();
        copy.m_41784_().m_128405_(SLOT_KEY, slot);
        return copy;
    }

    /**
     * Returns {@code true} if the stack has the Vanishing Curse enchantment.
     *
     * @param stack the item stack to inspect
     * @return {@code true} if Vanishing Curse is present at any level
     */
    private boolean consumedByVanishing(ItemStack stack) {
        // Any level above 0 counts. Callers skip such stacks completely, leaving them in place.
        return EnchantmentHelper.m_44843_(Enchantments.f_44963_, stack) > 0;
    }
}
