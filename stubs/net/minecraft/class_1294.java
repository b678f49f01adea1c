// Stand-in for Minecraft's StatusEffects (intermediary class_1294): the vanilla effects the mod gives.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_38092 = register("38092");
    public static final class_6880<class_1291> field_5898 = register("5898");
    public static final class_6880<class_1291> field_5899 = register("5899");
    public static final class_6880<class_1291> field_5900 = register("5900");
    public static final class_6880<class_1291> field_5901 = register("5901");
    public static final class_6880<class_1291> field_5902 = register("5902");
    public static final class_6880<class_1291> field_5904 = register("5904");
    public static final class_6880<class_1291> field_5905 = register("5905");
    public static final class_6880<class_1291> field_5907 = register("5907");
    public static final class_6880<class_1291> field_5909 = register("5909");
    public static final class_6880<class_1291> field_5910 = register("5910");
    public static final class_6880<class_1291> field_5911 = register("5911");
    public static final class_6880<class_1291> field_5912 = register("5912");
    public static final class_6880<class_1291> field_5914 = register("5914");
    public static final class_6880<class_1291> field_5917 = register("5917");
    public static final class_6880<class_1291> field_5918 = register("5918");
    public static final class_6880<class_1291> field_5919 = register("5919");
    public static final class_6880<class_1291> field_5923 = register("5923");
    public static final class_6880<class_1291> field_5924 = register("5924");
    public static final class_6880<class_1291> field_5925 = register("5925");
    public static final class_6880<class_1291> field_5926 = register("5926");

    private class_1294() {
    }

    private static class_6880<class_1291> register(String name) {
        // Every effect here is a bare effect with one shared category, color 0 and no attribute
        // modifiers or per-tick action, unlike the vanilla effects, which each have their own
        // class, category, color and behaviour.
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656("effect_" + name), new class_1291(class_4081.field_18271, 0) {
        });
    }
}
