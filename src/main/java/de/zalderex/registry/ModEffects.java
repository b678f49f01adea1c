/*
 * Registers the mod's status effects at class initialization. Each is a RelicMobEffect given a
 * category constant, a color value and a Behavior, and some also get attribute modifiers through
 * chained method_5566 calls. register puts each effect into the field_41174 registry under a mod
 * id and returns the class_6880 that the public fields hold.
 */
package de.zalderex.registry;

import de.zalderex.ZalderexMod;
import de.zalderex.effect.RelicMobEffect;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_2378;
import net.minecraft.class_4081;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class ModEffects {
    /**
     * BLUE_FLAME_MODE and SOUL_BURN pass the same 0x24A8FF value but are separate effects with
     * different Behaviors.
     */
    public static final class_6880<class_1291> BLUE_FLAME_MODE = register("blue_flame_mode",
            new RelicMobEffect(class_4081.field_18271, 0x24A8FF, RelicMobEffect.Behavior.NONE));
    public static final class_6880<class_1291> THORN_GUARD = register("thorn_guard",
            new RelicMobEffect(class_4081.field_18271, 0x766251, RelicMobEffect.Behavior.NONE));
    /**
     * Each method_5566 call takes an attribute, a modifier id, an amount and an operation.
     * WEIGHTLESS applies -0.80 and -1.00, both with the field_6331 operation.
     */
    public static final class_6880<class_1291> WEIGHTLESS = register("weightless",
            new RelicMobEffect(class_4081.field_18273, 0xBDEFFF, RelicMobEffect.Behavior.NONE)
                    .method_5566(class_5134.field_49078, ZalderexMod.id("effect.weightless_gravity"), -0.80D, class_1322.class_1323.field_6331)
                    .method_5566(class_5134.field_49077, ZalderexMod.id("effect.weightless_fall"), -1.00D, class_1322.class_1323.field_6331));
    /**
     * Only ABYSSAL_PRESSURE, FROZEN and SOUL_BURN pass a Behavior other than NONE.
     */
    public static final class_6880<class_1291> ABYSSAL_PRESSURE = register("abyssal_pressure",
            new RelicMobEffect(class_4081.field_18272, 0x164DA8, RelicMobEffect.Behavior.ABYSSAL_PRESSURE));
    public static final class_6880<class_1291> FROZEN = register("frozen",
            new RelicMobEffect(class_4081.field_18272, 0xAEEFFF, RelicMobEffect.Behavior.FROZEN)
                    .method_5566(class_5134.field_23719, ZalderexMod.id("effect.frozen_speed"), -1.00D, class_1322.class_1323.field_6331)
                    .method_5566(class_5134.field_23723, ZalderexMod.id("effect.frozen_attack"), -1.00D, class_1322.class_1323.field_6331));
    /**
     * FROZEN, ELECTRIFIED and TIME_FRACTURE all modify field_23719 and field_23723, each with its
     * own modifier ids. Their amounts are -1.00 and -1.00, -0.15 and -0.15, and -0.65 and -0.35
     * respectively.
     */
    public static final class_6880<class_1291> ELECTRIFIED = register("electrified",
            new RelicMobEffect(class_4081.field_18272, 0xFFD83D, RelicMobEffect.Behavior.NONE)
                    .method_5566(class_5134.field_23719, ZalderexMod.id("effect.electrified_speed"), -0.15D, class_1322.class_1323.field_6331)
                    .method_5566(class_5134.field_23723, ZalderexMod.id("effect.electrified_attack"), -0.15D, class_1322.class_1323.field_6331));
    public static final class_6880<class_1291> TIME_FRACTURE = register("time_fracture",
            new RelicMobEffect(class_4081.field_18272, 0x8A55FF, RelicMobEffect.Behavior.NONE)
                    .method_5566(class_5134.field_23719, ZalderexMod.id("effect.time_speed"), -0.65D, class_1322.class_1323.field_6331)
                    .method_5566(class_5134.field_23723, ZalderexMod.id("effect.time_attack"), -0.35D, class_1322.class_1323.field_6331));
    public static final class_6880<class_1291> SHADOW_MARK = register("shadow_mark",
            new RelicMobEffect(class_4081.field_18271, 0x16131F, RelicMobEffect.Behavior.NONE));
    public static final class_6880<class_1291> PRISM_GUARD = register("prism_guard",
            new RelicMobEffect(class_4081.field_18271, 0xFF3FD1, RelicMobEffect.Behavior.NONE));

    public static final class_6880<class_1291> SOUL_BURN = register("soul_burn",
            new RelicMobEffect(class_4081.field_18272, 0x24A8FF, RelicMobEffect.Behavior.SOUL_BURN));
    /**
     * This is the only modifier that uses field_6328 rather than field_6331, with an amount of
     * -1024.0 on field_23716.
     */
    public static final class_6880<class_1291> DARK_SACRIFICE = register("dark_sacrifice",
            new RelicMobEffect(class_4081.field_18272, 0x08030F, RelicMobEffect.Behavior.NONE)
                    .method_5566(class_5134.field_23716, ZalderexMod.id("effect.dark_sacrifice_health"),
                            -1024.0D, class_1322.class_1323.field_6328));
    /**
     * SHADOW_BLACKOUT, like BLUE_FLAME_MODE, THORN_GUARD, SHADOW_MARK and PRISM_GUARD, carries no
     * modifiers and a NONE Behavior.
     */
    public static final class_6880<class_1291> SHADOW_BLACKOUT = register("shadow_blackout",
            new RelicMobEffect(class_4081.field_18272, 0x020104, RelicMobEffect.Behavior.NONE));

    private ModEffects() {
    }

    private static class_6880<class_1291> register(String name, class_1291 effect) {
        // Effect names and modifier ids both come from ZalderexMod.id, so they share one
        // namespace. Changing a name here changes the id the effect is registered and looked up
        // under.
        return class_2378.method_47985(class_7923.field_41174, ZalderexMod.id(name), effect);
    }

    public static void initialize() {
        // See ModBlocks.initialize().
    }
}
