// Stand-in for Minecraft's ScreenHandler (intermediary class_1703).
package net.minecraft;

public class class_1703 {
    private int updates;

    /**
     * Only counts calls here; Minecraft sends slot changes to clients.
     */
    public void method_7623() {
        updates++;
    }

    public int updates() {
        return updates;
    }
}
