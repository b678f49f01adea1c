// Stand-in for Minecraft's Registries (intermediary class_7923): the static registries the mod fills or reads.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public final class class_7923 {
    public static final class_2378<class_1291> field_41174 = new class_2378<>(class_5321.ofRegistry(class_2960.method_60656("mob_effect")));
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_7924.field_41254);
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>(class_5321.ofRegistry(class_2960.method_60656("entity_type")));
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_7924.field_41197);
    public static final class_2378<class_1865<?>> field_41189 = new class_2378<>(class_5321.ofRegistry(class_2960.method_60656("recipe_serializer")));
    public static final class_2378<class_9331<?>> field_49658 = new class_2378<>(class_5321.ofRegistry(class_2960.method_60656("data_component_type")));

    private class_7923() {
    }

    /** Fills the vanilla content the mod refers to, as the game's bootstrap does before any mod runs. */
    public static void bootstrap() {
        // Registries are never frozen here; the game freezes them once bootstrap is done.
        class_2246.field_10124.method_9564();
        class_1802.field_8477.toString();
        class_1294.field_5904.toString();
        class_1299.field_47244.toString();
        class_9334.field_49641.toString();
    }
}
