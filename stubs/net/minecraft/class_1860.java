// Stand-in for Minecraft's Recipe (intermediary class_1860). Its match check and result,
// method_8115 and method_8116, take the input as the host's bytecode does, as a RecipeInput
// (class_9695); the mod's recipes bridge them to their typed matches and assemble.
package net.minecraft;

public interface class_1860<T extends class_9695> {
    boolean method_8115(class_9695 input, class_1937 level);

    class_1799 method_8116(class_9695 input, class_7225.class_7874 registries);

    class_1865<? extends class_1860<T>> method_8119();
}
