// Stand-in for Minecraft's RegistryKeys (intermediary class_7924).
package net.minecraft;

/**
 * Only four of the game's registry keys are defined here.
 */
public final class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry(class_2960.method_60656("dimension"));
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.ofRegistry(class_2960.method_60656("item"));
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.ofRegistry(class_2960.method_60656("block"));
    public static final class_5321<class_2378<class_8054>> field_42083 = class_5321.ofRegistry(class_2960.method_60656("trim_material"));

    private class_7924() {
    }
}
