/*
 * Carries one frame's camera position, frame counter and time. The constructor replaces a null or
 * non-finite camera with zero and non-finite time with 0.
 */
package dev.prismatic.gemlights.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Immutable per-frame data needed by collectors and providers. */
@Environment(EnvType.CLIENT)
public record FrameView(Vec3d cameraPosition, long frameId, double timeSeconds) {
    public FrameView {
        if (cameraPosition == null || !cameraPosition.isFinite()) cameraPosition = Vec3d.ZERO;
        if (!Double.isFinite(timeSeconds)) timeSeconds = 0.0D;
    }
}
