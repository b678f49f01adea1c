// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324): a base value and its
// modifiers, combined the way the game combines them.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1324 {
    private double base;
    private final class_6880<class_1320> attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_6880<class_1320> attribute) {
        this.attribute = attribute;
        this.base = attribute.comp_349().fallback();
    }

    public void method_6192(double base) {
        this.base = base;
    }

    public void method_55696(class_1322 modifier) {
        modifiers.put(modifier.comp_2447(), modifier);
    }

    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    /**
     * Only max_health is clamped here; Minecraft clamps every attribute to its own range.
     */
    public double method_6194() {
        double value = base;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6328) value += m.comp_2449();
        double result = value;
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6330) result += value * m.comp_2449();
        for (class_1322 m : modifiers.values()) if (m.comp_2450() == class_1322.class_1323.field_6331) result *= 1.0 + m.comp_2449();
        // The host clamps max_health to its range of 1 to 1024.
        return attribute == class_5134.field_23716 ? Math.clamp(result, 1.0, 1024.0) : result;
    }
}
