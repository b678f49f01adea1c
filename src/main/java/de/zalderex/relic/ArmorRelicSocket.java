/*
 * Immutable pairing of a trim pattern id with the element it currently grants, stored under the
 * required keys trim_pattern and active_element. To change the element, withActiveElement builds a
 * new record and keeps the same pattern.
 */
package de.zalderex.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2960;

public record ArmorRelicSocket(class_2960 trimPattern, Element activeElement) {
    public static final Codec<ArmorRelicSocket> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            class_2960.field_25139.fieldOf("trim_pattern").forGetter(ArmorRelicSocket::trimPattern),
            Element.CODEC.fieldOf("active_element").forGetter(ArmorRelicSocket::activeElement)
    ).apply(instance, ArmorRelicSocket::new));

    public ArmorRelicSocket withActiveElement(Element element) {
        return new ArmorRelicSocket(this.trimPattern, element);
    }
}
