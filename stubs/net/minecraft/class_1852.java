// Stand-in for Minecraft's SpecialCraftingRecipe (intermediary class_1852). The mod's recipes
// write their grid check and result as matches/assemble over the crafting grid, so the stand-in's
// crafting calls those; getRecipeRemainders leaves the grid's items used up.
package net.minecraft;

public abstract class class_1852 implements class_1860<class_9694> {
    private final class_7710 category;

    protected class_1852(class_7710 category) {
        this.category = category;
    }

    public abstract boolean matches(class_9694 input, class_1937 level);

    public abstract class_1799 assemble(class_9694 input, class_7225.class_7874 registries);

    public class_2371<class_1799> method_17704(class_9694 input) {
        return class_2371.method_10213(input.method_59983(), class_1799.field_8037);
    }
}
