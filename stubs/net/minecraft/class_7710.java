// Stand-in for Minecraft's CraftingRecipeCategory (intermediary class_7710).
package net.minecraft;

public enum class_7710 {
    field_40251
}
