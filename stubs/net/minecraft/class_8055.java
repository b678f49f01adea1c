// Stand-in for Minecraft's ArmorTrimMaterials (intermediary class_8055): the material keys and the
// world's trim material registry.
package net.minecraft;

public final class class_8055 {
    /**
     * Unlike the game, where trim materials come from a data-driven registry loaded per world,
     * each material is put into one static registry as its key is made, holding only its name.
     */
    static final class_2378<class_8054> REGISTRY = new class_2378<>(class_7924.field_42083);
    public static final class_5321<class_8054> field_42004 = register("quartz");
    public static final class_5321<class_8054> field_42006 = register("netherite");
    public static final class_5321<class_8054> field_42007 = register("redstone");
    public static final class_5321<class_8054> field_42008 = register("copper");
    public static final class_5321<class_8054> field_42009 = register("gold");
    public static final class_5321<class_8054> field_42011 = register("diamond");
    public static final class_5321<class_8054> field_42012 = register("lapis");
    public static final class_5321<class_8054> field_42013 = register("amethyst");

    private class_8055() {
    }

    private static class_5321<class_8054> register(String name) {
        class_5321<class_8054> key = class_5321.method_29179(class_7924.field_42083, class_2960.method_60656(name));
        class_2378.method_39197(REGISTRY, key, new class_8054(name));
        return key;
    }
}
