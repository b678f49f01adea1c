/*
 * Element-bound relic item whose stack carries an ArtifactData record and an AmberMode, both set
 * by default in the constructor. When it is carried or crafted, the stack is handed to
 * RelicWorldState, and every use or hit first asks the world state whether that ArtifactData is
 * still valid. A valid Amber use goes to AmberPowerService, or cycles the stored mode when
 * method_5715 is true; other elements go to AbilityService. Shadow relics also apply the sword's
 * Shadow hit effect.
 */
package de.zalderex.relic;

import de.zalderex.ability.AbilityService;
import de.zalderex.ability.AmberPowerService;
import de.zalderex.registry.ModComponents;
import de.zalderex.world.RelicWorldState;

import java.util.Optional;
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
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

public class RelicItem extends class_1792 {
    private final Element element;

    public RelicItem(Element element, class_1792.class_1793 properties) {
        // New stacks start with ArtifactData(element, -1, empty owner), which the tooltip treats
        // as not soulbound.
        super(properties.method_57349(ModComponents.ARTIFACT, new ArtifactData(element, -1, Optional.empty()))
                .method_57349(ModComponents.AMBER_MODE, AmberMode.ABSORB));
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
        // Only class_3222 holders are bound; other entities carrying the stack are ignored.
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
        // Symbiosis and legacy elements have no use action here; they return field_5811 before the
        // artifact is even checked.
        if (element == Element.SYMBIOSIS || element.isLegacyElement()) return class_1269.field_5811;
        class_1799 stack = player.method_5998(hand);
        ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
        // An artifact the world state rejects blocks both Amber and other casts with field_5814.
        // No message is shown, unlike in RelicSwordItem.
        if (!RelicWorldState.get(serverLevel.method_8503()).isValid(artifact)) return class_1269.field_5814;
        if (element == Element.AMBER) {
            AmberMode mode = stack.method_58695(ModComponents.AMBER_MODE, AmberMode.ABSORB);
            // With method_5715 true, the mode advances through next() and is stored on the stack
            // and shown, and nothing is cast; the new mode takes effect from the next plain use.
            if (player.method_5715()) {
                mode = mode.next();
                stack.method_57379(ModComponents.AMBER_MODE, mode);
                player.method_7353(class_2561.method_43469("message.zalderex.mode",
                        class_2561.method_43471("amber_mode.zalderex." + mode.method_15434())), true);
                return class_1269.field_5812;
            }
            return AmberPowerService.cast(serverLevel, serverPlayer, hand, mode) ? class_1269.field_5812 : class_1269.field_5814;
        }
        // The last argument is false here; RelicSwordItem passes true only for its Symbiosis
        // sword.
        return AbilityService.cast(serverLevel, serverPlayer, element, player.method_5715(), false)
                ? class_1269.field_5812 : class_1269.field_5814;
    }

    @Override
    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Only Shadow relics apply an on-hit effect. They reuse RelicSwordItem.applyHitEffect,
        // which also enforces the per-target shadow cooldown.
        if (element == Element.SHADOW && attacker instanceof class_3222 player
                && RelicWorldState.get(player.method_51469().method_8503()).isValid(stack.method_58694(ModComponents.ARTIFACT)))
            RelicSwordItem.applyHitEffect(Element.SHADOW, player, target);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> builder, class_1836 flag) {
        ArtifactData data = stack.method_58694(ModComponents.ARTIFACT);
        builder.accept(class_2561.method_43471("tooltip.zalderex.unique").method_27692(class_124.field_1076));
        // A null component or an empty owner leaves out the soulbound line, while the unique line
        // is always added.
        if (data != null && data.owner().isPresent())
            builder.accept(class_2561.method_43471("tooltip.zalderex.soulbound").method_27692(class_124.field_1080));
        if (element == Element.AMBER) {
            AmberMode mode = stack.method_58695(ModComponents.AMBER_MODE, AmberMode.ABSORB);
            builder.accept(class_2561.method_43471("amber_mode.zalderex." + mode.method_15434()).method_27692(class_124.field_1065));
        }
    }
}
