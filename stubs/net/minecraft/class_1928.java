// Stand-in for Minecraft's GameRules (intermediary class_1928) with its rule keys (class_4313).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1928 {
    public static final class_4313<Boolean> field_19389 = new class_4313<>("keepInventory", false);
    public static final class_4313<Integer> field_56559 = new class_4313<>("rule_56559", 128);
    private final Map<class_4313<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_76185(class_4313<T> rule) {
        return (T) values.getOrDefault(rule, rule.fallback());
    }

    public <T> void set(class_4313<T> rule, T value) {
        values.put(rule, value);
    }

    public record class_4313<T>(String name, T fallback) {
    }
}
