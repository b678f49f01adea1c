// Stand-in for Minecraft's StatusEffect (intermediary class_1291): its attribute modifiers are
// added while the effect is active, scaled by the amplifier.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1291 {
    private final class_4081 category;
    private final int color;
    private final Map<class_6880<class_1320>, class_1322> modifiers = new LinkedHashMap<>();

    protected class_1291(class_4081 category, int color) {
        this.category = category;
        this.color = color;
    }

    public class_4081 category() {
        return category;
    }

    public int color() {
        return color;
    }

    public class_1291 method_5566(class_6880<class_1320> attribute, class_2960 id, double amount, class_1322.class_1323 operation) {
        modifiers.put(attribute, new class_1322(id, amount, operation));
        return this;
    }

    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    public boolean method_5572(class_3218 level, class_1309 entity, int amplifier) {
        return true;
    }

    void addModifiers(class_1309 entity, int amplifier) {
        // Nothing checks for a missing attribute instance here, whereas the real StatusEffect
        // skips attributes the entity does not have.
        modifiers.forEach((attribute, m) -> entity.method_5996(attribute)
                .method_55696(new class_1322(m.comp_2447(), m.comp_2449() * (amplifier + 1), m.comp_2450())));
    }

    void removeModifiers(class_1309 entity) {
        modifiers.forEach((attribute, m) -> entity.method_5996(attribute).method_6200(m.comp_2447()));
    }
}
