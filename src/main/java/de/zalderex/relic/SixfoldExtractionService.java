/*
 * Runs a guardian fight for one player: begin spawns a ring of tagged, tougher mobs around the
 * player, stores them in RelicWorldState and shows a progress bar. Every server tick the in-memory
 * CHALLENGES map is synced from the persisted records, so challenges come back after a restart and
 * are dropped once their record is gone. Each tick drops dead or missing guardians, updates the
 * bar and saves the shrunken set. When none remain, the owner gets a fixed item and three element
 * relics, and the record is removed.
 */
package de.zalderex.relic;

import de.zalderex.config.ZalderexConfig;
import de.zalderex.world.RelicWorldState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1259;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/** Server-side guardian challenge that hands out relics once every spawned guardian is gone. */
public final class SixfoldExtractionService {
    /**
     * Holds the live view of each persisted challenge, keyed by owner UUID, with its bar;
     * RelicWorldState's records are the source of truth and this map is rebuilt from them.
     */
    private static final Map<UUID, Challenge> CHALLENGES = new HashMap<>();

    private SixfoldExtractionService() {}

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            RelicWorldState state = RelicWorldState.get(server);
            Map<UUID, SixfoldExtractionData> persisted = state.sixfoldExtractions();
            // computeIfAbsent rebuilds a Challenge only for owners not yet tracked, so an existing
            // bar and live set are kept across ticks.
            persisted.forEach((owner, data) -> CHALLENGES.computeIfAbsent(owner, ignored -> challenge(owner, data)));
            // Entries whose record vanished are dropped with their bar cleared; otherwise tick's
            // result decides removal, and true means the challenge finished.
            CHALLENGES.entrySet().removeIf(entry -> {
                if (!persisted.containsKey(entry.getKey())) {
                    entry.getValue().bar.method_14094();
                    return true;
                }
                return tick(server, state, entry.getValue());
            });
        });
    }

    /**
     * Returns false without spawning when the player already has a live or persisted challenge,
     * when no spawned entity is a class_1308, or when the state refuses the record.
     */
    public static boolean begin(class_3222 player) {
        RelicWorldState state = RelicWorldState.get(player.method_51469().method_8503());
        if (CHALLENGES.containsKey(player.method_5667())
                || state.sixfoldExtractions().containsKey(player.method_5667())) return false;
        int count = ZalderexConfig.get().sixfoldExtractionMobs;
        Set<UUID> mobs = new HashSet<>();
        // Guardians cycle through these four types by index, so a count of 6 gives types
        // 0,1,2,3,0,1.
        class_1299<?>[] types = {class_1299.field_6076, class_1299.field_47244,
                class_1299.field_6117, class_1299.field_6134};
        for (int i = 0; i < count; i++) {
            class_1297 entity = types[i % types.length]
                    .method_5883(player.method_51469(), class_3730.field_16467);
            if (entity instanceof class_1308 mob) {
                // Guardians are spread evenly on a circle of radius 6 around the player, each
                // facing outward; with count 6, guardian 1 sits at 60 degrees, about 3 blocks
                // along x and 5.2 along z.
                double angle = i * Math.PI * 2 / count;
                mob.method_5808(player.method_23317() + Math.cos(angle) * 6,
                        player.method_23318(), player.method_23321() + Math.sin(angle) * 6,
                        (float) Math.toDegrees(angle), 0F);
                mob.method_5780("zalderex_trial");
                mob.method_5780("zalderex_sixfold_extraction");
                mob.method_5665(class_2561.method_43471("entity.zalderex.extraction_guardian"));
                mob.method_5971();
                // The health attribute is raised to 1.5 times the mob's maximum, then health is
                // set to that new maximum so the guardian starts full.
                mob.method_5996(class_5134.field_23716).method_6192(mob.method_6063() * 1.5);
                mob.method_6033(mob.method_6063());
                player.method_51469().method_8649(mob);
                mobs.add(mob.method_5667());
            }
        }
        if (mobs.isEmpty()) return false;
        var data = new SixfoldExtractionData(
                player.method_51469().method_27983().method_29177().toString(),
                player.method_24515(), mobs, mobs.size());
        // If the world state will not accept the challenge, the guardians just spawned are looked
        // up by UUID and removed so none are left without a challenge.
        if (!state.startSixfoldExtraction(player.method_5667(), data)) {
            for (UUID id : mobs) {
                class_1297 spawned = player.method_51469().method_66347(id);
                if (spawned != null) spawned.method_31472();
            }
            return false;
        }
        Challenge challenge = challenge(player.method_5667(), data);
        challenge.bar.method_14088(player);
        CHALLENGES.put(player.method_5667(), challenge);
        player.method_64398(class_2561.method_43471("message.zalderex.sixfold_extraction_started"));
        return true;
    }

    /**
     * Builds the in-memory view of a record; the mob set is copied into a new HashSet before tick
     * starts removing from it.
     */
    private static Challenge challenge(UUID owner, SixfoldExtractionData data) {
        var bar = new class_3213(class_2561.method_43471("bossbar.zalderex.sixfold_extraction"),
                class_1259.class_1260.field_5783, class_1259.class_1261.field_5791);
        bar.method_5406(true);
        return new Challenge(owner, data.dimension(), data.center(), new HashSet<>(data.mobs()),
                data.total(), bar);
    }

    /**
     * Returns false to keep the challenge waiting while its dimension cannot be found, the block
     * at its center is not loaded per method_22340, or the owner is offline; guardians are only
     * counted under those conditions.
     */
    private static boolean tick(MinecraftServer server, RelicWorldState state, Challenge challenge) {
        class_3218 level = null;
        for (class_3218 candidate : server.method_3738()) {
            if (candidate.method_27983().method_29177().toString().equals(challenge.dimension))
                level = candidate;
        }
        if (level == null || !level.method_22340(challenge.center)) return false;
        class_3222 owner = server.method_3760().method_14602(challenge.owner);
        if (owner == null) return false;
        // Re-adds the owner to the bar each time they are missing from it, which covers reconnects
        // and challenges rebuilt after a restart.
        if (owner != null && !challenge.bar.method_14092().contains(owner)) challenge.bar.method_14088(owner);
        class_3218 finalLevel = level;
        int previous = challenge.mobs.size();
        challenge.mobs.removeIf(id -> { class_1297 entity = finalLevel.method_66347(id);
            return entity == null || !entity.method_5805(); });
        // Progress is the fraction of guardians still alive: 4 of 6 left gives about 0.67.
        challenge.bar.method_5408((float) challenge.mobs.size() / challenge.total);
        challenge.bar.method_5413(class_2561.method_43469(
                "bossbar.zalderex.sixfold_extraction_count", challenge.mobs.size()));
        if (!challenge.mobs.isEmpty()) {
            // The record is saved only when the count changed, so ticks with no deaths write
            // nothing.
            if (challenge.mobs.size() != previous) { state.updateSixfoldExtraction(challenge.owner,
                    new SixfoldExtractionData(challenge.dimension, challenge.center,
                    challenge.mobs, challenge.total)); }
            return false;
        }
        challenge.bar.method_14094();
        // Each reward goes through give, which skips empty stacks and drops what the inventory
        // cannot hold.
        give(owner, new class_1799(class_1802.field_22022));
        give(owner, state.canonicalStack(Element.SYMBIOSIS, owner));
        give(owner, state.canonicalStack(Element.AMBER, owner));
        give(owner, state.canonicalStack(Element.SHADOW, owner));
        owner.method_64398(class_2561.method_43471("message.zalderex.sixfold_extracted"));
        state.removeSixfoldExtraction(challenge.owner);
        return true;
    }

    /**
     * A stack that does not fit in the inventory is dropped at the player instead of being lost.
     */
    private static void give(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) return;
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
    }

    /**
     * Mutable only through mobs, which tick shrinks; total stays the spawn count and is the bar's
     * denominator.
     */
    private static final class Challenge {
        final UUID owner; final String dimension; final class_2338 center;
        final Set<UUID> mobs; final int total; final class_3213 bar;

        Challenge(UUID owner, String dimension, class_2338 center, Set<UUID> mobs, int total,
                class_3213 bar) {
            this.owner = owner; this.dimension = dimension; this.center = center;
            this.mobs = mobs; this.total = total; this.bar = bar;
        }
    }
}
