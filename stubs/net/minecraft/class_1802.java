// Stand-in for Minecraft's Items (intermediary class_1802): the vanilla items the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792.class_1793());
    public static final class_1792 field_22022 = register("netherite_sword", new class_1792.class_1793().method_66333(class_9886.field_52590, 3.0F, -2.4F));
    public static final class_1792 field_22027 = register("netherite_helmet", new class_1792.class_1793().method_7895(407));
    public static final class_1792 field_22028 = register("netherite_chestplate", new class_1792.class_1793().method_7895(592));
    public static final class_1792 field_22029 = register("netherite_leggings", new class_1792.class_1793().method_7895(555));
    public static final class_1792 field_22030 = register("netherite_boots", new class_1792.class_1793().method_7895(481));
    /**
     * These ids are not the game's; only air, diamond and the netherite items here use real paths.
     */
    public static final class_1792 field_27022 = register("item_27022", new class_1792.class_1793());
    public static final class_1792 field_27063 = register("item_27063", new class_1792.class_1793());
    public static final class_1792 field_38746 = register("item_38746", new class_1792.class_1793());
    public static final class_1792 field_8155 = register("item_8155", new class_1792.class_1793());
    public static final class_1792 field_8477 = register("diamond", new class_1792.class_1793());
    public static final class_1792 field_8687 = register("item_8687", new class_1792.class_1793());
    public static final class_1792 field_8695 = register("item_8695", new class_1792.class_1793());
    public static final class_1792 field_8814 = register("item_8814", new class_1792.class_1793());
    public static final class_1792 field_8884 = register("item_8884", new class_1792.class_1793());

    private class_1802() {
    }

    private static class_1792 register(String path, class_1792.class_1793 settings) {
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, class_2960.method_60656(path));
        return class_2378.method_39197(class_7923.field_41178, key, new class_1792(settings.method_63686(key)));
    }
}
