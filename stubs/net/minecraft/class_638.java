// Stand-in for Minecraft's ClientWorld (intermediary class_638).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public final class class_638 extends class_1937 {
    public class_638() {
        super(class_1937.field_25179, true, -64, 64, class_2246.field_10340);
    }

    @Override
    public MinecraftServer method_8503() {
        return null;
    }
}
