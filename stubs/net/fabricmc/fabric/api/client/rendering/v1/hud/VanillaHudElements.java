// Stand-in for Fabric API's VanillaHudElements.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    /**
     * Fabric defines many more vanilla element ids.
     */
    public static final class_2960 HEALTH_BAR = class_2960.method_60656("health_bar");

    private VanillaHudElements() {
    }
}
