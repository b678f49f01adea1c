/*
 * Shadow artifact item that, for a server player holding an artifact the world state still
 * accepts, calls ShadowDomainService.create and returns field_5812 or field_5814 from its result.
 * Carrying it binds the stack to the player as a Shadow artifact through RelicWorldState.
 */
package de.zalderex.relic;

import de.zalderex.ability.ShadowDomainService;
import de.zalderex.registry.ModComponents;
import de.zalderex.world.RelicWorldState;

import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

public final class ShadowScepterItem extends class_1792 {
    public ShadowScepterItem(class_1792.class_1793 properties) {
        // The element is fixed to SHADOW here, with the same unowned -1 default as the relic
        // items.
        super(properties.method_57349(ModComponents.ARTIFACT, new ArtifactData(Element.SHADOW, -1, Optional.empty())));
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true;
    }

    @Override
    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
        if (entity instanceof class_3222 player) RelicWorldState.bindCarriedArtifact(player, stack, Element.SHADOW);
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Only the level's type is checked; the domain service receives just the player.
        if (!(level instanceof class_3218) || !(player instanceof class_3222 serverPlayer)) return class_1269.field_5812;
        ArtifactData artifact = player.method_5998(hand).method_58694(ModComponents.ARTIFACT);
        if (!RelicWorldState.get(serverPlayer.method_51469().method_8503()).isValid(artifact)) return class_1269.field_5814;
        return ShadowDomainService.create(serverPlayer) ? class_1269.field_5812 : class_1269.field_5814;
    }
}
