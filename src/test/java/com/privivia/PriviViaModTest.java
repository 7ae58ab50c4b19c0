/*
 * Drives the mod the way Forge does: loadMod writes a TOML config and constructs PriviViaMod once,
 * and after that every test only posts events on MinecraftForge.EVENT_BUS. A typical test sets the
 * chances through chances() and posts a LivingDeathEvent via die(). It then posts a death Clone
 * and a PlayerRespawnEvent via respawn(). Stacks still in the dead player's inventory are what the
 * game would drop, and what the new player holds is what was kept. All tests share the config
 * values and the handler's static state, so the ordered first test must run before any chances()
 * call replaces the loaded values.
 */
package com.privivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privivia.config.PriviViaConfig;
import com.privivia.event.DeathDropHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Runs the mod as Forge joins it: constructed once, then driven by events on the bus. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PriviViaModTest {

    /**
     * Relative to the working directory; the test writes it before the mod is built and reads it
     * back afterwards, so it has to be the file the mod loads.
     */
    private static final Path FILE = Path.of("config", "privivia-common.toml");
    private static final Item BOOTS = item("minecraft", "iron_boots");
    private static final Item DIRT = item("minecraft", "dirt");
    /**
     * Registered under the tacz namespace, so taczGunDropChance rather than the slot outcomes
     * decides what happens to it, as the gun test checks.
     */
    private static final Item GUN = item("tacz", "modern_kinetic_gun");

    @BeforeAll
    static void loadMod() throws IOException {
        Files.createDirectories(FILE.getParent());
        // armorDropChance 2.0 lies outside its allowed range and must be reset on load, while
        // taczGunDropChance 0.0 is valid and must be kept; the first test checks both.
        Files.writeString(FILE, "[armor]\narmorDropChance = 2.0\n[tacz]\ntaczGunDropChance = 0.0\n");
        // Constructed once for the whole class; each later event reaches the handler that this
        // construction registers.
        new PriviViaMod();
    }

    /**
     * Must run first: every other test calls chances(), which replaces the values read from the
     * file.
     */
    @Test
    @Order(1)
    void configFileValuesAreUsedAndOutOfRangeOnesReset() throws IOException {
        Player player = player(new Level(false));
        for (int slot = 0; slot <= 35; slot++) put(player, slot, GUN, 1);
        die(player);
        // All 36 gun stacks are taken, which follows from the file's gun chance of 0.0 being in
        // force.
        for (int slot = 0; slot <= 35; slot++) assertEquals(0, count(player, slot), "slot " + slot);
        // The out-of-range 2.0 from the file was corrected to 0.5 and written back.
        assertTrue(Files.readString(FILE).contains("armorDropChance = 0.5"));
    }

    @Test
    void modLoadRegistersHandlerAndWritesConfig() throws IOException {
        chances(0.0, 0.0, -1);
        Player player = player(new Level(false));
        put(player, 36, BOOTS, 1);
        // False: the handler takes the boots without cancelling the death.
        assertFalse(die(player));
        assertEquals(0, count(player, 36));
        String toml = Files.readString(FILE);
        // The trailing spaces in "chanceDropOne " and "chanceDropAll " stop those keys from
        // matching inside chanceDropOneThird and chanceDropAllButOne.
        for (String key : List.of("[armor]", "armorDropChance", "[tacz]", "taczGunDropChance",
                "[inventory_slot_chances]", "chanceDropOneThird", "chanceDropOne ", "chanceDropAll ",
                "chanceDropTwoThird", "chanceDropAllButOne", "chanceDropHalf", "chanceDropThreeQuarter")) {
            assertTrue(toml.contains(key), key);
        }
    }

    @Test
    void armourIsKeptOrLeftByItsChance() {
        chances(0.0, 0.0, -1);
        Player kept = player(new Level(false));
        for (int slot = 36; slot <= 39; slot++) put(kept, slot, BOOTS, 1);
        die(kept);
        // The respawn uses the same UUID, and the new entity gets back each piece taken from slots
        // 36 to 39.
        Player respawned = respawn(kept, kept.m_20148_());
        for (int slot = 36; slot <= 39; slot++) {
            assertEquals(0, count(kept, slot));
            assertEquals(1, count(respawned, slot));
        }

        // With chance 1.0 the armour stays in the dead player's slot to be dropped, and nothing
        // comes back.
        chances(1.0, 0.0, -1);
        Player dropped = player(new Level(false));
        put(dropped, 39, BOOTS, 1);
        die(dropped);
        assertEquals(1, count(dropped, 39));
        assertEquals(0, count(respawn(dropped, dropped.m_20148_()), 39));
    }

    @ParameterizedTest
    @CsvSource({"0, 22, 4", "1, 1, 1", "2, 64, 10", "3, 43, 7", "4, 63, 9", "5, 32, 5", "6, 48, 8", "-1, 64, 10"})
    void eachOutcomeSplitsSlotAndKeptStack(int outcome, int mainDrop, int offhandDrop) {
        chances(0.0, 0.0, outcome);
        Player player = player(new Level(false));
        put(player, 5, DIRT, 64);
        put(player, 40, DIRT, 10);
        die(player);
        assertEquals(mainDrop, count(player, 5));
        assertEquals(offhandDrop, count(player, 40));
        Player respawned = respawn(player, player.m_20148_());
        assertEquals(64 - mainDrop, count(respawned, 5));
        assertEquals(10 - offhandDrop, count(respawned, 40));
    }

    @Test
    void taczGunIsKeptOrLeftWholeByItsChance() {
        // Outcome 0 would drop a third of the stack, yet all three guns are kept whole because the
        // gun chance of 0.0 applies to them instead.
        chances(0.0, 0.0, 0);
        Player kept = player(new Level(false));
        put(kept, 7, GUN, 3);
        die(kept);
        assertEquals(0, count(kept, 7));
        assertEquals(3, count(respawn(kept, kept.m_20148_()), 7));

        chances(0.0, 1.0, 0);
        Player dropped = player(new Level(false));
        put(dropped, 7, GUN, 3);
        die(dropped);
        assertEquals(3, count(dropped, 7));
        assertEquals(0, count(respawn(dropped, dropped.m_20148_()), 7));
    }

    @Test
    void vanishingStacksAreLeftAndNeverRestored() {
        // Without the curse these one-item stacks would all be kept: outcome 4 drops all but one,
        // which is 0 of 1, and armour chance 0 keeps slot 39. With the curse, each stays behind to
        // drop and never comes back.
        chances(0.0, 0.0, 4);
        Player player = player(new Level(false));
        for (int slot : new int[]{3, 39, 40}) {
            put(player, slot, DIRT, 1);
            EnchantmentHelper.enchant(player.m_150109_().m_8020_(slot), Enchantments.f_44963_, 1);
        }
        die(player);
        Player respawned = respawn(player, player.m_20148_());
        for (int slot : new int[]{3, 39, 40}) {
            assertEquals(1, count(player, slot));
            assertEquals(0, count(respawned, slot));
        }
    }

    @Test
    void deathsThatAreNotHandledLeaveTheInventory() {
        chances(0.0, 0.0, -1);
        // A zombie is not a player, so its death passes through unchanged.
        assertFalse(MinecraftForge.EVENT_BUS.post(
                new LivingDeathEvent(new LivingEntity(new Level(false), UUID.randomUUID(), "zombie"))));
        Level keepInventory = new Level(false);
        keepInventory.m_46469_().set(GameRules.f_46133_, true);
        // A client-side level and a level with keepInventory set are both left alone by the
        // handler, so the boots stay in slot 36.
        for (Level level : List.of(new Level(true), keepInventory)) {
            Player player = player(level);
            put(player, 36, BOOTS, 1);
            assertFalse(die(player));
            assertEquals(1, count(player, 36));
        }
    }

    @Test
    void duplicateDeathIsCancelledAndChangesNothing() {
        chances(0.0, 0.0, 5);
        Player player = player(new Level(false));
        put(player, 5, DIRT, 64);
        assertFalse(die(player));
        // A second death of the same entity is cancelled and takes nothing more: the stack stays
        // at 32 to drop and 32 kept, not halved again to 16.
        assertTrue(die(player));
        assertEquals(32, count(player, 5));
        assertEquals(32, count(respawn(player, player.m_20148_()), 5));
    }

    @Test
    void deathCloneMovesKeptStacksAndOtherClonesKeepTheGuard() throws ReflectiveOperationException {
        chances(0.0, 0.0, -1);
        Player player = player(new Level(false));
        put(player, 36, BOOTS, 1);
        die(player);
        // A respawned entity with a different UUID still gets the boots, so restoring follows the
        // Clone's original entity, not the UUID.
        assertEquals(1, count(respawn(player, UUID.randomUUID()), 36));
        // After the death clone, the same entity can die and be handled again.
        assertFalse(die(player));

        Player traveller = player(new Level(false));
        die(traveller);
        Player back = new Player(traveller.m_9236_(), traveller.m_20148_(), "p");
        // A clone that is not a death carries the duplicate-death guard over, so the new entity's
        // death is cancelled.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(back, traveller, false));
        assertTrue(die(back));

        Player restarted = player(new Level(false));
        put(restarted, 36, BOOTS, 1);
        die(restarted);
        // Looked up by name, so renaming the handler's static SURVIVORS map breaks this test.
        Field survivors = DeathDropHandler.class.getDeclaredField("SURVIVORS");
        survivors.setAccessible(true);
        // A shutdown: nothing in memory is left, and the dead player is loaded from its saved data
        ((Map<?, ?>) survivors.get(null)).clear();
        // The boots still come back, so the respawn must not depend on SURVIVORS alone.
        assertEquals(1, count(respawn(restarted, restarted.m_20148_()), 36));
    }

    @Test
    void respawnRestoresToOwnSlotElseAnySlotElseTheGround() {
        chances(0.0, 0.0, -1);
        Player player = player(new Level(false));
        put(player, 36, BOOTS, 1);
        die(player);
        Player respawned = clone(player, player.m_20148_());
        // Slot 36 is taken by dirt, so the boots go to the first free slot, 0, and the assertion
        // below requires that they carry no tag.
        put(respawned, 36, DIRT, 1);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned, false));
        ItemStack moved = respawned.m_150109_().m_8020_(0);
        assertSame(BOOTS, moved.m_41720_());
        assertFalse(moved.m_41782_());

        Player full = player(new Level(false));
        put(full, 36, BOOTS, 1);
        die(full);
        Player crowded = clone(full, full.m_20148_());
        // Slots 0 to 36 hold full dirt stacks that boots cannot merge into, so the boots land on
        // the ground of the level that the clone shares with the dead player.
        for (int slot = 0; slot <= 36; slot++) put(crowded, slot, DIRT, 64);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(crowded, false));
        assertSame(BOOTS, full.m_9236_().ground.get(0).m_41720_());

        Player conqueror = player(new Level(false));
        put(conqueror, 36, BOOTS, 1);
        die(conqueror);
        Player fromEnd = clone(conqueror, conqueror.m_20148_());
        // A respawn after conquering the End gets nothing back.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fromEnd, true));
        assertEquals(0, count(fromEnd, 36));
    }

    /** Sets both chances and gives all weight to one outcome (0-6), or to none (-1). */
    private static void chances(double armour, double gun, int outcome) {
        PriviViaConfig cfg = PriviViaConfig.INSTANCE;
        cfg.armorDropChance.set(armour);
        cfg.taczGunDropChance.set(gun);
        // The list order fixes the outcome indices: 0 one third, 1 one, 2 all, 3 two thirds, 4 all
        // but one, 5 half, 6 three quarters.
        List<ForgeConfigSpec.DoubleValue> weights = List.of(cfg.chanceDropOneThird, cfg.chanceDropOne,
                cfg.chanceDropAll, cfg.chanceDropTwoThird, cfg.chanceDropAllButOne, cfg.chanceDropHalf,
                cfg.chanceDropThreeQuarter);
        // Every other weight is set to 0.0, so only the chosen outcome carries weight; -1 matches
        // no index and leaves all weights at zero.
        for (int i = 0; i < weights.size(); i++) weights.get(i).set(i == outcome ? 1.0 : 0.0);
    }

    private static Item item(String namespace, String path) {
        // Returns the registered item, so the constants are the same objects that the registry
        // maps to each key.
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(namespace, path), new Item());
    }

    private static Player player(Level level) {
        return new Player(level, UUID.randomUUID(), "p");
    }

    private static void put(Player player, int slot, Item item, int count) {
        player.m_150109_().m_6836_(slot, new ItemStack(item, count));
    }

    private static int count(Player player, int slot) {
        ItemStack stack = player.m_150109_().m_8020_(slot);
        // A slot that has been emptied reads as 0, whatever count its stack still stores.
        return stack.m_41619_() ? 0 : stack.m_41613_();
    }

    private static boolean die(Player player) {
        // Returns what post returns, which the tests read as whether the death was cancelled.
        return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
    }

    /** The new entity that the game creates at respawn, after the death clone. */
    private static Player clone(Player original, UUID uuid) {
        // Shares the original's level, so items dropped during restore land on the ground list
        // that the tests inspect.
        Player created = new Player(original.m_9236_(), uuid, "p");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(created, original, true));
        return created;
    }

    private static Player respawn(Player original, UUID uuid) {
        Player created = clone(original, uuid);
        // Posted after the Clone, the order the restore checks rely on.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(created, false));
        return created;
    }
}
