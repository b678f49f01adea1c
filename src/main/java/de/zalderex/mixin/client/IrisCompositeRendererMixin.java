/*
 * Calls PrismaticGemLightsClient.renderFrameFromIris() at the start of each renderAll call on the
 * Iris composite renderer. @Pseudo lets the mixin skip its target when that class is absent, and
 * remap = false keeps the string names as written.
 */
package de.zalderex.mixin.client;

import de.zalderex.client.PrismaticGemLightsClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "net/irisshaders/iris/pipeline/CompositeRenderer", remap = false)
public abstract class IrisCompositeRendererMixin {
	@Inject(method = "renderAll", at = @At("HEAD"), remap = false)
	private void zalderex$uploadPrismaticLights(CallbackInfo callbackInfo) {
		PrismaticGemLightsClient.renderFrameFromIris();
	}
}
