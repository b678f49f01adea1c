// Stand-in for Minecraft's World (intermediary class_1937): blocks kept in a map over a flat
// terrain, the entities in the level, its time and random; explosions break blocks unless their
// interaction is NONE (class_7867.field_40888).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    public static final class_5321<class_1937> field_25181 = key("the_end");
    private final class_5321<class_1937> key;
    private final boolean client;
    private final int bottomY;
    private final int groundY;
    private final class_2248 ground;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private final class_5819 random = new class_5819(42L);
    protected long time;

    protected class_1937(class_5321<class_1937> key, boolean client, int bottomY, int groundY, class_2248 ground) {
        this.key = key;
        this.client = client;
        this.bottomY = bottomY;
        this.groundY = groundY;
        this.ground = ground;
    }

    private static class_5321<class_1937> key(String name) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60656(name));
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public boolean method_8608() {
        return client;
    }

    public abstract MinecraftServer method_8503();

    public long method_75260() {
        return time;
    }

    public class_5819 method_8409() {
        return random;
    }

    public class_8109 method_48963() {
        return class_8109.INSTANCE;
    }

    public int method_31607() {
        return bottomY;
    }

    public int topYInclusive() {
        // Height is fixed at 384 blocks here; the game takes it from the dimension type.
        return bottomY + 383;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        return pos.method_10264() < groundY && pos.method_10264() >= bottomY ? ground.method_9564() : class_2246.field_10124.method_9564();
    }

    /**
     * Flags are ignored; the game also updates neighbours.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (pos.method_10264() < bottomY || pos.method_10264() > topYInclusive()) return false;
        blocks.put(pos, state);
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        // Always leaves air; the game leaves the position's fluid behind.
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        // Drop and breaker are ignored, so nothing drops, unlike the game.
        if (method_8320(pos).method_26215()) return false;
        return method_8650(pos, false);
    }

    public boolean method_22340(class_2338 pos) {
        return true;
    }

    public int method_22339(class_2338 pos) {
        // Only the block's own luminance; the game adds sky light.
        return method_8320(pos).luminance();
    }

    public class_2802 method_14178() {
        return new class_2802();
    }

    /** The y above the highest block that counts for the heightmap type at a column. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = topYInclusive(); y >= bottomY; y--) {
            class_2680 state = method_8320(new class_2338(x, y, z));
            boolean counts = type == class_2902.class_2903.field_13200 ? state.method_51367() && !state.method_45474() : !state.method_45474();
            if (counts) return y + 1;
        }
        return bottomY;
    }

    public boolean method_8587(class_1297 entity, class_238 box) {
        for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                class_2338.method_49637(box.field_1320 - 1.0E-7, box.field_1325 - 1.0E-7, box.field_1324 - 1.0E-7))) {
            // Only solid blocks count; the game checks collision shapes and entities.
            if (method_8320(pos).method_51367()) return false;
        }
        return true;
    }

    public boolean method_8649(class_1297 entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public List<class_1297> entities() {
        return List.copyOf(entities);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** An explosion: living entities in range are hurt, and unless the interaction is NONE, blocks that can break are removed. */
    public void method_8537(class_1297 source, double x, double y, double z, float power, boolean fire, class_7867 interaction) {
        if (!(this instanceof class_3218 serverLevel)) return;
        double radius = power * 2.0;
        class_243 center = new class_243(x, y, z);
        if (interaction != class_7867.field_40888) {
            int r = (int) Math.ceil(radius);
            for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(x - r, y - r, z - r), class_2338.method_49637(x + r, y + r, z + r))) {
                class_2680 state = method_8320(pos);
                // Every block of hardness zero or more in range breaks; the game's rays weaken by
                // blast resistance.
                if (!state.method_26215() && state.method_26214(this, pos) >= 0.0F && pos.method_46558().method_1022(center) <= radius) {
                    method_8652(pos, class_2246.field_10124.method_9564(), 3);
                }
            }
        }
        for (class_1309 living : method_8390(class_1309.class, new class_238(x, y, z, x, y, z).method_1014(radius), e -> e != source)) {
            double distance = living.method_73189().method_1022(center);
            // Linear damage, with no exposure or knockback: power 1 at distance 1 gives radius 2
            // and (1 - 0.5) * 7 * 1 = 3.5.
            if (distance <= radius) living.method_64397(serverLevel, new class_1282(class_8111.key("explosion"), source, source), (float) ((1.0 - distance / radius) * 7.0 * power));
        }
    }

    public void tickEntities() {
        time++;
        for (class_1297 entity : entities()) {
            if (!entity.isRemoved()) entity.tick();
        }
    }

    public enum class_7867 {
        field_40888, field_40889, field_40890, field_40891, field_40892
    }
}
