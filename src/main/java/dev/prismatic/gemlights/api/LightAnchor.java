/*
 * Says where a light sits relative to its owner, as a space plus an offset. A null space becomes
 * AUTO and a null or non-finite offset becomes zero. parse matches names without regard to case or
 * surrounding spaces, so " head " gives HEAD.
 */
package dev.prismatic.gemlights.api;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Where a light is sampled relative to the owning entity/item/provider. */
@Environment(EnvType.CLIENT)
public record LightAnchor(Space space, Vec3d offset) {
    public static final LightAnchor AUTO = new LightAnchor(Space.AUTO, Vec3d.ZERO);

    public LightAnchor {
        if (space == null) space = Space.AUTO;
        if (offset == null || !offset.isFinite()) offset = Vec3d.ZERO;
    }

    @Environment(EnvType.CLIENT)
    public enum Space { AUTO, ENTITY, BODY, HEAD, WORLD }

    public static LightAnchor parse(String value, Vec3d offset) {
        if (value == null || value.isBlank()) return new LightAnchor(Space.AUTO, offset);
        // An unknown name makes Space.valueOf throw IllegalArgumentException.
        return new LightAnchor(Space.valueOf(value.trim().toUpperCase(Locale.ROOT)), offset);
    }
}
