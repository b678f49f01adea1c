package de.zalderex;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** Starts the stand-in server the way ./run.sh server does, on a given world folder, and drives it. */
public final class TestServer {
    private TestServer() {
    }

    public static MinecraftServer start(Path gameDir) {
        MinecraftServer server = Main.boot(gameDir);
        // Console output is dropped; console() reads printed lines from logLines instead.
        server.setConsole(line -> { });
        return server;
    }

    public static void tick(MinecraftServer server, int ticks) {
        // Ticks run one after another on the calling thread; 20 ticks make one game second.
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Runs a console command and returns the lines it printed. */
    public static List<String> console(MinecraftServer server, String command) {
        int before = server.logLines().size();
        server.runCommand(server.consoleSource(), command);
        // Copied, since a subList view would change as later lines are logged.
        return List.copyOf(server.logLines().subList(before, server.logLines().size()));
    }
}
