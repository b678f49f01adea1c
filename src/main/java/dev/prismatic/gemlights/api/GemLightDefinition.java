/*
 * Describes one light's color, strength, reach and flicker, with every input forced into a fixed
 * range when the record is built. fromSrgbHex creates a definition from a packed sRGB color, and
 * withIntensity derives a copy that is clamped again.
 */
package dev.prismatic.gemlights.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Immutable parameters for one gem light. */
@Environment(EnvType.CLIENT)
public record GemLightDefinition(
    float red,
    float green,
    float blue,
    float intensity,
    float radius,
    float shadowStrength,
    float specularStrength,
    float volumetricStrength,
    float flickerSpeed,
    float flickerStrength,
    String mergeGroup,
    LightAnchor anchor) {

    /**
     * A NaN or infinite value takes the fallback, and a finite value is clamped. For example, a
     * radius of NaN becomes 8, 100 becomes 32 and 0 becomes 0.25.
     */
    public GemLightDefinition {
        red = clampFinite(red, 0.0F, 1.0F, 1.0F);
        green = clampFinite(green, 0.0F, 1.0F, 1.0F);
        blue = clampFinite(blue, 0.0F, 1.0F, 1.0F);
        intensity = clampFinite(intensity, 0.0F, 64.0F, 1.0F);
        radius = clampFinite(radius, 0.25F, 32.0F, 8.0F);
        shadowStrength = clampFinite(shadowStrength, 0.0F, 1.0F, 1.0F);
        specularStrength = clampFinite(specularStrength, 0.0F, 4.0F, 1.0F);
        volumetricStrength = clampFinite(volumetricStrength, 0.0F, 2.0F, 0.15F);
        flickerSpeed = clampFinite(flickerSpeed, 0.0F, 40.0F, 0.0F);
        flickerStrength = clampFinite(flickerStrength, 0.0F, 1.0F, 0.0F);
        // A blank group and null both become the empty string, so callers treat "" as "no merge
        // group".
        mergeGroup = mergeGroup == null ? "" : mergeGroup.isBlank() ? "" : mergeGroup;
        anchor = anchor == null ? LightAnchor.AUTO : anchor;
    }

    /**
     * Unpacks the red, green and blue bytes from a 0xRRGGBB value and converts each to linear
     * light. Flicker speed and strength are always 0.
     */
    public static GemLightDefinition fromSrgbHex(
        int rgb,
        float intensity,
        float radius,
        float shadowStrength,
        float specularStrength,
        float volumetricStrength,
        String mergeGroup,
        LightAnchor anchor) {
        return new GemLightDefinition(
            srgbToLinear(rgb >> 16 & 0xff),
            srgbToLinear(rgb >> 8 & 0xff),
            srgbToLinear(rgb & 0xff),
            intensity,
            radius,
            shadowStrength,
            specularStrength,
            volumetricStrength,
            0.0F,
            0.0F,
            mergeGroup,
            anchor);
    }

    /**
     * Goes through the canonical constructor, so the new intensity is clamped to 0..64 again.
     */
    public GemLightDefinition withIntensity(float newIntensity) {
        return new GemLightDefinition(red, green, blue, newIntensity, radius, shadowStrength, specularStrength,
            volumetricStrength, flickerSpeed, flickerStrength, mergeGroup, anchor);
    }

    private static float srgbToLinear(int channel) {
        float value = channel / 255.0F;
        // This is the piecewise sRGB decode. For example, channel 128 gives 0.502, then
        // ((0.502+0.055)/1.055)^2.4 ≈ 0.216; channel 255 gives 1.0.
        return value <= 0.04045F ? value / 12.92F : (float)Math.pow((value + 0.055F) / 1.055F, 2.4F);
    }

    private static float clampFinite(float value, float min, float max, float fallback) {
        if (!Float.isFinite(value)) return fallback;
        return Math.max(min, Math.min(max, value));
    }
}
