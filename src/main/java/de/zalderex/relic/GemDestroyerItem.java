/*
 * Item that calls GemDestructionService.destroyForever only once a stored armed flag is set and a
 * second confirming use arrives before a deadline. It also calls stealSixfold when one server
 * player hits another. The two stack components DESTROYER_ARMED and DESTROYER_CONFIRM_UNTIL carry
 * this state from one use to the next.
 */
package de.zalderex.relic;

import de.zalderex.ability.GemDestructionService;
import de.zalderex.registry.ModComponents;
import de.zalderex.world.RelicWorldState;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class GemDestroyerItem extends class_1792 {
    public GemDestroyerItem(class_1792.class_1793 properties) {
        super(properties.method_57349(ModComponents.DESTROYER_ARMED, false));
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return stack.method_58695(ModComponents.DESTROYER_ARMED, false);
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Hits where either side is not a class_3222 do nothing.
        if (attacker instanceof class_3222 source && target instanceof class_3222 victim)
            GemDestructionService.stealSixfold(source, victim);
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        if (!(level instanceof class_3218 serverLevel) || !(player instanceof class_3222 serverPlayer)) return class_1269.field_5812;
        class_1799 stack = player.method_5998(hand);
        // This is checked before the armed flag, so once the relics are gone every use is refused.
        if (RelicWorldState.get(serverLevel.method_8503()).regularRelicsDestroyed()) {
            serverPlayer.method_7353(class_2561.method_43471("message.zalderex.relics_already_destroyed"), true);
            return class_1269.field_5814;
        }
        if (!stack.method_58695(ModComponents.DESTROYER_ARMED, false)) {
            serverPlayer.method_7353(class_2561.method_43471("message.zalderex.destroyer_not_armed"), true);
            return class_1269.field_5814;
        }
        // The deadline is counted in ticks from method_75260. A first use at tick 1000 stores
        // 1200, and a use with method_5715 true passes up to tick 1200 inclusive; at tick 1201 it
        // only restarts the window.
        long now = serverLevel.method_75260();
        long confirmUntil = stack.method_58695(ModComponents.DESTROYER_CONFIRM_UNTIL, 0L);
        // Only a sneaking use inside the confirmation window actually destroys the relics
        if (!player.method_5715() || confirmUntil < now) {
            stack.method_57379(ModComponents.DESTROYER_CONFIRM_UNTIL, now + 200L);
            serverPlayer.method_64398(class_2561.method_43471("message.zalderex.destroyer_confirm"));
            return class_1269.field_5812;
        }
        // On failure the item stays armed and keeps its deadline, so the use can be retried; only
        // success clears both components.
        if (!GemDestructionService.destroyForever(serverLevel.method_8503(), serverPlayer)) return class_1269.field_5814;
        stack.method_57379(ModComponents.DESTROYER_ARMED, false);
        stack.method_57381(ModComponents.DESTROYER_CONFIRM_UNTIL);
        return class_1269.field_5812;
    }
}
