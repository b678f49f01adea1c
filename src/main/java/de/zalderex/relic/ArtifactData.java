/*
 * Immutable per-stack artifact record holding an element, a generation number and an optional
 * owner UUID; each with-method returns a copy with one field replaced.
 */
package de.zalderex.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_4844;

public record ArtifactData(Element element, int generation, Optional<UUID> owner) {
    public static final Codec<ArtifactData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Element.CODEC.fieldOf("element").forGetter(ArtifactData::element),
            Codec.INT.optionalFieldOf("generation", -1).forGetter(ArtifactData::generation),
            class_4844.field_25122.optionalFieldOf("owner").forGetter(ArtifactData::owner)
    ).apply(instance, ArtifactData::new));

    public ArtifactData withOwner(UUID ownerId) {
        return new ArtifactData(this.element, this.generation, Optional.of(ownerId));
    }

    public ArtifactData withGeneration(int generation) {
        return new ArtifactData(this.element, generation, this.owner);
    }
}
