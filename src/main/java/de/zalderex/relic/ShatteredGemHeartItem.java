package de.zalderex.relic;

import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

/**
 * Heart that arms a destroyer on its own while sitting in a player's inventory.
 */
public final class ShatteredGemHeartItem extends class_1792 {
    public ShatteredGemHeartItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        // Only server players count; for any other holder the heart stays unused.
        if (!(entity instanceof class_3222 player)) return;
        // Consumes the heart to arm the first unarmed gem destroyer found in the inventory
        for (int index = 0; index < player.method_31548().method_5439(); index++) {
            class_1799 destroyer = player.method_31548().method_5438(index);
            if (!destroyer.method_31574(ModItems.GEM_DESTROYER) || destroyer.method_58695(ModComponents.DESTROYER_ARMED, false)) continue;
            destroyer.method_57379(ModComponents.DESTROYER_ARMED, true);
            // Clearing the old window means a fresh confirmation is needed after arming.
            destroyer.method_57381(ModComponents.DESTROYER_CONFIRM_UNTIL);
            // If the player has no unarmed destroyer, the heart is kept and is checked again on the
            // next tick.
            stack.method_7934(1);
            player.method_64398(class_2561.method_43471("message.zalderex.destroyer_armed"));
            return;
        }
    }
}
