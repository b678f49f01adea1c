/*
 * Record holding a dimension, center, set of mob UUIDs and total, which it encodes as one
 * pipe-separated string and decodes back.
 */
package de.zalderex.relic;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_2338;

public record SixfoldExtractionData(String dimension, class_2338 center, Set<UUID> mobs, int total) {
    public SixfoldExtractionData {
        mobs = Set.copyOf(mobs);
        // A total of 0 or below, whether built or decoded, becomes 1, and mobs is copied into an
        // immutable set.
        total = Math.max(1, total);
    }

    public String encode() {
        String ids = mobs.stream().map(UUID::toString).collect(Collectors.joining(","));
        return dimension + "|" + center.method_10263() + "|" + center.method_10264() + "|" + center.method_10260() + "|" + total + "|" + ids;
    }

    public static Optional<SixfoldExtractionData> decode(String value) {
        try {
            // Limit 6 keeps any pipes in the last part. A missing or blank sixth part gives no
            // mobs, while fewer than five parts throw and return empty.
            String[] parts = value.split("\\|", 6);
            Set<UUID> mobs = parts.length >= 6 && !parts[5].isBlank() ? Arrays.stream(parts[5].split(",")).map(UUID::fromString).collect(Collectors.toCollection(LinkedHashSet::new)) : Set.of();
            return Optional.of(new SixfoldExtractionData(parts[0], new class_2338(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])), mobs, Integer.parseInt(parts[4])));
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }
}
