// Stand-in for Minecraft's TagKey (intermediary class_6862).
package net.minecraft;

public record class_6862<T>(class_2960 comp_327) {
    public static <T> class_6862<T> of(String id) {
        return new class_6862<>(class_2960.method_60654(id));
    }
}
