// Stand-in for Minecraft's ServerBossBar (intermediary class_3213): the players who see it.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();

    public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) {
        // Color and style are dropped here, unlike Minecraft's boss bar, which keeps them.
        super(name);
    }

    public void method_14088(class_3222 player) {
        players.add(player);
        player.bossBars().add(this);
    }

    public Collection<class_3222> method_14092() {
        return Collections.unmodifiableSet(players);
    }

    public void method_14094() {
        players.forEach(player -> player.bossBars().remove(this));
        players.clear();
    }
}
