// Stand-in for Minecraft's SpecialCraftingRecipe (intermediary class_1852): a crafting recipe over
// the crafting grid, matched and assembled through class_1860's method_8115/method_8116;
// getRecipeRemainders leaves the grid's items used up.
package net.minecraft;

public abstract class class_1852 implements class_1860<class_9694> {
    private final class_7710 category;

    protected class_1852(class_7710 category) {
        this.category = category;
    }

    public class_2371<class_1799> method_17704(class_9694 input) {
        // All empty here; Minecraft keeps each item's recipe remainder, such as a bucket.
        return class_2371.method_10213(input.method_59983(), class_1799.field_8037);
    }
}
