// Stand-in for Minecraft's EntityType (intermediary class_1299): creates the entities the mod spawns.
package net.minecraft;

import java.util.function.BiFunction;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1308> field_47244 = mob("breeze");
    public static final class_1299<class_1308> field_21973 = mob("bee");
    public static final class_1299<class_1308> field_25751 = mob("piglin_brute");
    public static final class_1299<class_1308> field_49148 = mob("bogged");
    public static final class_1299<class_1308> field_6051 = mob("zombie");
    public static final class_1299<class_1308> field_6059 = mob("enderman");
    public static final class_1299<class_1308> field_6071 = mob("husk");
    public static final class_1299<class_1308> field_6076 = mob("wither_skeleton");
    public static final class_1299<class_1308> field_6078 = mob("phantom");
    public static final class_1299<class_1308> field_6084 = mob("endermite");
    public static final class_1299<class_1308> field_6086 = mob("elder_guardian");
    public static final class_1299<class_1308> field_6090 = mob("vindicator");
    public static final class_1299<class_1308> field_6091 = mob("vex");
    public static final class_1299<class_1308> field_6098 = mob("stray");
    public static final class_1299<class_1308> field_6099 = mob("blaze");
    public static final class_1299<class_1308> field_6102 = mob("magma_cube");
    public static final class_1299<class_1308> field_6109 = mob("silverfish");
    public static final class_1299<class_1308> field_6117 = mob("evoker");
    public static final class_1299<class_1308> field_6118 = mob("guardian");
    public static final class_1299<class_1308> field_6119 = mob("witch");
    public static final class_1299<class_1308> field_6123 = mob("drowned");
    public static final class_1299<class_1308> field_6125 = mob("illusioner");
    public static final class_1299<class_1308> field_6134 = mob("ravager");
    public static final class_1299<class_1308> field_6137 = mob("skeleton");
    public static final class_1299<class_1308> field_6145 = mob("pillager");
    public static final class_1299<class_1542> ITEM = register("item", 0.25F, 0.25F, class_1542::new);
    public static final class_1299<class_1687> WITHER_SKULL = register("wither_skull", 0.3125F, 0.3125F, class_1687::new);
    public static final class_1299<class_8956> WIND_CHARGE = register("wind_charge", 0.3125F, 0.3125F, class_8956::new);
    public static final class_1299<class_3222> PLAYER = register("player", 0.6F, 1.8F, null);

    private final String name;
    private final float width;
    private final float height;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(String name, float width, float height, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    private static class_1299<class_1308> mob(String name) {
        // Every mob type gets the same size and the plain mob class, whereas vanilla sizes and
        // entity classes differ per type.
        return register(name, 0.6F, 1.95F, class_1308::new);
    }

    private static <T extends class_1297> class_1299<T> register(String name, float width, float height, BiFunction<class_1299<T>, class_1937, T> factory) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(name), new class_1299<>(name, width, height, factory));
    }

    public String name() {
        return name;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public T method_5883(class_1937 level, class_3730 reason) {
        // There is no feature-flag check, unlike the real EntityType, which gives null for a type
        // not enabled in the world.
        return factory == null ? null : factory.apply(this, level);
    }
}
