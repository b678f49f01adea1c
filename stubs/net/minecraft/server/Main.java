// Stand-in for the dedicated server's launcher (net.minecraft.server.Main), with what Fabric Loader
// and Fabric's game-test module do around it: registries bootstrapped, languages loaded, the mods'
// main entrypoints run, creative tabs built, then a server on <game dir>/world that ticks 20 times a
// second and runs console commands read from standard input ("stop", or the end of input, saves and
// ends it). With --gametest it runs every @GameTest of the fabric-gametest entrypoints instead, in
// a fresh world, and exits with 1 if one fails. The game dir is the property fabric.gameDir, else ./run.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_4516;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class Main {
    /** The creative tabs as built at start, with the entries the mods added. */
    public static final Map<class_5321<class_1761>, class_1761> TABS = new LinkedHashMap<>();
    private static boolean initialized;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("fabric.gameDir") == null) System.setProperty("fabric.gameDir", "run");
        Path gameDir = FabricLoaderImpl.INSTANCE.getGameDir();
        boolean gametest = List.of(args).contains("--gametest");
        // Game tests run in a fresh world of their own, as Fabric's game-test server does.
        MinecraftServer server = boot(gametest ? Files.createTempDirectory("zalderex-gametest") : gameDir);
        if (gametest) {
            List<String> failures = runGameTests(server);
            server.stop();
            System.exit(failures.isEmpty() ? 0 : 1);
        }
        server.log("Done! The stand-in server runs in " + gameDir + "; type commands, or stop.");
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) input.add(line);
            } catch (IOException ignored) {
                // The end of input stops the server like "stop" does.
            }
            input.add("stop");
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            server.tick();
            for (String line = input.poll(); line != null; line = input.poll()) {
                if (line.isBlank()) continue;
                if (line.trim().equals("stop")) {
                    server.log("Stopping the server");
                    server.stop();
                    return;
                }
                server.runCommand(server.consoleSource(), line.trim());
            }
            long wait = next - System.nanoTime();
            if (wait > 0) TimeUnit.NANOSECONDS.sleep(wait);
        }
    }

    /** Starts a server on gameDir/world, running the mods' initialisation first (once per process). */
    public static MinecraftServer boot(Path gameDir) {
        initialize();
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        server.start();
        return server;
    }

    public static synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        class_7923.bootstrap();
        for (JsonObject mod : FabricLoaderImpl.INSTANCE.mods()) loadLanguage(mod.get("id").getAsString());
        for (ModInitializer initializer : FabricLoaderImpl.INSTANCE.getEntrypoints("main", ModInitializer.class)) initializer.onInitialize();
        // Only these two tabs are built, each holding only what mods add; the game builds every
        // tab with its vanilla items.
        for (class_5321<class_1761> key : List.of(class_7706.field_40202, class_7706.field_41060)) {
            class_1761 tab = new class_1761();
            ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(item -> tab.entries().add(new class_1799(item)));
            TABS.put(key, tab);
        }
    }

    private static void loadLanguage(String namespace) {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(e -> class_5250.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the language of " + namespace, e);
        }
    }

    /** Runs each @GameTest method in the overworld, ticking the server until it completes or its ticks run out. Returns the failures. */
    public static List<String> runGameTests(MinecraftServer server) {
        List<String> failures = new ArrayList<>();
        int total = 0;
        for (Object suite : FabricLoaderImpl.INSTANCE.getEntrypoints("fabric-gametest", Object.class)) {
            for (Method method : suite.getClass().getMethods()) {
                GameTest test = method.getAnnotation(GameTest.class);
                if (test == null) continue;
                total++;
                String name = suite.getClass().getSimpleName() + "." + method.getName();
                // Each test gets the whole overworld and runs alone; the game gives each test its
                // own structure and runs batches together.
                class_4516 context = new class_4516(server.method_30002());
                String failure = null;
                try {
                    method.invoke(suite, context);
                    for (int tick = 0; !context.isComplete() && tick < test.maxTicks(); tick++) server.tick();
                    if (!context.isComplete()) failure = "did not complete in " + test.maxTicks() + " ticks";
                } catch (InvocationTargetException e) {
                    failure = String.valueOf(e.getCause().getMessage());
                } catch (IllegalAccessException e) {
                    failure = e.toString();
                }
                server.log(failure == null ? "PASSED " + name : "FAILED " + name + ": " + failure);
                if (failure != null) failures.add(name + ": " + failure);
            }
        }
        server.log((total - failures.size()) + " passed, " + failures.size() + " failed");
        return failures;
    }
}
