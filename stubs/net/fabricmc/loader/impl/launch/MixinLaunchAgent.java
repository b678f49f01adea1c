// Stand-in for Fabric Loader's launcher (Knot) and its Mixin bootstrap, as a Java agent: in premain,
// before any game class loads, it starts the real Mixin library with the stand-in service, sets the
// side given as the agent's argument ("client" or "server"), adds the mixin configs named by the
// "mixins" array of every fabric.mod.json on the class path, moves Mixin to its DEFAULT phase and
// then transforms every class the application class loader loads with Mixin's transformer.
//   java -javaagent:target/zalderex-1.0.0-agent.jar=server -cp ... net.minecraft.server.Main
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinLaunchAgent {
    /** Classes never handed to Mixin: the JDK, the Mixin library and what it runs on, this launcher, test runners. */
    private static final String[] EXCLUDED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/", "com/google/",
        "org/slf4j/", "net/fabricmc/loader/impl/launch/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/"
    };
    /** The start of a class file and nothing more: the JVM refuses to define it. */
    private static final byte[] REFUSED = {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
    private static volatile Side side = Side.UNKNOWN;

    private MixinLaunchAgent() {
    }

    /** The side the process was started as (CLIENT or SERVER), UNKNOWN without the agent. */
    public static Side side() {
        return side;
    }

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException, IOException {
        // With no argument the side is server, unlike Fabric Loader, which takes it from the main
        // class the game is launched with.
        String name = args == null || args.isBlank() ? "server" : args.trim().toLowerCase(Locale.ROOT);
        side = switch (name) {
            case "client" -> Side.CLIENT;
            case "server" -> Side.SERVER;
            default -> throw new IllegalArgumentException("The launch agent takes client or server, not " + args);
        };
        StandInMixinService.side = side;
        StandInMixinService.instrumentation = inst;

        MixinBootstrap.init();
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        ILogger logger = service.getLogger("mixin");
        MixinEnvironment.getDefaultEnvironment().setSide(side);
        Map<String, String> configs = configs(name);
        configs.keySet().forEach(Mixins::addConfiguration);
        // As Fabric Loader does, each config names its mod (Mixin's messages then say which).
        for (Config config : Mixins.getConfigs()) {
            String modId = configs.get(config.getName());
            if (modId != null) config.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
        }
        // Fabric Loader moves Mixin on by reflection too; before DEFAULT no config is selected.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);

        IMixinTransformer transformer = service.transformerFactory().createTransformer();
        inst.addTransformer(new Transformer(transformer, service, logger));
        logger.info("Mixin {} started for side {} with configs {}", MixinBootstrap.VERSION, side, Mixins.getConfigs());
    }

    /** The "mixins" entries of each fabric.mod.json on the class path (config names, or objects with "config" and "environment"), each with its mod id. */
    private static Map<String, String> configs(String sideName) throws IOException {
        Map<String, String> configs = new LinkedHashMap<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (InputStream in = url.openStream()) {
                mod = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            if (!mod.has("mixins")) continue;
            String modId = mod.get("id").getAsString();
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                if (entry.isJsonPrimitive()) {
                    configs.put(entry.getAsString(), modId);
                    continue;
                }
                JsonObject object = entry.getAsJsonObject();
                String environment = object.has("environment") ? object.get("environment").getAsString() : "*";
                if (environment.equals("*") || environment.equals(sideName)) configs.put(object.get("config").getAsString(), modId);
            }
        }
        return configs;
    }

    /** Hands each class the application class loader defines to Mixin; a class Mixin refuses or fails on does not load. */
    private record Transformer(IMixinTransformer mixin, StandInMixinService service, ILogger logger) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            // Only classes of the application class loader are transformed; Knot transforms those
            // its own loader defines.
            if (className == null || redefined != null || loader != ClassLoader.getSystemClassLoader()) return null;
            for (String prefix : EXCLUDED) if (className.startsWith(prefix)) return null;
            String name = className.replace('/', '.');
            try {
                if (service.isInvalid(name)) throw new IllegalStateException(name + " is a mixin and cannot be loaded as a class");
                byte[] result = mixin.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                // An exception thrown here would be dropped by the JVM and the class would load
                // unchanged (so would an empty array); a truncated class file makes its definition
                // fail with a ClassFormatError instead, as the class fails to load in Fabric.
                logger.error("Mixin could not transform " + name + "; it will not load", t);
                return REFUSED.clone();
            }
        }
    }
}
