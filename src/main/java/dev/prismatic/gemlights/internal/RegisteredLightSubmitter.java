/*
 * Looks up the registration for an item by id, tags and context. It places the light at the body
 * anchor plus the definition's offset, rotated by body yaw unless the anchor is in world space.
 * Armour contexts go to submitMerged, keyed by entity and merge group. Other contexts are
 * submitted individually under the part id.
 */
package dev.prismatic.gemlights.internal;

import dev.prismatic.gemlights.api.GemLightDefinition;
import dev.prismatic.gemlights.api.GemLights;
import dev.prismatic.gemlights.api.LightAnchor;
import dev.prismatic.gemlights.api.LightCollector;
import dev.prismatic.gemlights.api.LightContext;
import dev.prismatic.gemlights.api.RegisteredItemLight;
import dev.prismatic.gemlights.api.Vec3d;

import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Helper used by Minecraft adapters to submit equipment-like lights while enforcing body-part merging. */
@Environment(EnvType.CLIENT)
public final class RegisteredLightSubmitter {
    private RegisteredLightSubmitter() {}

    public static void submit(String entityStableId, String partStableId, String itemId, Iterable<String> itemTags,
                              LightContext context, Vec3d bodyAnchor, LightCollector collector) {
        // A yaw of 0 gives sin 0 and cos 1, leaving the offset unrotated.
        submit(entityStableId, partStableId, itemId, itemTags, context, bodyAnchor, 0.0, collector);
    }

    public static void submit(String entityStableId, String partStableId, String itemId, Iterable<String> itemTags,
                              LightContext context, Vec3d bodyAnchor, double bodyYawRadians, LightCollector collector) {
        // Null tags are treated as an empty list. With no registration, nothing is submitted.
        Optional<RegisteredItemLight> registration = GemLights.find(itemId, itemTags == null ? List.of() : itemTags, context);
        if (registration.isEmpty()) return;
        GemLightDefinition definition = registration.get().definition();
        Vec3d offset = definition.anchor().offset();
        if (definition.anchor().space() != LightAnchor.Space.WORLD) {
            double sin = Math.sin(bodyYawRadians), cos = Math.cos(bodyYawRadians);
            // Rotates the horizontal part of the offset about the vertical axis and keeps y. An
            // offset of (1, 0, 0) at yaw π/2 becomes about (0, 0, 1).
            offset = new Vec3d(offset.x() * cos - offset.z() * sin, offset.y(), offset.x() * sin + offset.z() * cos);
        }
        Vec3d position = bodyAnchor.add(offset);
        if (context == LightContext.HEAD || context == LightContext.CHEST || context == LightContext.LEGS || context == LightContext.FEET) {
            collector.submitMerged(entityStableId, definition.mergeGroup(), partStableId, position, definition);
        } else collector.submit(partStableId, position, definition);
    }
}
