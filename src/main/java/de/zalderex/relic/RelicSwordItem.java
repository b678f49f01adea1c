/*
 * Element-bound sword whose stack holds ArtifactData, a selected base element for the Symbiosis
 * sword, and an AmberMode, all set by default in the constructor. Like RelicItem, it hands carried
 * and crafted stacks to RelicWorldState and gates every use and hit on the world state's validity
 * check. A use either cycles a stored mode (Symbiosis or Amber with method_5715 true) or casts
 * through AmberPowerService or AbilityService. Hits call applyHitEffect, which RelicItem also
 * reuses for Shadow relics.
 */
package de.zalderex.relic;

import de.zalderex.ability.AbilityService;
import de.zalderex.ability.AmberPowerService;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModEffects;
import de.zalderex.world.RelicWorldState;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

public final class RelicSwordItem extends class_1792 {
    private final Element element;

    public RelicSwordItem(Element element, class_1792.class_1793 properties) {
        // SELECTED_MODE defaults to WATER, so an untouched Symbiosis sword casts as Water until it
        // is cycled.
        super(properties.method_57349(ModComponents.ARTIFACT, new ArtifactData(element, -1, Optional.empty()))
                .method_57349(ModComponents.SELECTED_MODE, Element.WATER).method_57349(ModComponents.AMBER_MODE, AmberMode.ABSORB));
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
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (entity instanceof class_3222 player) RelicWorldState.bindCarriedArtifact(player, stack, element);
    }

    @Override
    public void method_54465(class_1799 stack, class_1657 player) {
        super.method_54465(stack, player);
        if (player instanceof class_3222 serverPlayer) RelicWorldState.onRelicCrafted(serverPlayer, stack, element);
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        if (!(level instanceof class_3218 serverLevel) || !(player instanceof class_3222 serverPlayer)) return class_1269.field_5812;
        class_1799 stack = player.method_5998(hand);
        ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
        // Unlike RelicItem, a rejected artifact shows the dormant message before failing.
        if (!RelicWorldState.get(serverPlayer.method_51469().method_8503()).isValid(artifact)) {
            serverPlayer.method_7353(class_2561.method_43471("message.zalderex.dormant"), true);
            return class_1269.field_5814;
        }
        // A Symbiosis sword with method_5715 true only steps its selected base element with
        // nextBase and casts nothing. Without that flag, it falls through to the cast below using
        // the stored element.
        if (element == Element.SYMBIOSIS && player.method_5715()) {
            Element current = stack.method_58695(ModComponents.SELECTED_MODE, Element.WATER);
            Element next = current.nextBase();
            stack.method_57379(ModComponents.SELECTED_MODE, next);
            serverPlayer.method_7353(class_2561.method_43469("message.zalderex.mode", class_2561.method_43471("element.zalderex." + next.method_15434())), true);
            return class_1269.field_5812;
        }
        // The mode is read before the method_5715 check. A plain use therefore casts the stored
        // mode, while a method_5715 use advances and saves the mode without casting.
        if (element == Element.AMBER) {
            AmberMode mode = stack.method_58695(ModComponents.AMBER_MODE, AmberMode.ABSORB);
            if (player.method_5715()) {
                mode = mode.next();
                stack.method_57379(ModComponents.AMBER_MODE, mode);
                serverPlayer.method_7353(class_2561.method_43469("message.zalderex.mode",
                        class_2561.method_43471("amber_mode.zalderex." + mode.method_15434())), true);
                return class_1269.field_5812;
            }
            return AmberPowerService.cast(serverLevel, serverPlayer, hand, mode) ? class_1269.field_5812 : class_1269.field_5814;
        }
        // Symbiosis casts as its selected base element with the last flag true, while every other
        // non-Amber sword casts its own element with that flag false; the method_5715 state is
        // passed through unchanged.
        return AbilityService.cast(serverLevel, serverPlayer,
                element == Element.SYMBIOSIS ? stack.method_58695(ModComponents.SELECTED_MODE, Element.WATER) : element,
                player.method_5715(), element == Element.SYMBIOSIS) ? class_1269.field_5812 : class_1269.field_5814;
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Hits are ignored for non-player attackers and for artifacts the world state rejects; the
        // target may be any class_1309.
        if (attacker instanceof class_3222 player && RelicWorldState.get(player.method_51469().method_8503()).isValid(stack.method_58694(ModComponents.ARTIFACT)))
            applyHitEffect(element, player, target);
    }

    /**
     * This is static so RelicItem can share it. The target need not be a player, and AMBER has no
     * case, so it falls to the empty default.
     */
    public static void applyHitEffect(Element element, class_3222 player, class_1309 target) {
        switch (element) {
            case FIRE -> target.method_5639(6.0F);
            case WATER -> target.method_6092(new class_1293(class_1294.field_5909, 80, 1));
            // Pushes the target along the x and z parts of the attacker's method_5720 vector, each
            // scaled by 1.3, with a fixed vertical part of 0.35.
            case AIR -> target.method_5762(player.method_5720().field_1352 * 1.3, 0.35, player.method_5720().field_1350 * 1.3);
            case STONE -> target.method_6092(new class_1293(class_1294.field_5901, 40, 2));
            case LIGHTNING -> target.method_6092(new class_1293(ModEffects.ELECTRIFIED, 40, 0));
            case TIME -> target.method_6092(new class_1293(class_1294.field_5909, 50, 1));
            case SHADOW -> {
                RelicWorldState state = RelicWorldState.get(player.method_51469().method_8503());
                // Shadow blinding is limited per target by a raw cooldown of length 160, keyed on
                // the target's method_5667, and applies only when startRawCooldown returns true.
                // Players get a duration of 30 and other entities 60.
                if (state.startRawCooldown("shadow_blind:" + target.method_5667(), player.method_51469().method_75260(), 160))
                    target.method_6092(new class_1293(class_1294.field_5919, target instanceof class_3222 ? 30 : 60, 0));
            }
            case CREATION -> target.method_6092(new class_1293(class_1294.field_5912, 60, 0));
            // Symbiosis uses stronger forms of the Fire, Water and Air hits: 8.0 instead of 6.0,
            // amplifier 2 instead of 1, and a 1.6/0.45 push instead of 1.3/0.35.
            case SYMBIOSIS -> {
                target.method_5639(8.0F);
                target.method_6092(new class_1293(class_1294.field_5909, 80, 2));
                target.method_5762(player.method_5720().field_1352 * 1.6, 0.45, player.method_5720().field_1350 * 1.6);
            }
            default -> {
            }
        }
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> builder, class_1836 flag) {
        // The controls line is always shown; Symbiosis adds its selected element (WATER if unset),
        // and Amber adds its mode.
        builder.accept(class_2561.method_43471("tooltip.zalderex.controls").method_27692(class_124.field_1065));
        if (element == Element.SYMBIOSIS) {
            Element selected = stack.method_58695(ModComponents.SELECTED_MODE, Element.WATER);
            builder.accept(class_2561.method_43469("message.zalderex.mode", class_2561.method_43471("element.zalderex." + selected.method_15434()))
                    .method_27692(class_124.field_1068));
        }
        if (element == Element.AMBER) {
            AmberMode mode = stack.method_58695(ModComponents.AMBER_MODE, AmberMode.ABSORB);
            builder.accept(class_2561.method_43471("amber_mode.zalderex." + mode.method_15434()).method_27692(class_124.field_1065));
        }
    }
}
