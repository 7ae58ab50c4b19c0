package com.privivia.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * COMMON-side Forge config spec for PriviVia.
 *
 * <p>Configures:
 * <ul>
 *   <li>Per-item drop chance for each armour slot (helmet, chest, legs, boots)</li>
 *   <li>Per-item drop chance for TACZ modern_kinetic_gun (main inventory and hotbar slots)</li>
 *   <li>Weighted outcome budget for every other non-Vanishing slot (Hotbar + Main + Offhand)</li>
 * </ul>
 *
 * <p>The bottom seven weights are relative - they do NOT need to sum to 100.
 * The roller normalises them automatically. Set any weight to 0 to disable
 * that outcome entirely.
 *
 * <p>Slot rules:
 * <ul>
 *   <li><b>Armour slots</b> - use {@link #armorDropChance}.</li>
 *   <li><b>TACZ guns in slots 0-35</b> - use {@link #taczGunDropChance}.</li>
 *   <li><b>Vanishing Curse slots</b> - left to vanilla; bypass all config.</li>
 *   <li><b>All other slots (hotbar 0-8 + main 9-35 + offhand 40)</b> - each slot independently
 *       rolls one of the weighted outcomes below.</li>
 * </ul>
 */
public class PriviViaConfig {

    /** The built spec. */
    public static final ForgeConfigSpec SPEC;

    /** Singleton instance. */
    public static final PriviViaConfig INSTANCE;

    static {
        // configure() runs the constructor against a fresh builder, so every field below is
        // defined exactly once, during class initialisation, and INSTANCE and SPEC come from the
        // same pass.
        Pair<PriviViaConfig, ForgeConfigSpec> pair =
                new ForgeConfigSpec.Builder().configure(PriviViaConfig::new);
        INSTANCE = pair.getLeft();
        SPEC     = pair.getRight();
    }

    // =========================================================================
    // ARMOR & TACZ CONFIG
    // =========================================================================

    /**
     * Chance (0.0-1.0) that each piece of armour equipped in HEAD/CHEST/LEGS/FEET
     * drops on death.
     */
    public final ForgeConfigSpec.DoubleValue armorDropChance;

    /**
     * Chance (0.0-1.0) that a TACZ modern_kinetic_gun drops on death.
     * Scanned across all 36 slots regardless of selected slot.
     */
    public final ForgeConfigSpec.DoubleValue taczGunDropChance;

    // =========================================================================
    // WEIGHTED OUTCOME BUDGET (Hotbar + Main Inventory + Offhand)
    // =========================================================================

    /** Weight: drop ceil(count/3) items, rest stay. */
    public final ForgeConfigSpec.DoubleValue chanceDropOneThird;

    /** Weight: drop exactly 1 item, rest stay. */
    public final ForgeConfigSpec.DoubleValue chanceDropOne;

    /** Weight: drop ALL items in the slot. */
    public final ForgeConfigSpec.DoubleValue chanceDropAll;

    /** Weight: drop ceil(count*2/3) items, rest stay. */
    public final ForgeConfigSpec.DoubleValue chanceDropTwoThird;

    /** Weight: keep exactly 1 item, drop the rest. */
    public final ForgeConfigSpec.DoubleValue chanceDropAllButOne;

    /** Weight: drop ceil(count/2) items, rest stay. */
    public final ForgeConfigSpec.DoubleValue chanceDropHalf;

    /** Weight: drop ceil(count*3/4) items, rest stay. */
    public final ForgeConfigSpec.DoubleValue chanceDropThreeQuarter;

    // =========================================================================
    // CONSTRUCTOR
    // =========================================================================

    public PriviViaConfig(ForgeConfigSpec.Builder builder) {

        // --- Armor & TACZ ---------------------------------------------------
        builder
                .comment("PriviVia — Custom death item drop configuration")
                .push("armor");

        // Each define adds a key under the section opened by the latest push(). The range limits
        // what the spec accepts for this key to 0.0-1.0.
        armorDropChance = builder
                .comment("Chance (0.0-1.0) that each equipped armor piece DROPS on death.")
                .defineInRange("armorDropChance", 0.5, 0.0, 1.0);

        // pop() before each push() keeps armor, tacz and inventory_slot_chances as sibling
        // sections rather than nesting them.
        builder.pop().push("tacz");

        taczGunDropChance = builder
                .comment("Chance (0.0-1.0) that a TACZ modern_kinetic_gun DROPS on death.")
                .defineInRange("taczGunDropChance", 0.4, 0.0, 1.0);

        builder.pop().comment(
                "Weights for each drop outcome rolled per inventory slot (including hotbar).\n"
                        + "Values are relative weights — they do not need to sum to 100.\n"
                        + "Set a weight to 0 to disable that outcome."
        ).push("inventory_slot_chances");

        // Weights only need to be non-negative, and the upper bound is effectively open because
        // they are relative. Define order does not set roll order; calcDropKeep tests them in its
        // own fixed sequence. Defaults sum to 100 (10+8+35+10+12+12+13), so each default reads as
        // a percentage.
        chanceDropOneThird = builder
                .comment("Weight: drop ceil(count/3) items, rest stay.")
                .defineInRange("chanceDropOneThird", 10.0, 0.0, Double.MAX_VALUE);

        chanceDropOne = builder
                .comment("Weight: drop exactly 1 item, rest stay.")
                .defineInRange("chanceDropOne", 8.0, 0.0, Double.MAX_VALUE);

        // With the defaults this is the most likely outcome, at 35 out of 100.
        chanceDropAll = builder
                .comment("Weight: drop ALL items in the slot.")
                .defineInRange("chanceDropAll", 35.0, 0.0, Double.MAX_VALUE);

        chanceDropTwoThird = builder
                .comment("Weight: drop ceil(count*2/3) items, rest stay.")
                .defineInRange("chanceDropTwoThird", 10.0, 0.0, Double.MAX_VALUE);

        // On a single-item stack this outcome keeps that item and drops nothing.
        chanceDropAllButOne = builder
                .comment("Weight: drop all except 1, only 1 stays on respawn.")
                .defineInRange("chanceDropAllButOne", 12.0, 0.0, Double.MAX_VALUE);

        chanceDropHalf = builder
                .comment("Weight: drop ceil(count/2) items, rest stay.")
                .defineInRange("chanceDropHalf", 12.0, 0.0, Double.MAX_VALUE);

        chanceDropThreeQuarter = builder
                .comment("Weight: drop ceil(count*3/4) items, rest stay.")
                .defineInRange("chanceDropThreeQuarter", 13.0, 0.0, Double.MAX_VALUE);

        // Balances the last push() so the builder ends back at the root.
        builder.pop();
    }
}
