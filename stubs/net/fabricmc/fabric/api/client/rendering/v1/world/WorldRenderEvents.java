// Stand-in for Fabric API's WorldRenderEvents: START_MAIN starts a frame's world rendering.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
    public static final Event<StartMain> START_MAIN = EventFactory.createArrayBacked(StartMain.class,
            listeners -> context -> { for (StartMain l : listeners) l.startMain(context); });

    private WorldRenderEvents() {
    }

    public interface StartMain {
        void startMain(WorldRenderContext context);
    }
}
