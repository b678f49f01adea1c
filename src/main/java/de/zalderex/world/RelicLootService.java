package de.zalderex.world;

import de.zalderex.relic.ArtifactReturnService;
import de.zalderex.relic.SoulboundService;
import de.zalderex.shrine.ArenaResetService;

import java.util.stream.StreamSupport;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Hands the server's death and item events to the relic services.
 */
public final class RelicLootService {
    private RelicLootService() {
    }

    public static void initialize() {
        // Runs before the host drops the inventory: a player killed by another player drops the
        // relics, any other death keeps them for the respawn (SoulboundService's COPY_FROM).
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (entity instanceof class_3222 player) {
                // A player credited with their own death counts as a non-PvP death and keeps the
                // relics.
                if (source.method_5529() instanceof class_3222 killer && killer != player) SoulboundService.dropForPvpDeath(player);
                else SoulboundService.capture(player);
            }
            // Always true, so the death itself always goes ahead; this hook only moves relics.
            return true;
        });
        // Dropped relics ask for an arena reset on a cactus, or go back to their vault once in the
        // void or left too long.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3218 level : server.method_3738()) {
                // A copy of the level's entities, since a reset or a return discards some of them.
                for (class_1297 entity : StreamSupport.stream(level.method_27909().spliterator(), false).toList()) {
                    // An item taken by a cactus reset is not also checked for a vault return in
                    // the same tick.
                    if (!(entity instanceof class_1542 item) || !item.method_5805() || ArenaResetService.tryCactusReset(item)) continue;
                    if (ArtifactReturnService.shouldReturn(item)) {
                        ArtifactReturnService.returnToVault(item);
                        // The item entity goes only after its relic is back in the vault, so the
                        // relic never ends up in both places.
                        item.method_31472();
                    }
                }
            }
        });
    }
}
