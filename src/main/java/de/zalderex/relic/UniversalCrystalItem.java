package de.zalderex.relic;

import net.minecraft.class_1792;

/**
 * Crystal that attunes armor to any element; the armor socket recipe accepts it in place of an
 * element crystal.
 */
public final class UniversalCrystalItem extends class_1792 {
    /**
     * Adds no behaviour of its own; the settings go straight to the item base class.
     */
    public UniversalCrystalItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
