// Stand-in for Minecraft's ItemModelManager (intermediary class_10442): fills an item's render state.
package net.minecraft;

public final class class_10442 {
    public void method_65598(class_10444 output, class_1799 stack, class_811 context, class_1937 level, class_11566 owner, int seed) {
        // Only records the stack; Minecraft resolves the item's model into the state.
        output.setStack(stack);
    }
}
