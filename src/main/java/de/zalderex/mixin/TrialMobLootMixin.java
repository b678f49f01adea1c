/*
 * Cuts short two boolean methods of class_1309, method_27071 and method_6054, so they return false
 * for entities carrying the zalderex_trial or zalderex_chamber tag. For untagged entities the
 * callback is left alone and the original bodies run.
 */
package de.zalderex.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class TrialMobLootMixin {
	/**
	 * Both handlers read the same tag set, so either tag alone forces both results to false.
	 */
	private boolean zalderex$isTrialMob() {
		class_1309 self = (class_1309) (Object) this;
		return self.method_5752().contains("zalderex_trial") || self.method_5752().contains("zalderex_chamber");
	}

	@Inject(method = "method_27071", at = @At("HEAD"), cancellable = true)
	private void zalderex$disableTrialLoot(class_3218 level, CallbackInfoReturnable<Boolean> cir) {
		if (zalderex$isTrialMob()) {
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "method_6054", at = @At("HEAD"), cancellable = true)
	private void zalderex$disableTrialExperience(CallbackInfoReturnable<Boolean> cir) {
		if (zalderex$isTrialMob()) {
			cir.setReturnValue(false);
		}
	}
}
