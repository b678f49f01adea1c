/*
 * A generic serializer record that only returns the map codec and stream codec it was built with,
 * so each recipe type, such as SymbiosisRecipe, supplies its own pair.
 */
package de.zalderex.recipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1860;
import net.minecraft.class_1865;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ZalderexRecipeSerializer<T extends class_1860<?>>(
        MapCodec<T> codec,
        class_9139<class_9129, T> streamCodec)
        implements class_1865<T> {

    @Override
    public MapCodec<T> method_53736() {
        return codec;
    }

    @Override
    public class_9139<class_9129, T> method_56104() {
        return streamCodec;
    }
}
