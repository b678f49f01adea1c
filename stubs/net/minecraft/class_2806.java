// Stand-in for Minecraft's ChunkStatus (intermediary class_2806).
package net.minecraft;

public enum class_2806 {
    field_12803
}
