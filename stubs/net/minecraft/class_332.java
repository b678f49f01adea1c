// Stand-in for Minecraft's DrawContext (intermediary class_332): keeps the rectangles filled.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    private final int width;
    private final int height;
    private final List<int[]> fills = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    /**
     * The corners are kept as passed, unlike Minecraft, which swaps reversed ones.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    /** Each fill as {x1, y1, x2, y2, argb}. */
    public List<int[]> fills() {
        return fills;
    }
}
