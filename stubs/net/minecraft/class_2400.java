// Stand-in for Minecraft's SimpleParticleType (intermediary class_2400).
package net.minecraft;

public record class_2400(String name) implements class_2394 {
}
