package dev.prismatic.gemlights.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Submits dynamic lights for a frame. */
@Environment(EnvType.CLIENT)
@FunctionalInterface
public interface DynamicGemLightProvider {
    /**
     * Called once per frame; submit lights through the collector rather than keeping them.
     */
    void collect(FrameView frame, LightCollector collector);
}
