/*
 * Covers the whole screen in opaque black while the local player has the SHADOW_BLACKOUT effect,
 * which ShadowDomainService renews every tick inside a domain.
 */
package de.zalderex.client;

import de.zalderex.ZalderexMod;
import de.zalderex.registry.ModEffects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class ShadowBlackoutHud {
	private ShadowBlackoutHud() {
	}

	public static void initialize() {
		// Added last so it draws over the HUD elements registered before it.
		HudElementRegistry.addLast(ZalderexMod.id("shadow_blackout"), (graphics, tickDelta) -> {
			class_310 client = class_310.method_1551();
			if (client.field_1724 == null || !client.field_1724.method_6059(ModEffects.SHADOW_BLACKOUT)) {
				return;
			}

			graphics.method_25294(0, 0, graphics.method_51421(), graphics.method_51443(), 0xFF000000);
		});
	}
}
