/*
 * Fixed set of families a captured power can belong to. Each serializes and appears in translation
 * keys as its lowercase name, so renaming a constant changes stored data.
 */
package de.zalderex.relic;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.class_3542;

public enum CapturedPowerFamily implements class_3542 {
    PREDATOR,
    SWARM,
    BEAST,
    UNDEAD,
    WITHER,
    INFERNO,
    STORM,
    OCEAN,
    VOID,
    ALCHEMY,
    EXPLOSION,
    SOUND;

    public static final Codec<CapturedPowerFamily> CODEC = class_3542.method_28140(CapturedPowerFamily::values);

    @Override
    public String method_15434() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
