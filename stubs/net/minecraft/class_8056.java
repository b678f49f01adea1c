// Stand-in for Minecraft's ArmorTrimPattern (intermediary class_8056).
package net.minecraft;

public record class_8056(String name) {
}
