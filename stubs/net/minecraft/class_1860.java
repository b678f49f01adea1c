// Stand-in for Minecraft's Recipe (intermediary class_1860).
package net.minecraft;

public interface class_1860<T extends class_9695> {
    class_1865<? extends class_1860<T>> method_8119();
}
