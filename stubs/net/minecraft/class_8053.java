// Stand-in for Minecraft's ArmorTrim (intermediary class_8053).
package net.minecraft;

public record class_8053(class_6880<class_8054> comp_3179, class_6880<class_8056> comp_3180) {
}
