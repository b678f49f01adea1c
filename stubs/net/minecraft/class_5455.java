// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455): the world's data-driven registries.
package net.minecraft;

public final class class_5455 {
    public static final class_5455 INSTANCE = new class_5455();

    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        if (key.equals(class_7924.field_42083)) return (class_2378<T>) (Object) class_8055.REGISTRY;
        throw new IllegalArgumentException("Missing registry " + key);
    }
}
