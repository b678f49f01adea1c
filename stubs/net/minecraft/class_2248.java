// Stand-in for Minecraft's Block (intermediary class_2248): one default state per block.
package net.minecraft;

public class class_2248 extends class_4970 {
    private final class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        // This is the block's only state, unlike vanilla, where blocks with properties have many.
        this.defaultState = new class_2680(this);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "Block{" + (id == null ? "?" : id) + "}";
    }
}
