/*
 * Moves a season through PREPARATION, ACTIVE, FINALE and COMPLETE, keeping the current step in the
 * server's RelicWorldState and announcing each change to registered listeners. Each public step
 * reads the stored snapshot and returns false unless the phase (or, for prepare, the number)
 * permits the move. Otherwise it passes a new snapshot to transition, which stores it and then
 * calls every listener with the old and new snapshot. The listener list is static and kept for the
 * life of the class.
 */
package de.zalderex.season;

import de.zalderex.world.RelicWorldState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public final class SeasonService {
    /**
     * Copy-on-write, so a listener can register while transition is iterating without disturbing
     * that loop; adding the same listener twice makes it run twice.
     */
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private SeasonService() {}

    public static void registerListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static SeasonSnapshot snapshot(MinecraftServer server) {
        return RelicWorldState.get(server).seasonSnapshot();
    }

    public static boolean prepare(MinecraftServer server, int number) {
        SeasonSnapshot current = snapshot(server);
        // Only a strictly higher number is accepted, in any phase: with season 3 stored,
        // prepare(4) succeeds and prepare(3) fails. The start time stays 0 until start sets it.
        if (number <= current.number()) return false;
        return transition(server, new SeasonSnapshot(number, SeasonPhase.PREPARATION, 0L));
    }

    public static boolean start(MinecraftServer server) {
        SeasonSnapshot current = snapshot(server);
        if (current.phase() != SeasonPhase.PREPARATION) return false;
        // The start time is taken from the server at this point; finale and complete copy it
        // forward unchanged.
        return transition(server, new SeasonSnapshot(current.number(), SeasonPhase.ACTIVE, server.method_30002().method_75260()));
    }

    public static boolean finale(MinecraftServer server) {
        SeasonSnapshot current = snapshot(server);
        if (current.phase() != SeasonPhase.ACTIVE) return false;
        return transition(server, new SeasonSnapshot(current.number(), SeasonPhase.FINALE, current.startedAtGameTime()));
    }

    public static boolean complete(MinecraftServer server) {
        SeasonSnapshot current = snapshot(server);
        if (current.phase() != SeasonPhase.FINALE) return false;
        return transition(server, new SeasonSnapshot(current.number(), SeasonPhase.COMPLETE, current.startedAtGameTime()));
    }

    private static boolean transition(MinecraftServer server, SeasonSnapshot next) {
        RelicWorldState state = RelicWorldState.get(server);
        // previous is read before setSeason so listeners can compare the old and new snapshots. If
        // a listener throws, the new season is already stored and the remaining listeners are
        // skipped.
        SeasonSnapshot previous = state.seasonSnapshot();
        state.setSeason(next);
        for (Listener listener : LISTENERS) {
            listener.onSeasonChanged(server, previous, next);
        }
        return true;
    }

    @FunctionalInterface
    public interface Listener {
        void onSeasonChanged(MinecraftServer server, SeasonSnapshot previous, SeasonSnapshot next);
    }
}
