// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player.
package net.minecraft;

public final class class_746 extends class_1657 {
    public class_746(class_638 level) {
        super(class_1299.PLAYER, level);
    }
}
