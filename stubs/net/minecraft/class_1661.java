// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots, then the feet,
// legs, chest and head slots, then the off hand.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class class_1661 {
    public static final int OFF_HAND = 40;
    private final List<class_1799> stacks = new ArrayList<>(Collections.nCopies(41, class_1799.field_8037));
    private int selected;

    public int method_5439() {
        return stacks.size();
    }

    public class_1799 method_5438(int slot) {
        return stacks.get(slot);
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
    }

    public class_1799 method_5441(int slot) {
        class_1799 old = stacks.get(slot);
        stacks.set(slot, class_1799.field_8037);
        return old;
    }

    public int method_67532() {
        return selected;
    }

    /** Puts the stack into the first empty main slot; false when there is none. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        // Matching stacks are not merged here; Minecraft tops them up before using an empty slot.
        for (int slot = 0; slot < 36; slot++) {
            if (stacks.get(slot).method_7960()) {
                stacks.set(slot, stack.method_7972());
                stack.method_7939(0);
                return true;
            }
        }
        return false;
    }

    public static int slotOf(class_1304 slot, int selected) {
        return switch (slot) {
            case field_6173 -> selected;
            case field_6171 -> OFF_HAND;
            case field_6166 -> 36;
            case field_6172 -> 37;
            case field_6174 -> 38;
            case field_6169 -> 39;
        };
    }
}
