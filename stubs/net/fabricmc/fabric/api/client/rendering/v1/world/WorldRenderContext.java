// Stand-in for Fabric API's WorldRenderContext: what a world render event is given.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_9779;

public interface WorldRenderContext {
    class_9779 tickCounter();
}
