// Stand-in for Minecraft's Camera (intermediary class_4184).
package net.minecraft;

public final class class_4184 {
    private class_243 position = class_243.field_1353;

    public class_243 method_71156() {
        return position;
    }

    public void setPosition(class_243 position) {
        this.position = position;
    }
}
