/*
 * Draws a small black heart with one purple highlight pixel after the health bar, but only while
 * the local player has the DARK_SACRIFICE effect.
 */
package de.zalderex.client;

import de.zalderex.ZalderexMod;
import de.zalderex.registry.ModEffects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class DarkSacrificeHud {
	private DarkSacrificeHud() {
	}

	public static void initialize() {
		HudElementRegistry.attachElementAfter(VanillaHudElements.HEALTH_BAR, ZalderexMod.id("dark_sacrifice_heart"), (graphics, tickDelta) -> {
			class_310 client = class_310.method_1551();
			if (client.field_1724 == null || !client.field_1724.method_6059(ModEffects.DARK_SACRIFICE)) {
				return;
			}

			// Positions are measured from the screen's horizontal centre and bottom edge, so the
			// shape keeps its place at any window size, and the fills below cover a 9 by 9 area
			// from x to x+9 and y+1 to y+9.
			int x = graphics.method_51421() / 2 - 91;
			int y = graphics.method_51443() - 39;
			int black = 0xFF050308;
			int purpleGlow = 0xFF321044;
			graphics.method_25294(x + 1, y + 1, x + 4, y + 3, black);
			graphics.method_25294(x + 5, y + 1, x + 8, y + 3, black);
			graphics.method_25294(x, y + 3, x + 9, y + 6, black);
			graphics.method_25294(x + 1, y + 6, x + 8, y + 7, black);
			graphics.method_25294(x + 2, y + 7, x + 7, y + 8, black);
			graphics.method_25294(x + 3, y + 8, x + 6, y + 9, black);
			graphics.method_25294(x + 2, y + 2, x + 3, y + 3, purpleGlow);
		});
	}
}
