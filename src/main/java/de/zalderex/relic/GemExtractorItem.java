/*
 * Plain item with no behaviour of its own; it only passes its properties on to class_1792.
 */
package de.zalderex.relic;

import net.minecraft.class_1792;

public final class GemExtractorItem extends class_1792 {
    public GemExtractorItem(class_1792.class_1793 properties) {
        super(properties);
    }
}
