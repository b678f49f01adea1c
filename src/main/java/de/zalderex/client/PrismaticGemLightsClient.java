/*
 * Sets up gem lights on the client. It registers the reload listener, counts frames from the world
 * render start event and creates the backend by reflection only when Iris is present.
 * renderFrameFromIris uploads at most once per counted frame, and any backend failure disables the
 * backend for the rest of the session.
 */
package de.zalderex.client;

import de.zalderex.ZalderexMod;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class PrismaticGemLightsClient {
	/**
	 * Loading the class by name keeps the Iris-dependent class unlinked unless the iris mod is
	 * loaded.
	 */
	private static final String IRIS_BACKEND = "de.zalderex.client.IrisPrismaticRenderBackend";
	private static PrismaticRenderBackend backend;
	private static boolean failed;
	private static float pendingPartialTick = 1.0f;
	private static long frameSerial;
	/**
	 * Starts at -1 so it never matches frameSerial, which starts at 0, and a reload sets it back
	 * to -1 to force a new upload.
	 */
	private static long uploadedFrameSerial = -1L;

	private PrismaticGemLightsClient() {
	}

	public static void initialize() {
		GemLightResourceReloadListener.register();
		WorldRenderEvents.START_MAIN.register(context -> beginFrame(context.tickCounter().method_60637(false)));
		if (!FabricLoader.getInstance().isModLoaded("iris")) {
			ZalderexMod.LOGGER.info("Prismatic Gem Lights loaded without Iris; dynamic shader lights are disabled.");
			return;
		}

		try {
			Class<?> backendType = Class.forName(
				IRIS_BACKEND,
				true,
				PrismaticGemLightsClient.class.getClassLoader()
			);
			backend = (PrismaticRenderBackend) backendType.getDeclaredConstructor().newInstance();
			ZalderexMod.LOGGER.info("Prismatic Gem Lights Iris backend enabled.");
		} catch (ReflectiveOperationException | LinkageError exception) {
			failed = true;
			backend = null;
			ZalderexMod.LOGGER.warn("Iris is installed, but the Prismatic Gem Lights backend could not start.", exception);
		}
	}

	public static void beginFrame(float partialTick) {
		// Clamped to 0..1, so 1.3 becomes 1.0 and -0.2 becomes 0.0.
		pendingPartialTick = Math.max(0.0f, Math.min(1.0f, partialTick));
		frameSerial++;
	}

	public static void renderFrameFromIris() {
		if (uploadedFrameSerial == frameSerial) {
			return;
		}

		PrismaticRenderBackend activeBackend = backend;
		if (activeBackend == null || failed) {
			return;
		}

		try {
			if (activeBackend.renderFrame(pendingPartialTick)) {
				// Only a successful upload marks the frame as done, so a false result lets a later
				// call in the same frame try again.
				uploadedFrameSerial = frameSerial;
			}
		} catch (RuntimeException | LinkageError exception) {
			failed = true;
			backend = null;
			ZalderexMod.LOGGER.warn("Disabling Prismatic Gem Lights after a render failure.", exception);
		}
	}

	static void invalidateBackendAfterResourceReload() {
		uploadedFrameSerial = -1L;
		PrismaticRenderBackend activeBackend = backend;
		if (activeBackend != null && !failed) {
			activeBackend.invalidateAfterResourceReload();
		}
	}

}
