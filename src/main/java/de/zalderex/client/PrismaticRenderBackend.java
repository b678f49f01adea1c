/*
 * Contract for a gem light renderer whose per-frame upload reports success, with reload handling
 * optional.
 */
package de.zalderex.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
interface PrismaticRenderBackend {
	boolean renderFrame(float partialTick);

	default void invalidateAfterResourceReload() {
	}
}
