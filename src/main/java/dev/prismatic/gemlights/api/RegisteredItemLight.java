/*
 * Validates one mapping from an item to a light. The id must be a lowercase namespace:path,
 * optionally prefixed with "#" for a tag. A null or empty context set becomes main hand, off hand
 * and dropped, and any other set is copied.
 */
package dev.prismatic.gemlights.api;

import java.util.EnumSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** One resource-reloadable item mapping. */
@Environment(EnvType.CLIENT)
public record RegisteredItemLight(String itemId, EnumSet<LightContext> contexts, GemLightDefinition definition) {
    public RegisteredItemLight {
        if (itemId == null || !itemId.matches("#?[a-z0-9_.-]+:[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid namespaced item id: " + itemId);
        }
        contexts = contexts == null || contexts.isEmpty()
            ? EnumSet.of(LightContext.MAIN_HAND, LightContext.OFF_HAND, LightContext.DROPPED)
            : EnumSet.copyOf(contexts);
        if (definition == null) throw new IllegalArgumentException("definition is required");
    }
}
