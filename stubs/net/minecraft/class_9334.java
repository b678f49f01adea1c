// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334): the vanilla components the mod reads or sets.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_9334 {
    /**
     * Unlike the game's, the trim and lodestone tracker types here have no codec.
     */
    public static final class_9331<class_8053> field_49607 = register("trim", null);
    public static final class_9331<class_9291> field_49614 = register("lodestone_tracker", null);
    public static final class_9331<Boolean> field_49641 = register("enchantment_glint_override", Codec.BOOL);
    public static final class_9331<class_2960> field_54199 = register("item_model", class_2960.field_25139);

    private class_9334() {
    }

    private static <T> class_9331<T> register(String path, Codec<T> codec) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(path), class_9331.<T>method_57873().method_57881(codec).method_57880());
    }
}
