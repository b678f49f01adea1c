// Stand-in for Minecraft's Chunk (intermediary class_2791).
package net.minecraft;

public record class_2791(int x, int z) {
}
