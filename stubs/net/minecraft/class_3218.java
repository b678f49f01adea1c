// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a level of the stand-in server,
// with its players, particles (counted, not drawn), saved data and biome search.
package net.minecraft;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStates;
    private final List<Pair<class_2338, class_6880<class_1959>>> biomes = new ArrayList<>();
    private int particles;
    private int experience;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, int bottomY, int groundY, class_2248 ground) {
        super(key, false, bottomY, groundY, ground);
        this.server = server;
        this.persistentStates = new class_26(server.method_27050(class_5218.field_24188).resolve(key.method_29177().method_12832()).resolve("data"));
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_2995 method_14170() {
        return server.method_3845();
    }

    public long method_8412() {
        // A fixed seed, unlike Minecraft, which returns the seed the world was generated with.
        return 20251212L;
    }

    public class_26 method_17983() {
        return persistentStates;
    }

    public class_1928 method_64395() {
        return server.gameRules();
    }

    /** Adds a biome at a position for locateBiome to find. */
    public void addBiome(class_2338 pos, class_6880<class_1959> biome) {
        biomes.add(Pair.of(pos, biome));
    }

    public Pair<class_2338, class_6880<class_1959>> method_42108(Predicate<class_6880<class_1959>> predicate, class_2338 origin, int radius, int horizontalStep, int verticalStep) {
        Pair<class_2338, class_6880<class_1959>> best = null;
        for (Pair<class_2338, class_6880<class_1959>> biome : biomes) {
            double dx = biome.getFirst().method_10263() - origin.method_10263();
            double dz = biome.getFirst().method_10260() - origin.method_10260();
            if (Math.abs(dx) > radius || Math.abs(dz) > radius || !predicate.test(biome.getSecond())) continue;
            if (best == null || biome.getFirst().method_10262(origin) < best.getFirst().method_10262(origin)) best = biome;
        }
        return best;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        super.method_8649(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) if (entity instanceof class_3222 player && predicate.test(player)) players.add(player);
        return players;
    }

    /** The live entities, as the host's entity index hands them out: removing one while they are iterated fails. */
    public Iterable<class_1297> method_27909() {
        return Collections.unmodifiableList(entities);
    }

    public class_1297 method_66347(UUID id) {
        for (class_1297 entity : entities) if (entity.method_5667().equals(id)) return entity;
        return null;
    }

    public <T extends class_2394> int method_65096(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Returns the count asked for, where Minecraft returns how many players the particles were
        // sent to.
        particles += count;
        return count;
    }

    public <T extends class_2394> boolean method_14166(class_3222 viewer, T particle, boolean force, boolean important, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Always reports success; Minecraft's returns false when the viewer is too far off to be
        // sent the particles.
        particles += count;
        return true;
    }

    void dropExperience(class_1309 entity, int amount) {
        experience += amount;
    }

    public int droppedExperience() {
        return experience;
    }
}
