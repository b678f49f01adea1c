/*
 * Two elements on one sword plus a selection index that picks the active one. When amber is one of
 * the pair, the index cycles through three states so amber gets both modes. Selection defaults to
 * 0 when missing.
 */
package de.zalderex.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DualRelicData(Element first, Element second, int selection) {
    public static final Codec<DualRelicData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Element.CODEC.fieldOf("first").forGetter(DualRelicData::first),
            Element.CODEC.fieldOf("second").forGetter(DualRelicData::second),
            Codec.INT.optionalFieldOf("selection", 0).forGetter(DualRelicData::selection)
    ).apply(instance, DualRelicData::new));

    /**
     * With amber present, 0 picks the other element and 1 or 2 pick amber; e.g. (AMBER, FIRE) with
     * 0 gives FIRE, with 2 gives AMBER. Without amber, 0 is first and any other value second.
     */
    public Element activeElement() {
        if (first == Element.AMBER) {
            return selection == 0 ? second : first;
        }
        if (second == Element.AMBER) {
            return selection == 0 ? first : second;
        }
        return selection == 0 ? first : second;
    }

    /**
     * Only meaningful while amber is active: 1 means ABSORB and 2 means USE.
     */
    public AmberMode amberMode() {
        return selection >= 2 ? AmberMode.USE : AmberMode.ABSORB;
    }

    public DualRelicData next() {
        // The cycle is 0→1→2→0 with amber and 0→1→0 without.
        int cycle = first == Element.AMBER || second == Element.AMBER ? 3 : 2;
        return new DualRelicData(first, second, (selection + 1) % cycle);
    }
}
