// Stand-in for Minecraft's ArmorTrimMaterial (intermediary class_8054).
package net.minecraft;

public record class_8054(String name) {
}
