/*
 * Item bound to one element at construction, whose tooltip names that element through its
 * element.zalderex translation key; method_7886 returns true for every stack.
 */
package de.zalderex.relic;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public final class AttunementCrystalItem extends class_1792 {
    private final Element element;

    public AttunementCrystalItem(Element element, class_1792.class_1793 settings) {
        super(settings);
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
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> builder, class_1836 flag) {
        // The key is built from the element's lowercase id, e.g. FIRE gives element.zalderex.fire,
        // and it is passed as the argument of the crystal tooltip line.
        builder.accept(class_2561.method_43469("tooltip.zalderex.crystal", class_2561.method_43471("element.zalderex." + element.method_15434())).method_27692(class_124.field_1075));
    }
}
