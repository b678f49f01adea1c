/*
 * Keeps relics and artifacts through death in one of two ways. capture copies matching stacks into
 * a per-player stash and clears their slots, and the COPY_FROM hook hands the stash to the new
 * player entity after a death. dropForPvpDeath instead throws every matching stack into the world
 * as glowing item entities. The stash is keyed by player UUID and emptied on use.
 */
package de.zalderex.relic;

import de.zalderex.registry.ModComponents;
import de.zalderex.world.RelicWorldState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_3222;

/** Keeps artifacts and relics through death and hands them back on respawn. */
public final class SoulboundService {
    private static final Map<UUID, List<class_1799>> RESPAWN_STASH = new ConcurrentHashMap<>();

    private SoulboundService() {}

    public static void initialize() {
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            // alive is false only when the copy follows a death, so returning from the End does
            // not trigger a restore.
            if (!alive) restore(newPlayer);
        });
    }

    /** Moves retained items out of the inventory into a stash that is restored on respawn. */
    public static void capture(class_3222 player) {
        // While the game rule class_1928.field_19389 is on, nothing is moved, so the items stay in
        // the inventory.
        if (player.method_51469().method_64395()
                .method_76185(class_1928.field_19389)) return;
        RelicWorldState state = RelicWorldState.get(player.method_51469().method_8503());
        List<class_1799> retained = new ArrayList<>();
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
            // Artifacts are kept only if the world state still counts them valid; dual and sixfold
            // relics are always kept.
            if ((artifact != null && state.isValid(artifact))
                    || stack.method_57826(ModComponents.DUAL_RELIC)
                    || stack.method_57826(ModComponents.SIXFOLD_RELIC)) {
                // The copy goes to the stash before the slot is cleared, so the item is not also
                // dropped with the rest of the inventory.
                retained.add(stack.method_7972());
                player.method_31548().method_5441(slot);
            }
        }
        // put replaces any earlier stash for the same player, so a second capture before respawn
        // discards the first list.
        if (!retained.isEmpty()) RESPAWN_STASH.put(player.method_5667(), retained);
    }

    /** Drops every artifact and relic from the inventory as glowing item entities. */
    public static void dropForPvpDeath(class_3222 player) {
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
            // Unlike capture, any artifact is dropped here, valid or not.
            if (artifact == null && !stack.method_57826(ModComponents.DUAL_RELIC)
                    && !stack.method_57826(ModComponents.SIXFOLD_RELIC)) continue;
            class_1799 dropped = stack.method_7972();
            player.method_31548().method_5441(slot);
            class_1542 entity = player.method_7328(dropped, false);
            if (entity != null) {
                entity.method_6988();
                entity.method_5834(true);
            }
        }
        player.field_7512.method_7623();
    }

    private static void restore(class_3222 player) {
        // remove makes the stash single-use; an absent entry means nothing was captured.
        List<class_1799> retained = RESPAWN_STASH.remove(player.method_5667());
        if (retained == null) return;
        for (class_1799 stack : retained) {
            // Stacks that do not fit are dropped at the player rather than lost.
            if (!player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }
        }
    }
}
