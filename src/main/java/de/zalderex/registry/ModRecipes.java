/*
 * Registers five custom recipe serializers, each taken from the SERIALIZER field of its recipe
 * class. They go into the class_7923.field_41189 registry under ids built by ZalderexMod.id.
 * initialize() does all the work and is meant to run once at startup, before any recipe data that
 * names these ids is loaded.
 */
package de.zalderex.registry;

import de.zalderex.ZalderexMod;
import de.zalderex.recipe.ArmorSocketRecipe;
import de.zalderex.recipe.DualRelicRecipe;
import de.zalderex.recipe.GemExtractorRecipe;
import de.zalderex.recipe.SixfoldRelicRecipe;
import de.zalderex.recipe.SymbiosisRecipe;

import net.minecraft.class_2378;
import net.minecraft.class_7923;

public final class ModRecipes {
    private ModRecipes() {
    }

    /**
     * Each id path here is the name that recipe data uses to select the matching serializer.
     * Renaming one leaves recipes that use the old name without a serializer.
     */
    public static void initialize() {
        class_2378.method_10230(
                class_7923.field_41189,
                ZalderexMod.id("gem_extraction"),
                GemExtractorRecipe.SERIALIZER);
        class_2378.method_10230(
                class_7923.field_41189,
                ZalderexMod.id("symbiosis"),
                SymbiosisRecipe.SERIALIZER);
        class_2378.method_10230(
                class_7923.field_41189,
                ZalderexMod.id("armor_socket"),
                ArmorSocketRecipe.SERIALIZER);
        class_2378.method_10230(
                class_7923.field_41189,
                ZalderexMod.id("dual_relic"),
                DualRelicRecipe.SERIALIZER);
        class_2378.method_10230(
                class_7923.field_41189,
                ZalderexMod.id("sixfold_relic"),
                SixfoldRelicRecipe.SERIALIZER);
    }
}
