/*
 * Item behaviour for a dual relic sword. Sneak-use cycles the selection in the DUAL_RELIC
 * component and reports the new mode. Plain use casts the active element's power, and hits apply
 * that element's hit effect. Use and hit both stop working once the world state reports regular
 * relics destroyed. The component on the stack is the only state, and each action reads it fresh.
 */
package de.zalderex.relic;

import de.zalderex.ability.AbilityService;
import de.zalderex.ability.AmberPowerService;
import de.zalderex.registry.ModComponents;
import de.zalderex.world.RelicWorldState;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DualRelicSwordItem extends class_1792 {
    public DualRelicSwordItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        // On the client it returns success without doing anything; the real work runs only with a
        // server world and server player.
        if (!(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5812;
        }
        class_1799 stack = player.method_5998(hand);
        if (RelicWorldState.get(serverWorld.method_8503()).regularRelicsDestroyed()) {
            return class_1269.field_5814;
        }
        DualRelicData dual = stack.method_58694(ModComponents.DUAL_RELIC);
        if (dual == null) {
            return class_1269.field_5814;
        }
        // The updated component is written back before the message is built, so the next use sees
        // the new selection. Amber reports its mode key, e.g. amber_mode.zalderex.use, and other
        // elements report their own name.
        if (player.method_5715()) {
            dual = dual.next();
            stack.method_57379(ModComponents.DUAL_RELIC, dual);
            Element selected = dual.activeElement();
            class_2561 mode = selected == Element.AMBER
                    ? class_2561.method_43471("amber_mode.zalderex." + dual.amberMode().method_15434())
                    : class_2561.method_43471("element.zalderex." + selected.method_15434());
            player.method_7353(class_2561.method_43469("message.zalderex.mode", mode), true);
            return class_1269.field_5812;
        }

        Element active = dual.activeElement();
        // Amber goes to AmberPowerService with the mode taken from selection, and any other
        // element goes to AbilityService.cast; either way the cast's boolean maps to success or
        // fail.
        if (active == Element.AMBER) {
            return AmberPowerService.cast(serverWorld, serverPlayer, hand, dual.amberMode()) ? class_1269.field_5812 : class_1269.field_5814;
        }
        return AbilityService.cast(serverWorld, serverPlayer, active, true, false) ? class_1269.field_5812 : class_1269.field_5814;
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        DualRelicData dual = stack.method_58694(ModComponents.DUAL_RELIC);
        // Only server players trigger the effect, and it uses the active element, so selections 1
        // and 2 both apply AMBER when amber is paired.
        if (dual != null
                && attacker instanceof class_3222 player
                && !RelicWorldState.get(player.method_51469().method_8503()).regularRelicsDestroyed()) {
            RelicSwordItem.applyHitEffect(dual.activeElement(), player, target);
        }
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> builder, class_1836 flag) {
        DualRelicData dual = stack.method_58694(ModComponents.DUAL_RELIC);
        if (dual == null) {
            return;
        }
        // Lists both elements regardless of selection, then a controls hint.
        builder.accept(class_2561.method_43469(
                "tooltip.zalderex.dual",
                class_2561.method_43471("element.zalderex." + dual.first().method_15434()),
                class_2561.method_43471("element.zalderex." + dual.second().method_15434())
        ).method_27692(class_124.field_1065));
        builder.accept(class_2561.method_43471("tooltip.zalderex.controls").method_27692(class_124.field_1080));
    }
}
