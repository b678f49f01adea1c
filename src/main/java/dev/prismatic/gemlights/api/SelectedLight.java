package dev.prismatic.gemlights.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** A light after importance culling and shimmer animation. */
@Environment(EnvType.CLIENT)
public record SelectedLight(String stableId, Vec3d cameraRelativePosition, GemLightDefinition definition, double score) {}
