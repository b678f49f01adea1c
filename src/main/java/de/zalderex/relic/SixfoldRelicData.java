/*
 * Holds a sixfold relic's mode as an index from 0 to 6, stored through CODEC under "selected" with
 * 0 when the field is absent. The index maps to four elements, amber in absorb mode (4), amber in
 * use mode (5) and shadow (6), and next steps through them in a loop.
 */
package de.zalderex.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Selected mode of a sixfold relic, cycling through the elements and both amber modes.
 */
public record SixfoldRelicData(int selected) {
    public static final int SELECTIONS = 7;
    public static final Codec<SixfoldRelicData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(Codec.INT.optionalFieldOf("selected", 0)
                    .forGetter(SixfoldRelicData::selected))
                    .apply(instance, SixfoldRelicData::new));

    public SixfoldRelicData {
        // floorMod keeps any input in range, so 7 becomes 0 and -1 becomes 6; next therefore wraps
        // from 6 back to 0.
        selected = Math.floorMod(selected, SELECTIONS);
    }

    public Element element() {
        return switch (selected) {
            case 0 -> Element.WATER;
            case 1 -> Element.FIRE;
            case 2 -> Element.AIR;
            case 3 -> Element.STONE;
            case 4, 5 -> Element.AMBER;
            default -> Element.SHADOW;
        };
    }

    public AmberMode amberMode() {
        // Only index 5 means USE; every other index, including non-amber ones, reports ABSORB.
        return selected == 5 ? AmberMode.USE : AmberMode.ABSORB;
    }

    /**
     * Amber indices take their key from the amber mode, so 4 and 5 show different labels; all
     * others use the element key.
     */
    public String translationKey() {
        return element() == Element.AMBER
                ? "amber_mode.zalderex." + amberMode().method_15434()
                : "element.zalderex." + element().method_15434();
    }

    public SixfoldRelicData next() {
        return new SixfoldRelicData(selected + 1);
    }
}
