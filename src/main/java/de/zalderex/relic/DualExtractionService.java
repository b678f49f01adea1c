/*
 * Registers a block-use handler that takes a relic sword apart when a sneaking server player uses
 * one specific block while holding the sword in one hand and the gem extractor in the other. A
 * dual sword is cleared and replaced by one stack of a fixed item plus canonical stacks of both
 * its elements, and the extractor loses 2 durability. A sixfold sword is handed to
 * SixfoldExtractionService and costs 4. initialize must be called for the handler to exist.
 */
package de.zalderex.relic;

import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.world.RelicWorldState;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class DualExtractionService {
    private DualExtractionService() {
    }

    public static void initialize() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Client side, non-server players, non-sneaking use and any other block all pass, so
            // normal block interaction continues.
            if (world.method_8608() || !(player instanceof class_3222 serverPlayer) || !player.method_5715()
                    || !world.method_8320(hit.method_17777()).method_27852(class_2246.field_16329)) {
                return class_1269.field_5811;
            }

            // Either hand may hold either tool. Dual is checked before sixfold, held hand before
            // opposite, and the first match fixes which hand holds the sword and which the
            // extractor.
            class_1268 other = hand == class_1268.field_5808 ? class_1268.field_5810 : class_1268.field_5808;
            class_1799 held = player.method_5998(hand);
            class_1799 opposite = player.method_5998(other);
            class_1268 swordHand;
            class_1268 extractorHand;
            if (held.method_57826(ModComponents.DUAL_RELIC) && opposite.method_31574(ModItems.GEM_EXTRACTOR)) {
                swordHand = hand;
                extractorHand = other;
            } else if (opposite.method_57826(ModComponents.DUAL_RELIC) && held.method_31574(ModItems.GEM_EXTRACTOR)) {
                swordHand = other;
                extractorHand = hand;
            } else if (held.method_31574(ModItems.SIXFOLD_RELIC_SWORD) && opposite.method_31574(ModItems.GEM_EXTRACTOR)) {
                swordHand = hand;
                extractorHand = other;
            } else if (opposite.method_31574(ModItems.SIXFOLD_RELIC_SWORD) && held.method_31574(ModItems.GEM_EXTRACTOR)) {
                swordHand = other;
                extractorHand = hand;
            } else {
                return class_1269.field_5811;
            }

            class_1799 sword = player.method_5998(swordHand);
            // The sixfold sword is taken only after begin succeeds; if begin refuses, the player
            // gets an overlay message and nothing changes.
            if (sword.method_57826(ModComponents.SIXFOLD_RELIC)) {
                if (!SixfoldExtractionService.begin(serverPlayer)) {
                    serverPlayer.method_7353(class_2561.method_43471("message.zalderex.sixfold_extraction_active"), true);
                    return class_1269.field_5814;
                }
                player.method_6122(swordHand, class_1799.field_8037);
                class_1799 extractor = player.method_5998(extractorHand);
                extractor.method_7970(4, serverPlayer, serverPlayer.method_32326(extractor));
                return class_1269.field_5812;
            }
            DualRelicData dual = sword.method_58694(ModComponents.DUAL_RELIC);
            // Guard for a matched sword without the dual component; it fails without taking the
            // sword.
            if (dual == null) {
                return class_1269.field_5814;
            }
            // The sword slot is cleared before the parts are handed out.
            player.method_6122(swordHand, class_1799.field_8037);
            RelicWorldState state = RelicWorldState.get(world.method_8503());
            give(serverPlayer, new class_1799(class_1802.field_22022));
            give(serverPlayer, state.canonicalStack(dual.first(), serverPlayer));
            give(serverPlayer, state.canonicalStack(dual.second(), serverPlayer));

            class_1799 extractor = player.method_5998(extractorHand);
            extractor.method_7970(2, serverPlayer, serverPlayer.method_32326(extractor));
            serverPlayer.method_64398(class_2561.method_43471("message.zalderex.dual_extracted"));
            return class_1269.field_5812;
        });
    }

    /**
     * Inserts into the inventory, and if insertion reports failure, drops the stack at the player
     * instead.
     */
    private static void give(class_3222 player, class_1799 stack) {
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
    }
}
