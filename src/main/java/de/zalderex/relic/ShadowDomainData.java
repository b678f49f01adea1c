/*
 * Shadow domain record that stores its dimension, core position (as a long) and expiry in one
 * pipe-separated string, with the owner supplied from outside.
 */
package de.zalderex.relic;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2338;

public record ShadowDomainData(UUID owner, String dimension, class_2338 core, long expiresAt) {
    public String encode() {
        return dimension + "|" + core.method_10063() + "|" + expiresAt;
    }

    public static Optional<ShadowDomainData> decode(UUID owner, String value) {
        try {
            // Limit -1 keeps trailing empty parts, so any count other than three, including a
            // dimension that contains a pipe, yields empty.
            String[] parts = value.split("\\|", -1);
            if (parts.length != 3) return Optional.empty();
            return Optional.of(new ShadowDomainData(owner, parts[0], class_2338.method_10092(Long.parseLong(parts[1])), Long.parseLong(parts[2])));
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }
}
