// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count, its components
// (the item's defaults overlaid by the stack's own) and its damage.
package net.minecraft;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);
    private static final Object REMOVED = new Object();
    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> patch = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public class_1799 method_7972() {
        return method_46651(count);
    }

    public class_1799 method_46651(int newCount) {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, newCount);
        copy.damage = damage;
        copy.patch.putAll(patch);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        if (method_7960()) return null;
        Object value = patch.containsKey(type) ? patch.get(type) : item.defaultComponents().get(type);
        return value == REMOVED ? null : (T) value;
    }

    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T value = method_58694(type);
        return value == null ? fallback : value;
    }

    public boolean method_57826(class_9331<?> type) {
        return method_58694(type) != null;
    }

    public <T> T method_57379(class_9331<? super T> type, T value) {
        @SuppressWarnings("unchecked")
        T previous = (T) method_58694(type);
        patch.put(type, value == null ? REMOVED : value);
        return previous;
    }

    public <T> T method_57381(class_9331<? extends T> type) {
        T previous = method_58694(type);
        patch.put(type, REMOVED);
        return previous;
    }

    /**
     * Always empty here; the game streams the item's registry tags.
     */
    public Stream<class_6862<class_1792>> method_40133() {
        return Stream.empty();
    }

    public boolean method_7963() {
        return !method_7960() && item.maxDamage() > 0;
    }

    public int method_7936() {
        // Read from the item rather than the stack's components, so a stack's own max damage has
        // no effect here.
        return method_7960() ? 0 : item.maxDamage();
    }

    public int method_7919() {
        return damage;
    }

    /**
     * Clamps only below, at zero; the game also caps damage at the max.
     */
    public void method_7974(int damage) {
        this.damage = Math.max(0, damage);
    }

    /** Damages the stack; it breaks (is used up) once its damage reaches its durability. */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        // Applies no Unbreaking and fires no break callback, unlike the game's ItemStack damage.
        if (!method_7963()) return;
        if (entity instanceof class_1657 player && player.method_31549().field_7477) return;
        method_7974(damage + amount);
        if (damage >= method_7936()) method_7934(1);
    }

    /** The stack as a saved entry: its item id, count and own components, each as its codec's JSON. */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        class_2487 components = new class_2487();
        patch.forEach((type, value) -> {
            if (value != REMOVED && type.codec() != null) components.method_10582(class_7923.field_49658.method_10221(type).toString(), encode(type, value));
        });
        nbt.method_10566("components", components);
        return nbt;
    }

    @SuppressWarnings("unchecked")
    private static <T> String encode(class_9331<T> type, Object value) {
        return type.codec().encodeStart(JsonOps.INSTANCE, (T) value).getOrThrow().toString();
    }

    /** A stack read back from an entry that toNbt wrote. */
    public static class_1799 fromNbt(class_2487 nbt) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654(nbt.method_68564("id", ""))), ((class_2497) nbt.method_10580("count")).value());
        class_2487 components = (class_2487) nbt.method_10580("components");
        for (String id : components.method_10541()) {
            class_9331<?> type = class_7923.field_49658.method_63535(class_2960.method_60654(id));
            stack.patch.put(type, type.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(components.method_68564(id, ""))).getOrThrow());
        }
        return stack;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
