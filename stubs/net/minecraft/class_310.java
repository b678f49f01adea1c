// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client's world, its local
// player and the game renderer with its camera.
package net.minecraft;

public final class class_310 {
    private static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_757 field_1773;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }
}
