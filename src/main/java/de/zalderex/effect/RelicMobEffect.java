/*
 * An effect whose per-tick work is chosen by a Behavior value fixed at construction. method_5552
 * turns ticking on for every behavior except NONE, and method_5572 then runs the branch for that
 * behavior on the affected entity. FROZEN and SOUL_BURN deal damage scaled by ZalderexConfig,
 * using the player multiplier for class_3222 entities and the mob multiplier for all others.
 */
package de.zalderex.effect;

import de.zalderex.config.ZalderexConfig;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4081;

public final class RelicMobEffect extends class_1291 {
	private final Behavior behavior;

	public RelicMobEffect(class_4081 category, int color, Behavior behavior) {
		super(category, color);
		this.behavior = behavior;
	}

	/**
	 * Ignores tickCount and amplifier, so an effect with any behavior other than NONE is asked to
	 * run on every tick.
	 */
	@Override
	public boolean method_5552(int tickCount, int amplifier) {
		return behavior != Behavior.NONE;
	}

	@Override
	public boolean method_5572(class_3218 level, class_1309 entity, int amplifier) {
		// ABYSSAL_PRESSURE acts only while entity.method_5799() is true. It lowers the method_5669
		// value by one per call, halves the first and third velocity components and keeps the
		// second.
		if (behavior == Behavior.ABYSSAL_PRESSURE && entity.method_5799()) {
			entity.method_5855(entity.method_5669() - 1);
			class_243 velocity = entity.method_18798();
			entity.method_18800(velocity.field_1352 * 0.5, velocity.field_1351, velocity.field_1350 * 0.5);
			entity.field_6037 = true;
		} else if (behavior == Behavior.FROZEN) {
			entity.method_18799(class_243.field_1353);
			entity.field_6037 = true;
			// Runs on every 20th value of field_6012. With a multiplier of 1.5, each hit deals 2.0
			// * 1.5 = 3.0.
			if (entity.field_6012 % 20 == 0) {
				float damage = 2.0F * (entity instanceof class_3222
					? ZalderexConfig.get().playerDamageMultiplier : ZalderexConfig.get().mobDamageMultiplier);
				entity.method_64397(level, entity.method_48923().method_48836(), damage);
			}
		} else if (behavior == Behavior.SOUL_BURN && entity.field_6012 % 20 == 0) {
			float damage = 2.0F * (entity instanceof class_3222
				? ZalderexConfig.get().playerDamageMultiplier : ZalderexConfig.get().mobDamageMultiplier);
			entity.method_64397(level, entity.method_48923().method_48813(), damage);
		}
		// Returns true for every behavior, including calls where no branch ran.
		return true;
	}

	public enum Behavior {
		NONE,
		ABYSSAL_PRESSURE,
		FROZEN,
		SOUL_BURN
	}
}
