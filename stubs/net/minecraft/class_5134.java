// Stand-in for Minecraft's EntityAttributes (intermediary class_5134): the attributes the mod changes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_5134 {
    static final List<class_6880<class_1320>> ALL = new ArrayList<>();
    public static final class_6880<class_1320> field_23716 = register("max_health", 20.0);
    public static final class_6880<class_1320> field_23718 = register("knockback_resistance", 0.0);
    public static final class_6880<class_1320> field_23719 = register("movement_speed", 0.1);
    public static final class_6880<class_1320> field_23721 = register("attack_damage", 1.0);
    public static final class_6880<class_1320> field_23723 = register("attack_speed", 4.0);
    public static final class_6880<class_1320> field_23724 = register("armor", 0.0);
    public static final class_6880<class_1320> field_23725 = register("armor_toughness", 0.0);
    public static final class_6880<class_1320> field_47758 = register("block_interaction_range", 4.5);
    public static final class_6880<class_1320> field_47759 = register("entity_interaction_range", 3.0);
    public static final class_6880<class_1320> field_49076 = register("block_break_speed", 1.0);
    public static final class_6880<class_1320> field_49077 = register("fall_damage_multiplier", 1.0);
    public static final class_6880<class_1320> field_49078 = register("gravity", 0.08);
    public static final class_6880<class_1320> field_51578 = register("attribute_51578", 0.0);

    private class_5134() {
    }

    private static class_6880<class_1320> register(String name, double fallback) {
        class_6880<class_1320> entry = new class_6880.class_6883<>(
                class_5321.method_29179(class_5321.<class_1320>ofRegistry(class_2960.method_60656("attribute")), class_2960.method_60656(name)),
                new class_1320(name, fallback));
        ALL.add(entry);
        return entry;
    }
}
