// Stand-in for Minecraft's PlayerAbilities (intermediary class_1656).
package net.minecraft;

public final class class_1656 {
    public boolean field_7477;
}
