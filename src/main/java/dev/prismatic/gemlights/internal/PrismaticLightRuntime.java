/*
 * Runs one frame through a single static collector: begin, an optional scanner, every registered
 * provider, finish, then encode the selection with the frame id. Because the collector is shared
 * and reused, calls must not overlap.
 */
package dev.prismatic.gemlights.internal;

import dev.prismatic.gemlights.api.DynamicGemLightProvider;
import dev.prismatic.gemlights.api.FrameView;
import dev.prismatic.gemlights.api.GemLights;
import dev.prismatic.gemlights.api.LightCollector;
import dev.prismatic.gemlights.api.SelectedLight;

import java.nio.ByteBuffer;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Small runtime facade used by the Fabric client adapter to finish one render frame. */
@Environment(EnvType.CLIENT)
public final class PrismaticLightRuntime {
    private static final LightCollector COLLECTOR = new LightCollector();

    private PrismaticLightRuntime() {}

    public static ByteBuffer buildFrame(FrameView frame, FrameScanner registeredItemScanner) {
        COLLECTOR.beginFrame(frame);
        if (registeredItemScanner != null) registeredItemScanner.scan(frame, COLLECTOR);
        for (DynamicGemLightProvider provider : GemLights.providers()) {
            // A failing provider is logged and skipped, and the rest still run. An exception from
            // the scanner is not caught and leaves the collector begun but never finished.
            try { provider.collect(frame, COLLECTOR); } catch (RuntimeException exception) { System.err.println("[PrismaticGemLights] Provider failed: " + exception.getMessage()); }
        }
        List<SelectedLight> selected = COLLECTOR.finishFrame();
        return Std430LightEncoder.encode(selected, frame.frameId());
    }

    @Environment(EnvType.CLIENT)
    @FunctionalInterface public interface FrameScanner { void scan(FrameView frame, LightCollector collector); }
}
