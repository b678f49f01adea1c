// Stand-in for Minecraft's Registry (intermediary class_2378): ids, values and their entries, kept in maps.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2378<T> implements Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> entries = new IdentityHashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public class_5321<? extends class_2378<T>> key() {
        return key;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        registry.add(key.method_29177(), value);
        return value;
    }

    public static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        return registry.add(id, value);
    }

    /**
     * Registries here never freeze, so values can be added at any time, while vanilla throws once
     * a registry is frozen.
     */
    public class_6880.class_6883<T> add(class_2960 id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.method_29177());
        byId.put(id, value);
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(class_5321.method_29179(key, id), value);
        // A value added under a second id quietly replaces its entry, so method_10221 gives the
        // later id, while vanilla refuses a duplicate value.
        entries.put(value, entry);
        return entry;
    }

    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> entry = entries.get(value);
        return entry == null ? null : entry.key().method_29177();
    }

    public T method_63535(class_2960 id) {
        return byId.get(id);
    }

    /** The registered entry of a value, or null. */
    public class_6880.class_6883<T> entryOf(T value) {
        return entries.get(value);
    }

    public class_6880.class_6883<T> method_46747(class_5321<T> key) {
        T value = byId.get(key.method_29177());
        if (value == null) throw new IllegalStateException("Missing key " + key);
        return entries.get(value);
    }

    public Map<class_2960, T> view() {
        return Collections.unmodifiableMap(byId);
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return new ArrayList<>(byId.values()).iterator();
    }

    public List<class_2960> ids() {
        return new ArrayList<>(byId.keySet());
    }
}
