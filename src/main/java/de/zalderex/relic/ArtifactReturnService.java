/*
 * Decides when a dropped relic item entity goes back to the world-wide relic vault, and credits
 * the vault per element when it does. shouldReturn is the check and returnToVault the action.
 * returnToVault repeats the relic and server-world checks itself, so it is harmless on other
 * items. It only deposits counts and plays particles and a sound; it does not touch the item
 * entity.
 */
package de.zalderex.relic;

import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModComponents;
import de.zalderex.world.RelicWorldState;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class ArtifactReturnService {
    private ArtifactReturnService() {
    }

    public static boolean shouldReturn(class_1542 item) {
        ArtifactData data = item.method_6983().method_58694(ModComponents.ARTIFACT);
        boolean sixfold = item.method_6983().method_57826(ModComponents.SIXFOLD_RELIC);
        // Only stacks carrying the artifact, dual or sixfold component count as relics, and only
        // in a server world.
        if ((data == null
                && !item.method_6983().method_57826(ModComponents.DUAL_RELIC)
                && !sixfold)
                || !(item.method_73183() instanceof class_3218 world)) {
            return false;
        }
        // Fires one tick before the configured tick count is reached, or once the item is more
        // than 8 blocks below the world's bottom limit; e.g. with 6000 configured it is true from
        // 5999 on.
        return item.method_6985() >= ZalderexConfig.get().artifactReturnTicks - 1
                || item.method_23318() < world.method_31607() - 8;
    }

    public static void returnToVault(class_1542 item) {
        if (!(item.method_73183() instanceof class_3218 world)) {
            return;
        }
        class_1799 stack = item.method_6983();
        ArtifactData data = stack.method_58694(ModComponents.ARTIFACT);
        DualRelicData dual = stack.method_58694(ModComponents.DUAL_RELIC);
        boolean sixfold = stack.method_57826(ModComponents.SIXFOLD_RELIC);
        if (data == null && dual == null && !sixfold) {
            return;
        }
        RelicWorldState state = RelicWorldState.get(world.method_8503());
        // At least 1, so a zero-sized stack still credits one relic per element.
        int count = Math.max(1, stack.method_7947());
        // Sixfold takes precedence over dual, and dual over a plain artifact. A symbiosis artifact
        // both splits its share and credits each of the four primal elements. data is non-null in
        // the last two branches because the earlier guard returned otherwise.
        if (sixfold) {
            for (Element element : new Element[]{Element.WATER, Element.FIRE, Element.AIR, Element.STONE, Element.AMBER, Element.SHADOW}) {
                state.depositToVault(element, count);
            }
        } else if (dual != null) {
            state.depositToVault(dual.first(), count);
            state.depositToVault(dual.second(), count);
        } else if (data.element() == Element.SYMBIOSIS) {
            state.splitReturnedSymbiosis(count);
            for (Element element : new Element[]{Element.WATER, Element.FIRE, Element.AIR, Element.STONE}) {
                state.depositToVault(element, count);
            }
        } else {
            state.depositToVault(data.element(), count);
        }
        world.method_65096(class_2398.field_11207, item.method_23317(), item.method_23318() + 0.4, item.method_23321(), 40, 0.35, 0.45, 0.35, 0.08);
        world.method_8396(null, item.method_24515(), class_3417.field_19197, class_3419.field_15256, 1.0f, 1.4f);
    }
}
