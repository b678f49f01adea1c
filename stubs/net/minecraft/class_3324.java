// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the players online.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID id) {
        for (class_3222 player : players) if (player.method_5667().equals(id)) return player;
        return null;
    }

    public class_3222 byName(String name) {
        for (class_3222 player : players) if (player.method_5477().getString().equalsIgnoreCase(name)) return player;
        return null;
    }

    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 player : players) player.method_7353(message, overlay);
        server.log(message.getString());
    }
}
