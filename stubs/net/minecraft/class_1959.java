// Stand-in for Minecraft's Biome (intermediary class_1959): a named biome with its tags.
package net.minecraft;

public final class class_1959 {
    public final String name;

    public class_1959(String name) {
        this.name = name;
    }
}
