// Stand-in for Minecraft's CraftingRecipeInput (intermediary class_9694): a crafting grid.
package net.minecraft;

import java.util.List;

public final class class_9694 implements class_9695 {
    private final int width;
    private final int height;
    private final List<class_1799> stacks;

    private class_9694(int width, int height, List<class_1799> stacks) {
        this.width = width;
        this.height = height;
        this.stacks = stacks;
    }

    /**
     * Keeps width, height and slots as given, where the game's create crops empty border rows and
     * columns.
     */
    public static class_9694 create(int width, int height, List<class_1799> stacks) {
        return new class_9694(width, height, List.copyOf(stacks));
    }

    @Override
    public int method_59983() {
        return stacks.size();
    }

    @Override
    public class_1799 method_59984(int slot) {
        return stacks.get(slot);
    }

    public int method_59991() {
        return width;
    }

    public int method_59992() {
        return height;
    }

    /** How many slots hold something. */
    public int method_59990() {
        return (int) stacks.stream().filter(stack -> !stack.method_7960()).count();
    }
}
