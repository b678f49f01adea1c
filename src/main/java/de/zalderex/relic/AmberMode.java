/*
 * Two-state mode for amber powers: next() toggles between ABSORB and USE, and the codec stores
 * each constant by its lowercase name.
 */
package de.zalderex.relic;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.class_3542;

public enum AmberMode implements class_3542 {
    ABSORB,
    USE;

    public static final Codec<AmberMode> CODEC = class_3542.method_28140(AmberMode::values);

    public AmberMode next() {
        return this == ABSORB ? USE : ABSORB;
    }

    @Override
    public String method_15434() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
