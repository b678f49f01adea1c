/*
 * Defines a singleton recipe that matches only when every slot holds a relic of a different
 * element for which isPrimalElement is true, and those elements are exactly water, fire, air and
 * stone. The result is always one symbiosis relic. The two method_ overrides cast the generic
 * input and pass it to matches and assemble.
 */
package de.zalderex.recipe;

import com.mojang.serialization.MapCodec;

import de.zalderex.registry.ModItems;
import de.zalderex.relic.Element;

import java.util.EnumSet;

import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9694;
import net.minecraft.class_9695;

public final class SymbiosisRecipe extends class_1852 {
    /**
     * This is declared before the codec fields because static fields initialize top to bottom;
     * below them, MapCodec.unit and method_56431 would receive null.
     */
    public static final SymbiosisRecipe INSTANCE = new SymbiosisRecipe();
    public static final MapCodec<SymbiosisRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final class_9139<class_9129, SymbiosisRecipe> STREAM_CODEC = class_9139.method_56431(INSTANCE);
    public static final class_1865<SymbiosisRecipe> SERIALIZER = new ZalderexRecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    private SymbiosisRecipe() {
        super(class_7710.field_40251);
    }

    public boolean matches(class_9694 input, class_1937 level) {
        if (input.method_59991() != 2 || input.method_59992() != 2 || input.method_59990() != 4) {
            return false;
        }
        // Each slot must resolve to a primal relic not seen before. For example, water, fire, air,
        // water fails when the second water's add returns false, while water, fire, air, stone
        // reaches the final comparison and passes.
        EnumSet<Element> found = EnumSet.noneOf(Element.class);
        for (int i = 0; i < input.method_59983(); i++) {
            class_1799 stack = input.method_59984(i);
            Element element = null;
            for (Element candidate : Element.values()) {
                if (candidate.isPrimalElement() && stack.method_31574(ModItems.relic(candidate))) {
                    element = candidate;
                    break;
                }
            }
            if (element == null || !found.add(element)) {
                return false;
            }
        }
        // A primal relic of any other element passes the loop but fails this comparison.
        return found.equals(EnumSet.of(Element.WATER, Element.FIRE, Element.AIR, Element.STONE));
    }

    public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
        return new class_1799(ModItems.SYMBIOSIS_RELIC);
    }

    @Override
    public class_1865<SymbiosisRecipe> method_8119() {
        return SERIALIZER;
    }

    public class_1799 method_8116(class_9695 input, class_7225.class_7874 registries) {
        // The casts throw ClassCastException for any input that is not a class_9694.
        return assemble((class_9694) input, registries);
    }

    public boolean method_8115(class_9695 input, class_1937 level) {
        return matches((class_9694) input, level);
    }
}
