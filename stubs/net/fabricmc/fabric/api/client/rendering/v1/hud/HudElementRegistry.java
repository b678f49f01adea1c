// Stand-in for Fabric API's HudElementRegistry: the HUD's elements in draw order, the vanilla
// health bar first.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

public final class HudElementRegistry {
    /**
     * The only preset entry is the health bar, and its renderer draws nothing, unlike Fabric's
     * full list of vanilla HUD layers.
     */
    private static final List<Map.Entry<class_2960, HudElement>> ELEMENTS = new ArrayList<>(List.of(Map.entry(VanillaHudElements.HEALTH_BAR, (context, ticks) -> { })));

    private HudElementRegistry() {
    }

    public static void addLast(class_2960 id, HudElement element) {
        ELEMENTS.add(Map.entry(id, element));
    }

    public static void attachElementAfter(class_2960 after, class_2960 id, HudElement element) {
        for (int i = 0; i < ELEMENTS.size(); i++) {
            if (ELEMENTS.get(i).getKey().equals(after)) {
                ELEMENTS.add(i + 1, Map.entry(id, element));
                return;
            }
        }
        throw new IllegalArgumentException("No HUD element " + after);
    }

    public static List<Map.Entry<class_2960, HudElement>> elements() {
        return List.copyOf(ELEMENTS);
    }
}
