// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779).
package net.minecraft;

public record class_9779(float partialTick) {
    public float method_60637(boolean ignoreFreeze) {
        return partialTick;
    }
}
