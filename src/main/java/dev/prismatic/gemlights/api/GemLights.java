/*
 * Keeps two static, client-side registries behind one class lock: item light mappings, which are
 * cleared on resource reload, and named dynamic light providers, which persist. Lookups try the
 * exact item id first, then each of the item's tags stored under a "#" prefix. Within one key, the
 * earliest registration whose contexts include the requested context wins.
 */
package dev.prismatic.gemlights.api;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client-side registry for item gem lights and dynamic light providers. */
@Environment(EnvType.CLIENT)
public final class GemLights {
    /**
     * Keyed by item id, or by "#" plus a tag id. Each list keeps registrations in the order they
     * were added.
     */
    private static final Map<String, List<RegisteredItemLight>> ITEM_LIGHTS = new LinkedHashMap<>();
    /**
     * Insertion order is kept, so providers() returns providers in the order they were registered.
     */
    private static final Map<String, DynamicGemLightProvider> PROVIDERS = new LinkedHashMap<>();

    private GemLights() {}

    /**
     * The RegisteredItemLight constructor validates the id before the map is touched, so an
     * invalid id throws without leaving an empty list behind. Duplicates are appended and never
     * replace an earlier entry.
     */
    public static synchronized void registerItem(String itemId, EnumSet<LightContext> contexts, GemLightDefinition definition) {
        RegisteredItemLight registration = new RegisteredItemLight(itemId, contexts, definition);
        ITEM_LIGHTS.computeIfAbsent(itemId, ignored -> new ArrayList<>()).add(registration);
    }

    /**
     * The id must be a lowercase namespace:path. A second registration under the same id throws
     * instead of replacing the first.
     */
    public static synchronized void registerProvider(String id, DynamicGemLightProvider provider) {
        if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid provider id: " + id);
        }
        if (provider == null) throw new IllegalArgumentException("provider is required");
        if (PROVIDERS.putIfAbsent(id, provider) != null) {
            throw new IllegalStateException("Provider already registered: " + id);
        }
    }

    /**
     * Because the first match wins, an earlier registration shadows later ones for any context
     * they share.
     */
    public static synchronized Optional<RegisteredItemLight> find(String itemId, LightContext context) {
        List<RegisteredItemLight> definitions = ITEM_LIGHTS.get(itemId);
        if (definitions == null) return Optional.empty();
        return definitions.stream().filter(entry -> entry.contexts().contains(context)).findFirst();
    }

    /**
     * Resolves a registration by item namespace+path, then by item tag ids.
     */
    public static synchronized Optional<RegisteredItemLight> find(String itemId, Iterable<String> itemTagIds, LightContext context) {
        // A direct item match always beats a tag match. Tags are checked in the iteration order
        // the caller supplies.
        Optional<RegisteredItemLight> direct = find(itemId, context);
        if (direct.isPresent()) return direct;
        if (itemTagIds == null) return Optional.empty();
        for (String tagId : itemTagIds) {
            List<RegisteredItemLight> definitions = ITEM_LIGHTS.get("#" + tagId);
            if (definitions == null) continue;
            Optional<RegisteredItemLight> match = definitions.stream()
                .filter(entry -> entry.contexts().contains(context)).findFirst();
            if (match.isPresent()) return match;
        }
        return Optional.empty();
    }

    public static synchronized List<DynamicGemLightProvider> providers() {
        // Returns an unmodifiable snapshot, so callers can iterate without holding the lock.
        return List.copyOf(PROVIDERS.values());
    }

    /**
     * Provider registrations are not cleared here.
     */
    public static synchronized void clearForResourceReload() {
        ITEM_LIGHTS.clear();
    }
}
