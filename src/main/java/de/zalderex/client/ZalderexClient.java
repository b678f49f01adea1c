/*
 * Client entry point that starts gem lights first, then the dark sacrifice and shadow blackout HUD
 * layers.
 */
package de.zalderex.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ZalderexClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		PrismaticGemLightsClient.initialize();
		DarkSacrificeHud.initialize();
		ShadowBlackoutHud.initialize();
	}
}
