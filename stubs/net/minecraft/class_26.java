// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): loads saved data from
// the level's data folder on first use and writes what is dirty when the server saves. The
// stand-in stores each state as JSON through its codec, in <id>.json.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_26 {
    private final Path directory;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();
    private final Map<String, class_10741<?>> types = new LinkedHashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        class_18 state = loaded.get(type.id());
        if (state == null) {
            state = read(type);
            loaded.put(type.id(), state);
            types.put(type.id(), type);
        }
        return (T) state;
    }

    private <T extends class_18> T read(class_10741<T> type) {
        Path file = directory.resolve(type.id() + ".json");
        if (!Files.isRegularFile(file)) return type.constructor().get();
        try {
            JsonElement json = JsonParser.parseString(Files.readString(file));
            return type.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every dirty state. */
    @SuppressWarnings("unchecked")
    public void method_125() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) return;
            class_10741<class_18> type = (class_10741<class_18>) types.get(id);
            try {
                Files.createDirectories(directory);
                JsonElement json = type.codec().encodeStart(JsonOps.INSTANCE, state).getOrThrow();
                Files.writeString(directory.resolve(id + ".json"), json.toString());
                state.method_78(false);
            } catch (IOException e) {
                // A write error throws and skips the remaining states, while vanilla logs the
                // error and goes on.
                throw new UncheckedIOException(e);
            }
        });
    }
}
