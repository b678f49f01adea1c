/*
 * Item that reads the captured mob power component from its stack and shows it in the tooltip;
 * method_7886 returns true for every stack.
 */
package de.zalderex.relic;

import de.zalderex.registry.ModComponents;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public final class CapturedPowerItem extends class_1792 {
    public CapturedPowerItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> builder, class_1836 flag) {
        CapturedMobPower power = stack.method_58694(ModComponents.CAPTURED_MOB_POWER);
        // A stack without the component gets no extra tooltip lines instead of failing.
        if (power == null) {
            return;
        }
        // Three lines in order: the translated family name from power.zalderex.<family>, the
        // stored mob string shown untranslated, and a fixed reusable notice.
        builder.accept(class_2561.method_43471("power.zalderex." + power.family().method_15434()).method_27692(class_124.field_1065));
        builder.accept(class_2561.method_43470(power.originalMob()).method_27692(class_124.field_1063));
        builder.accept(class_2561.method_43471("tooltip.zalderex.power_reusable").method_27692(class_124.field_1076));
    }
}
