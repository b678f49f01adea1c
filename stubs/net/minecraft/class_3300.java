// Stand-in for Minecraft's ResourceManager (intermediary class_3300): resources by identifier,
// under assets/<namespace>/<path>.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class class_3300 {
    private final Map<class_2960, class_3298> resources;

    public class_3300(Map<class_2960, class_3298> resources) {
        this.resources = resources;
    }

    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> found = new LinkedHashMap<>();
        resources.forEach((id, resource) -> {
            if (id.method_12832().startsWith(startingPath + "/") && filter.test(id)) found.put(id, resource);
        });
        return found;
    }
}
