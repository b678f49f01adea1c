// Stand-in for Fabric Loader's implementation: reads every fabric.mod.json on the class path and
// creates the entrypoints they name. The game folder is the system property fabric.gameDir (or the
// working folder); further loaded mod ids (such as iris) come from the property fabric.extraMods.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private final List<JsonObject> mods = new ArrayList<>();
    private final Set<String> ids = new LinkedHashSet<>();

    private FabricLoaderImpl() {
        try {
            for (URL url : Collections.list(FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    JsonObject mod = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    mods.add(mod);
                    ids.add(mod.get("id").getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String extra : System.getProperty("fabric.extraMods", "").split(",")) if (!extra.isBlank()) ids.add(extra.trim());
    }

    public List<JsonObject> mods() {
        return mods;
    }

    /** The text of every file under a class-path folder (e.g. data/zalderex/recipe), by its path, from folders and jars alike. */
    public static java.util.Map<String, String> readResources(String folder) {
        java.util.Map<String, String> found = new java.util.TreeMap<>();
        try {
            for (URL url : Collections.list(FabricLoaderImpl.class.getClassLoader().getResources(folder))) {
                java.net.URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try (java.nio.file.FileSystem jar = java.nio.file.FileSystems.newFileSystem(uri, java.util.Map.of())) {
                        read(jar.getPath(folder), folder, found);
                    }
                } else {
                    read(Path.of(uri), folder, found);
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not list " + folder, e);
        }
        return found;
    }

    private static void read(Path dir, String folder, java.util.Map<String, String> found) throws IOException {
        try (var files = java.nio.file.Files.walk(dir)) {
            for (Path file : files.filter(java.nio.file.Files::isRegularFile).toList()) {
                found.put(folder + "/" + dir.relativize(file).toString().replace('\\', '/'), java.nio.file.Files.readString(file));
            }
        }
    }

    @Override
    public boolean isModLoaded(String id) {
        return ids.contains(id);
    }

    @Override
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) continue;
            for (JsonElement entry : all.getAsJsonArray(key)) {
                try {
                    // Only a plain class name works here: an entry written as an object with
                    // adapter and value, or as a Class::member reference, both of which Fabric
                    // Loader accepts, fails in this stub.
                    Class<?> cls = Class.forName(entry.getAsString(), true, FabricLoaderImpl.class.getClassLoader());
                    entrypoints.add(type.cast(cls.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    // Fabric Loader reports a failed entrypoint as its EntrypointException, not as
                    // IllegalStateException.
                    throw new IllegalStateException("Could not create entrypoint " + entry.getAsString(), e);
                }
            }
        }
        return entrypoints;
    }
}
