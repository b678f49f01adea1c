// Stand-in for Minecraft's ItemRenderState (intermediary class_10444): what an item is drawn
// with; method_65604 is where it is drawn with a light value, which the stand-in records.
package net.minecraft;

public final class class_10444 {
    private class_1799 stack = class_1799.field_8037;
    private int drawnLight = -1;

    public void setStack(class_1799 stack) {
        this.stack = stack;
    }

    public class_1799 stack() {
        return stack;
    }

    public void method_65604(int light, int overlay) {
        this.drawnLight = light;
    }

    public int drawnLight() {
        return drawnLight;
    }
}
