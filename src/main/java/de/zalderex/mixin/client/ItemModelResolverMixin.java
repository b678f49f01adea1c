/*
 * After method_65598 fills a class_10444 render state from an item stack, records whether that
 * stack carries the ARTIFACT, DUAL_RELIC or CAPTURED_MOB_POWER component.
 * ItemStackRenderStateMixin later reads this flag back through EmissiveItemState to override the
 * light value.
 */
package de.zalderex.mixin.client;

import de.zalderex.client.EmissiveItemState;
import de.zalderex.registry.ModComponents;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_11566;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_811;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_10442.class)
public abstract class ItemModelResolverMixin {
	@Inject(
		method = "method_65598",
		at = @At("TAIL")
	)
	private void zalderex$markEmissive(class_10444 output, class_1799 item, class_811 displayContext,
			@Nullable class_1937 level, @Nullable class_11566 owner, int seed, CallbackInfo ci) {
		// Stores false as well as true, so the flag always matches the latest stack resolved into
		// this output.
		EmissiveItemState.set(
			output,
			item.method_57826(ModComponents.ARTIFACT)
				|| item.method_57826(ModComponents.DUAL_RELIC)
				|| item.method_57826(ModComponents.CAPTURED_MOB_POWER)
		);
	}
}
