/*
 * Rebuilds an element's shrine arena in stages. request registers a reset job in RelicWorldState
 * and removes tagged trial and chamber mobs near the shrine. The tick handler registered by
 * initialize then sets a 45×45×15 box around the shrine to air a configured number of blocks per
 * tick, saving a cursor between ticks. When the cursor reaches the end, it rebuilds the shrine,
 * replaces the record, finishes the job and messages nearby players. Dropping a single-element
 * relic item against a cactus also calls request and uses up one item.
 */
package de.zalderex.shrine;

import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModComponents;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;
import de.zalderex.world.ShrineRecord;

import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class ArenaResetService {
    private static final int WIDTH = 45;
    private static final int HEIGHT = 15;
    /**
     * 45 × 45 × 15 = 30375 positions, indexed with x fastest, then z, then y.
     */
    private static final int TOTAL = WIDTH * WIDTH * HEIGHT;

    private ArenaResetService() {}

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(ArenaResetService::tick);
    }

    /**
     * Returns true only when the item is on a server level, a cactus overlaps its widened box, it
     * has artifact data for a regular element without the dual-relic component, and request
     * accepted the reset. An item is consumed only in that case.
     */
    public static boolean tryCactusReset(class_1542 item) {
        if (!(item.method_73183() instanceof class_3218 level) || !touchesCactus(item)) return false;
        class_1799 stack = item.method_6983();
        if (stack.method_57826(ModComponents.DUAL_RELIC)) return false;
        ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
        if (artifact == null || !artifact.element().isRegularElement()) return false;
        if (!request(level.method_8503(), artifact.element())) return false;
        // On a stack of several items one is removed; a single item discards the whole entity.
        if (stack.method_7947() > 1) stack.method_7934(1);
        else item.method_31472();
        level.method_65096(class_2398.field_11203, item.method_23317(), item.method_23318() + 0.3, item.method_23321(), 50, 0.4, 0.5, 0.4, 0.08);
        level.method_8396(null, item.method_24515(), class_3417.field_23117.comp_349(), class_3419.field_15245, 1.5F, 0.6F);
        return true;
    }

    public static boolean request(MinecraftServer server, Element element) {
        if (!element.isRegularElement()) return false;
        RelicWorldState state = RelicWorldState.get(server);
        ShrineRecord record = state.shrine(element);
        // beginArenaReset runs last, so a job is opened only for a placed shrine. As the tests
        // check, it returns false while a job for this element is still open, so a repeated
        // request fails.
        if (record == null || !record.placed() || !state.beginArenaReset(element)) return false;

        // Discard the trial and chamber mobs around the shrine so none remain
        // in the wing that is about to be cleared.
        class_3218 level = findLevel(server, record.dimension());
        // If the shrine's level can't be found, the job is still registered and only the mob
        // cleanup is skipped.
        if (level != null) {
            // The search box is the shrine block grown by 55, 28 and 55, and only mobs tagged
            // zalderex_trial or zalderex_chamber are removed.
            class_2338 trialOrigin = class_2338.method_10092(record.position());
            for (class_1308 mob : level.method_8390(
                class_1308.class,
                new class_238(trialOrigin).method_1009(55.0, 28.0, 55.0),
                candidate -> candidate.method_5752().contains("zalderex_trial")
                    || candidate.method_5752().contains("zalderex_chamber")
            )) {
                mob.method_31472();
            }
        }
        return true;
    }

    private static void tick(MinecraftServer server) {
        RelicWorldState state = RelicWorldState.get(server);
        // Each job maps an element to the next block index to clear.
        for (Map.Entry<Element, Integer> job : state.arenaResetSnapshot().entrySet()) {
            Element element = job.getKey();
            ShrineRecord record = state.shrine(element);
            if (record == null) {
                // The shrine no longer exists, so the job is discarded.
                state.finishArenaReset(element);
                continue;
            }
            class_3218 level = findLevel(server, record.dimension());
            class_2338 origin = class_2338.method_10092(record.position());
            // When the level is missing or rejects the origin, the job is skipped for this tick
            // and keeps its cursor.
            if (level == null || !level.method_22340(origin)) continue;

            int cursor = job.getValue();
            // The batch end is the cursor plus resetBlocksPerTick, capped at TOTAL: cursor 30000
            // with 1000 per tick clears indices 30000 to 30374 and finishes the job.
            int batch = Math.min(TOTAL, cursor + ZalderexConfig.get().resetBlocksPerTick);
            for (int i = cursor; i < batch; i++) {
                // Index to offset: x and z run from −22 to 22 around the shrine and y from 0 to 14
                // upward. For example, i = 2048 gives x = 1, z = −22, y = 1.
                int x = i % WIDTH - 22;
                int z = i / WIDTH % WIDTH - 22;
                int y = i / (WIDTH * WIDTH);
                // Flag 2 sends the change to clients without updating neighbouring blocks.
                level.method_8652(origin.method_10069(x, y, z), class_2246.field_10124.method_9564(), 2);
            }

            // An unfinished job saves the batch end as its cursor, so the next tick resumes
            // exactly there.
            if (batch < TOTAL) {
                state.setArenaResetCursor(element, batch);
                continue;
            }

            // The shrine is rebuilt only once the whole area has been cleared.
            ShrineService.buildLayoutFive(level, element, origin);
            // The stored layout depends on the element: AMBER and SHADOW record LAYOUT_FIVE and
            // the others LAYOUT_VERSION.
            int layout = element == Element.AMBER || element == Element.SHADOW ? ShrineService.LAYOUT_FIVE : ShrineService.LAYOUT_VERSION;
            state.setShrine(element, ShrineRecord.placed(record.dimension(), record.position(), layout));
            // Ends the job; the tests show this also raises the element's arena cycle by one.
            state.finishArenaReset(element);
            level.method_65096(class_2398.field_11220, origin.method_10263() + 0.5, origin.method_10264() + 3, origin.method_10260() + 0.5, 180, 3.0, 2.0, 3.0, 0.2);
            level.method_8396(null, origin, class_3417.field_14703, class_3419.field_15245, 2.0F, 0.7F);
            // Only players within 64 blocks of the origin (squared distance below 4096) get the
            // completion message.
            level.method_18766(player -> player.method_24515().method_10262(origin) < 64.0 * 64.0)
                .forEach(player -> player.method_64398(class_2561.method_43469("message.zalderex.arena_reset_complete", class_2561.method_43471("element.zalderex." + element.method_15434()))));
        }
    }

    private static boolean touchesCactus(class_1542 item) {
        // The box grows by 0.05 on both horizontal axes so a cactus right beside the item counts;
        // vertically the exact box is used.
        class_2338 min = class_2338.method_49637(item.method_5829().field_1323 - 0.05, item.method_5829().field_1322, item.method_5829().field_1321 - 0.05);
        class_2338 max = class_2338.method_49637(item.method_5829().field_1320 + 0.05, item.method_5829().field_1325, item.method_5829().field_1324 + 0.05);
        for (class_2338 pos : class_2338.method_10097(min, max)) {
            if (item.method_73183().method_8320(pos).method_27852(class_2246.field_10029)) return true;
        }
        return false;
    }

    private static class_3218 findLevel(MinecraftServer server, String id) {
        // The stored dimension string is parsed as an identifier and looked up as a level key; the
        // result is null when no such level exists.
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id)));
    }
}
