/*
 * Runs timed shadow domains stored in RelicWorldState. create checks a player's request, records a
 * ShadowDomainData, places the core block and applies effects to the owner. tick runs at the end
 * of every server tick once initialize registers it, and ends a domain when its time runs out, its
 * core is gone or relics are reported destroyed. Otherwise tickDomain affects living entities in a
 * sphere around the domain and draws particles.
 */
package de.zalderex.ability;

import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModBlocks;
import de.zalderex.registry.ModEffects;
import de.zalderex.relic.ShadowDomainData;
import de.zalderex.world.RelicWorldState;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class ShadowDomainService {
	private ShadowDomainService() {
	}

	public static void initialize() {
		ServerTickEvents.END_SERVER_TICK.register(ShadowDomainService::tick);
	}

	/**
	 * Returns false with a message when relics are dormant, the owner already has a domain, or the
	 * core spot fails the space check, tested in that order.
	 */
	public static boolean create(class_3222 owner) {
		RelicWorldState state = RelicWorldState.get(owner.method_51469().method_8503());
		if (state.regularRelicsDestroyed()) {
			owner.method_7353(class_2561.method_43471("message.zalderex.relics_destroyed_dormant"), true);
			return false;
		}

		if (state.shadowDomains().containsKey(owner.method_5667())) {
			owner.method_7353(class_2561.method_43471("message.zalderex.shadow_domain_active"), true);
			return false;
		}

		// The core is offset by 3 from the owner's block position, and tickDomain subtracts 3.0 on
		// y to get back to the sphere's centre.
		class_2338 core = owner.method_24515().method_10086(3);
		if (!owner.method_51469().method_8320(core).method_45474()) {
			owner.method_7353(class_2561.method_43471("message.zalderex.shadow_domain_no_space"), true);
			return false;
		}

		// Seconds become ticks at 20 per second, so a configured 30 gives 600 ticks, and expiresAt
		// is that many ticks after the level's current time.
		int durationTicks = ZalderexConfig.get().shadowDomainDurationSeconds * 20;
		long expiresAt = owner.method_51469().method_75260() + durationTicks;
		ShadowDomainData domain = new ShadowDomainData(
			owner.method_5667(),
			owner.method_51469().method_27983().method_29177().toString(),
			core,
			expiresAt
		);

		// The domain is registered before the block is placed, so a rejected registration leaves
		// no core behind.
		if (!state.startShadowDomain(domain)) {
			return false;
		}

		owner.method_51469().method_8501(core, ModBlocks.SHADOW_DOMAIN_CORE.method_9564());
		owner.method_6092(new class_1293(ModEffects.DARK_SACRIFICE, durationTicks, 0, false, true, true));
		owner.method_6092(new class_1293(class_1294.field_5925, durationTicks, 0, false, false));
		owner.method_6033(Math.min(owner.method_6032(), 1.0f));
		owner.method_51469().method_8396(null, core, class_3417.field_38830, class_3419.field_15248, 2.0f, 0.35f);
		owner.method_51469().method_8503().method_3760().method_43514(
			class_2561.method_43469("message.zalderex.shadow_domain_begun", owner.method_5476()),
			false
		);
		return true;
	}

	private static void tick(MinecraftServer server) {
		RelicWorldState state = RelicWorldState.get(server);
		for (Map.Entry<UUID, ShadowDomainData> entry : state.shadowDomains().entrySet()) {
			ShadowDomainData domain = entry.getValue();
			class_3218 level = level(server, domain.dimension());
			// A dimension id that does not resolve skips the domain for this tick but does not end
			// it.
			if (level == null) {
				continue;
			}

			boolean expired = level.method_75260() >= domain.expiresAt();
			// A core counts as broken only where level.method_22340 accepts its position, and the
			// same check gates tickDomain, so such a domain neither ends nor runs.
			boolean coreBroken = level.method_22340(domain.core())
				&& !level.method_8320(domain.core()).method_27852(ModBlocks.SHADOW_DOMAIN_CORE);
			if (expired || coreBroken || state.regularRelicsDestroyed()) {
				if (level.method_8320(domain.core()).method_27852(ModBlocks.SHADOW_DOMAIN_CORE)) {
					level.method_8650(domain.core(), false);
				}

				state.removeShadowDomain(domain.owner());
				server.method_3760().method_43514(class_2561.method_43471("message.zalderex.shadow_domain_ended"), false);
				continue;
			}

			if (level.method_22340(domain.core())) {
				tickDomain(level, server.method_3760().method_14602(domain.owner()), domain);
			}
		}
	}

	/**
	 * owner may be null, in which case nobody is exempt, damage uses the level's own source and no
	 * outlines are sent.
	 */
	private static void tickDomain(class_3218 level, class_3222 owner, ShadowDomainData domain) {
		class_243 center = class_243.method_24953(domain.core()).method_1031(0.0, -3.0, 0.0);
		double radius = ZalderexConfig.get().shadowDomainRadius;
		// The box reaches radius on each side and the filter trims it to a sphere: with radius 8
		// the box is 16 wide and an entity counts only at a squared distance of 64 or less.
		class_238 area = new class_238(center, center).method_1014(radius);
		long tick = level.method_75260();

		if (owner != null) {
			owner.method_6092(new class_1293(class_1294.field_5925, 400, 0, true, false, true));
		}

		for (class_1309 entity : level.method_8390(
			class_1309.class,
			area,
			target -> target.method_5805() && target.method_5707(center) <= radius * radius && (owner == null || target != owner)
		)) {
			// These last 45 ticks and are renewed each tick, so they hold while the entity stays
			// inside and lapse soon after it leaves.
			entity.method_6092(new class_1293(ModEffects.SHADOW_BLACKOUT, 45, 0, true, false, false));
			entity.method_6092(new class_1293(class_1294.field_38092, 45, 0, true, false));
			entity.method_6092(new class_1293(class_1294.field_5919, 45, 0, true, false));

			// Damage lands every 20 ticks, and entities for which owner.method_5722 is true are
			// spared unless friendlyFire is set.
			if (tick % 20L == 0L && (owner == null || !owner.method_5722(entity) || ZalderexConfig.get().friendlyFire)) {
				float damage = ZalderexConfig.get().shadowDomainDamagePerSecond;
				if (entity instanceof class_3222) {
					damage *= ZalderexConfig.get().playerDamageMultiplier;
				}
				entity.method_64397(level, owner == null ? level.method_48963().method_48831() : owner.method_48923().method_48802(owner), damage);
			}

			if (owner != null && tick % 5L == 0L) {
				sendOutline(level, owner, entity);
			}
		}

		// Every 4 ticks it draws a cloud and three rings of 32 points each, ring 1 turning the
		// other way, at heights 0.35, 2.55 and 4.75 above the centre.
		if (tick % 4L == 0L) {
			level.method_65096(class_2398.field_11237, center.field_1352, center.field_1351 + 1.0, center.field_1350, 48,
				radius * 0.62, 4.5, radius * 0.62, 0.008);
			for (int ring = 0; ring < 3; ring++) {
				for (int i = 0; i < 32; i++) {
					double angle = Math.PI * 2.0 * i / 32 + tick * (ring == 1 ? -0.012 : 0.012);
					double y = center.field_1351 + 0.35 + ring * 2.2 + Math.sin(angle * 3.0) * 0.35;
					level.method_65096(ring == 1 ? class_2398.field_38002 : class_2398.field_23190,
						center.field_1352 + Math.cos(angle) * radius, y, center.field_1350 + Math.sin(angle) * radius,
						1, 0.04, 0.08, 0.04, 0.005);
				}
			}
		}
	}

	/**
	 * Sends 12 particles up the target's box to the viewer alone, spaced by i/11, so the first
	 * sits at the bottom and the twelfth at the top.
	 */
	private static void sendOutline(class_3218 level, class_3222 viewer, class_1309 target) {
		class_238 box = target.method_5829();
		for (int i = 0; i < 12; i++) {
			double y = box.field_1322 + (box.field_1325 - box.field_1322) * (i / 11.0);
			level.method_14166(viewer, class_2398.field_22246, true, false, target.method_23317(), y, target.method_23321(),
				1, 0.18, 0.02, 0.18, 0.0);
		}
	}

	/**
	 * Returns null when building the key throws, which tick treats as a skip.
	 */
	private static class_3218 level(MinecraftServer server, String id) {
		try {
			return server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id)));
		} catch (RuntimeException ignored) {
			return null;
		}
	}
}
