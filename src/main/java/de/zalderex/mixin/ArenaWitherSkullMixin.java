/*
 * Intercepts the explosion call made from class_1687.method_7488 and forwards it with the same
 * source, position, power and fire flag. Only the interaction mode is swapped, to field_40888, for
 * skulls tied to the arena.
 */
package de.zalderex.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1687;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1687.class)
public abstract class ArenaWitherSkullMixin {
	@Redirect(
		method = "method_7488",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1937;method_8537(Lnet/minecraft/class_1297;DDDFZLnet/minecraft/class_1937$class_7867;)V")
	)
	private void zalderex$protectArenaFromSkull(class_1937 level, class_1297 source, double x, double y, double z, float power, boolean fire, class_1937.class_7867 interaction) {
		class_1687 skull = (class_1687) (Object) this;
		class_1297 owner = skull.method_24921();
		// && binds tighter than ||, so the null check guards only the owner test. A skull tagged
		// zalderex_amber_projectile switches mode even when it has no owner.
		class_1937.class_7867 safe = owner != null && owner.method_5752().contains("zalderex_arena_wither")
			|| skull.method_5752().contains("zalderex_amber_projectile")
			? class_1937.class_7867.field_40888
			: interaction;
		level.method_8537(source, x, y, z, power, fire, safe);
	}
}
