// Stand-in for Minecraft's Heightmap (intermediary class_2902) and its Type (class_2903).
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        /** Motion-blocking: the first block that is not replaceable, from the top. */
        field_13202,
        /** Ocean floor: the first solid block, from the top. */
        field_13200
    }
}
