// Stand-in for Minecraft's AttributeModifierSlot (intermediary class_9274): the armour slots.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_9274 implements Iterable<class_1304> {
    field_49224;

    @Override
    public Iterator<class_1304> iterator() {
        return List.of(class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166).iterator();
    }
}
