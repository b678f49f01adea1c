/*
 * Sword form of the sixfold relic, sharing SixfoldRelicData with the plain item: sneak-use cycles
 * the mode and normal use casts through AmberPowerService or AbilityService. Each inventory tick
 * also refreshes ACTIVE_RELIC_ELEMENT and, while the sword is in either hand, draws two orbiting
 * particles. Hits pass the selected element to RelicSwordItem.applyHitEffect. Once RelicWorldState
 * reports the regular relics destroyed, every path stops, and use shows a dormant message instead
 * of failing silently.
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
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2390;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

public final class SixfoldRelicSwordItem extends class_1792 {
    public SixfoldRelicSwordItem(class_1792.class_1793 properties) {
        super(properties.method_57349(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0)));
    }

    @Override public boolean method_7886(class_1799 stack) { return true; }

    @Override
    public void method_7888(class_1799 stack, class_3218 level, class_1297 owner,
            @Nullable class_1304 slot) {
        if (!(owner instanceof class_3222 player)
                || RelicWorldState.get(level.method_8503()).regularRelicsDestroyed()) return;
        SixfoldRelicData data = stack.method_58695(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0));
        stack.method_57379(ModComponents.ACTIVE_RELIC_ELEMENT, data.element());
        // Particles appear only on even values of field_6012, and only while this exact stack is
        // in the main or off hand, compared by reference.
        if ((player.field_6012 % 2 != 0) || (player.method_6047() != stack
                && player.method_6079() != stack)) return;
        // Two dust particles orbiting the player while the sword is held
        Element[] ring = {Element.AMBER, Element.SHADOW};
        for (int i = 0; i < ring.length; i++) {
            // The pair turns 0.13 radians per tick and sits half a turn apart at radius 0.72; at
            // field_6012 20 the first is at 2.6 rad and the second at about 5.74.
            double angle = player.field_6012 * 0.13 + i * Math.PI;
            // Each particle uses its element's color at size 0.7.
            var particle = new class_2390(ring[i].color(), 0.7F);
            level.method_65096(particle, player.method_23317() + Math.cos(angle) * .72,
                    player.method_23320() - .32, player.method_23321() + Math.sin(angle) * .72,
                    1, 0, 0, 0, 0);
        }
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        if (!(level instanceof class_3218 serverLevel) || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5812;
        }
        RelicWorldState state = RelicWorldState.get(serverLevel.method_8503());
        // Unlike SixfoldRelicItem, the sword tells the player why use fails while the relics are
        // destroyed.
        if (state.regularRelicsDestroyed()) {
            serverPlayer.method_7353(class_2561.method_43471("message.zalderex.relics_destroyed_dormant"), true);
            return class_1269.field_5814;
        }
        class_1799 stack = player.method_5998(hand);
        SixfoldRelicData data = stack.method_58695(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0));
        if (player.method_5715()) {
            data = data.next();
            stack.method_57379(ModComponents.SIXFOLD_RELIC, data);
            stack.method_57379(ModComponents.ACTIVE_RELIC_ELEMENT, data.element());
            serverPlayer.method_7353(class_2561.method_43469("message.zalderex.mode",
                    class_2561.method_43471(data.translationKey())), true);
            return class_1269.field_5812;
        }
        // Same split as the plain item: both amber indices use AmberPowerService with their mode,
        // the rest use AbilityService.
        if (data.element() == Element.AMBER) {
            return AmberPowerService.cast(serverLevel, serverPlayer, hand, data.amberMode())
                    ? class_1269.field_5812 : class_1269.field_5814;
        }
        return AbilityService.cast(serverLevel, serverPlayer, data.element(), true, true)
                ? class_1269.field_5812 : class_1269.field_5814;
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        if (!(attacker instanceof class_3222 player)
                || RelicWorldState.get(player.method_51469().method_8503()).regularRelicsDestroyed()) return;
        SixfoldRelicData data = stack.method_58695(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0));
        // Amber's two modes both pass AMBER here, so they hit the same way.
        RelicSwordItem.applyHitEffect(data.element(), player, target);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context,
            class_10712 display, Consumer<class_2561> builder,
            class_1836 flag) {
        SixfoldRelicData data = stack.method_58695(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0));
        builder.accept(class_2561.method_43471("tooltip.zalderex.sixfold").method_27692(class_124.field_1076));
        builder.accept(class_2561.method_43469("message.zalderex.mode",
                class_2561.method_43471(data.translationKey())).method_27692(class_124.field_1080));
    }
}
