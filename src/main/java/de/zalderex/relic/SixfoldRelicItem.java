/*
 * Item whose stored SixfoldRelicData decides both what it casts and what it displays. Each
 * inventory tick it copies the selected element into ACTIVE_RELIC_ELEMENT. Use on the server
 * either advances the mode or hands the cast to AmberPowerService or AbilityService, and every
 * branch stops working once RelicWorldState reports the regular relics destroyed. Stacks start at
 * index 0 through the default component.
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
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

/** Relic item that cycles its mode on sneak-use and casts the selected element otherwise. */
public final class SixfoldRelicItem extends class_1792 {
    public SixfoldRelicItem(class_1792.class_1793 properties) {
        super(properties.method_57349(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0)));
    }

    @Override public boolean method_7886(class_1799 stack) { return true; }

    @Override
    public void method_7888(class_1799 stack, class_3218 level, class_1297 owner,
            @Nullable class_1304 slot) {
        // Only server players refresh the active element, and the refresh stops for good once the
        // relics are destroyed.
        if (!(owner instanceof class_3222) || RelicWorldState.get(level.method_8503())
                .regularRelicsDestroyed()) return;
        SixfoldRelicData data = stack.method_58695(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0));
        // Rewritten on every tick so ACTIVE_RELIC_ELEMENT always follows the stored mode, even
        // after the stack is changed elsewhere.
        stack.method_57379(ModComponents.ACTIVE_RELIC_ELEMENT, data.element());
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // The client side returns at once; mode changes and casts run only on the server.
        if (!(level instanceof class_3218 serverLevel) || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5812;
        }
        if (RelicWorldState.get(serverLevel.method_8503()).regularRelicsDestroyed()) {
            return class_1269.field_5814;
        }
        class_1799 stack = player.method_5998(hand);
        SixfoldRelicData data = stack.method_58695(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0));
        // Sneak-use advances the mode and updates both components together, then reports the new
        // mode in the action bar without casting.
        if (player.method_5715()) {
            data = data.next();
            stack.method_57379(ModComponents.SIXFOLD_RELIC, data);
            stack.method_57379(ModComponents.ACTIVE_RELIC_ELEMENT, data.element());
            serverPlayer.method_7353(class_2561.method_43469("message.zalderex.mode",
                    class_2561.method_43471(data.translationKey())), true);
            return class_1269.field_5812;
        }
        // Both amber indices route to AmberPowerService with their own mode; any other element
        // goes to AbilityService.
        if (data.element() == Element.AMBER) {
            return AmberPowerService.cast(serverLevel, serverPlayer, hand, data.amberMode())
                    ? class_1269.field_5812 : class_1269.field_5814;
        }
        return AbilityService.cast(serverLevel, serverPlayer, data.element(), true, true)
                ? class_1269.field_5812 : class_1269.field_5814;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context,
            class_10712 display, Consumer<class_2561> builder,
            class_1836 flag) {
        // A stack missing the component shows mode 0.
        SixfoldRelicData data = stack.method_58695(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0));
        builder.accept(class_2561.method_43471("tooltip.zalderex.sixfold")
                .method_27692(class_124.field_1076));
        builder.accept(class_2561.method_43469("message.zalderex.mode",
                class_2561.method_43471(data.translationKey())).method_27692(class_124.field_1080));
    }
}
