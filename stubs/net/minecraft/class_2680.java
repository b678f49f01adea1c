// Stand-in for Minecraft's BlockState (intermediary class_2680).
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26215() {
        return block.settings.air;
    }

    public boolean method_45474() {
        return block.settings.replaceable;
    }

    public boolean method_51367() {
        return !block.settings.replaceable;
    }

    public float method_26214(class_1937 level, class_2338 pos) {
        return block.settings.hardness;
    }

    public int luminance() {
        return block.settings.luminance.applyAsInt(this);
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
