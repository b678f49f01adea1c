/*
 * Stored capture result pairing a power family with a plain string naming the original mob,
 * serialized as family and original_mob, both required.
 */
package de.zalderex.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record CapturedMobPower(CapturedPowerFamily family, String originalMob) {
    public static final Codec<CapturedMobPower> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            CapturedPowerFamily.CODEC.fieldOf("family").forGetter(CapturedMobPower::family),
            Codec.STRING.fieldOf("original_mob").forGetter(CapturedMobPower::originalMob)
    ).apply(instance, CapturedMobPower::new));
}
