/*
 * Compass item that points at the shrine recorded in the world state for its element. On each
 * inventory tick it looks up that shrine. If none exists it clears the field_49614 component;
 * otherwise it rewrites the component only when the stored target differs or its boolean flag is
 * set. The tooltip names the element and adds a dimension hint.
 */
package de.zalderex.relic;

import de.zalderex.world.RelicWorldState;
import de.zalderex.world.ShrineRecord;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1759;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

import org.jspecify.annotations.Nullable;

public final class ElementCompassItem extends class_1759 {
    private final Element element;

    public ElementCompassItem(Element element, class_1792.class_1793 settings) {
        super(settings);
        // Rejects SYMBIOSIS, the only non-base element, with IllegalArgumentException.
        if (!element.isBaseElement()) {
            throw new IllegalArgumentException("A shrine compass requires a base element");
        }
        this.element = element;
    }

    public Element element() {
        return element;
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true;
    }

    @Override
    public void method_7888(class_1799 stack, class_3218 world, class_1297 entity, @Nullable class_1304 slot) {
        ShrineRecord shrine = RelicWorldState.get(world.method_8503()).shrine(element);
        // Removing the component means the compass holds no target while no shrine is recorded.
        if (shrine == null) {
            stack.method_57381(class_9334.field_49614);
            return;
        }
        // The shrine keeps its dimension as an identifier string and its position as a packed
        // value; both are rebuilt here into one global position.
        class_5321<class_1937> dimension = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(shrine.dimension()));
        class_4208 target = class_4208.method_19443(dimension, class_2338.method_10092(shrine.position()));
        class_9291 current = stack.method_58694(class_9334.field_49614);
        // Writing only on change keeps the component from being replaced every tick, and the new
        // value always stores false for the flag.
        if (current == null || current.comp_2402().isEmpty() || !current.comp_2402().get().equals(target) || current.comp_2403()) {
            stack.method_57379(class_9334.field_49614, new class_9291(Optional.of(target), false));
        }
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> builder, class_1836 flag) {
        builder.accept(class_2561.method_43469("tooltip.zalderex.element_compass", class_2561.method_43471("element.zalderex." + element.method_15434())).method_27692(class_124.field_1075));
        builder.accept(class_2561.method_43471("tooltip.zalderex.element_compass_dimension").method_27692(class_124.field_1080));
    }
}
