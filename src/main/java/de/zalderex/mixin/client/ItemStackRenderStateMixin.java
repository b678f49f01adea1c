/*
 * Replaces the first int argument of class_10444.method_65604 with 0x00F000F0 when
 * EmissiveItemState reports the state as emissive, as marked by ItemModelResolverMixin. In every
 * other case the incoming value passes through unchanged.
 */
package de.zalderex.mixin.client;

import de.zalderex.client.EmissiveItemState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10444;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_10444.class)
public abstract class ItemStackRenderStateMixin {
	/**
	 * argsOnly with ordinal = 0 selects the first int parameter of the method.
	 */
	@ModifyVariable(method = "method_65604", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private int zalderex$fullBrightArtifact(int lightCoords) {
		return EmissiveItemState.isEmissive((class_10444)(Object) this) ? 0x00F000F0 : lightCoords;
	}
}
