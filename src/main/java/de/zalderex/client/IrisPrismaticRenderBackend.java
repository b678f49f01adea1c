/*
 * Iris-backed renderer that passes the current client, a time in seconds and the partial tick to
 * Fabric12111Adapter, and reports success only for an UPLOADED result.
 */
package de.zalderex.client;

import dev.prismatic.gemlights.fabric.IrisSsboUploader;
import dev.prismatic.gemlights.fabric12111.Fabric12111Adapter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class IrisPrismaticRenderBackend implements PrismaticRenderBackend {
	@Override
	public boolean renderFrame(float partialTick) {
		// nanoTime has no fixed origin, so this value only has meaning as a difference between
		// frames.
		double timeSeconds = System.nanoTime() * 1.0e-9;
		return Fabric12111Adapter.renderFrame(class_310.method_1551(), timeSeconds, partialTick)
			== IrisSsboUploader.UploadResult.UPLOADED;
	}

	@Override
	public void invalidateAfterResourceReload() {
		IrisSsboUploader.invalidateAfterShaderReload();
	}
}
