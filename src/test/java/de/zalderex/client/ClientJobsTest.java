/*
 * Drives a client started once for the whole class and shared by every test, and checks the mod's
 * client-side work through Main's hooks: frame rendering, resource reload and item tooltips.
 * Because the client is shared, effects or held items set in one test stay for later tests unless
 * the test removes them, as the HUD test does with each effect it applies.
 */
package de.zalderex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalderex.ZalderexMod;
import de.zalderex.registry.ModEffects;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.Element;

import dev.prismatic.gemlights.api.GemLights;
import dev.prismatic.gemlights.api.LightContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client jobs, from the client entrypoint in the stand-in client (without Iris). */
class ClientJobsTest {
    /**
     * Created once in start and reused by every test, so each test sees whatever the earlier tests
     * left on the player.
     */
    private static class_310 client;

    @BeforeAll
    static void start() {
        client = Main.start();
    }

    @Test
    void shippedGemLightDefinitionsLoadAndABadFileIsSkippedWithAWarning() {
        // Every Element must resolve a shipped definition under zalderex:<method_15434
        // result>_relic in the main-hand context; the element name is the failure message, so the
        // missing one is identified.
        for (Element element : Element.values())
            assertTrue(GemLights.find("zalderex:" + element.method_15434() + "_relic", LightContext.MAIN_HAND).isPresent(), element.name());
        // The real stderr is kept so the finally block can put it back even if the reload throws.
        PrintStream err = System.err;
        ByteArrayOutputStream warnings = new ByteArrayOutputStream();
        // The reloader's warnings are written to System.err, so they end up in this buffer;
        // autoflush makes each println reach it at once.
        System.setErr(new PrintStream(warnings, true));
        try {
            // Only the mod's own reloader, registered under the gemlights id, is fetched, so only
            // the two files below are seen rather than the shipped set.
            class_3302 reloader = ResourceLoader.get(class_3264.field_14188).reloaders().get(ZalderexMod.id("gemlights"));
            // good.json has targets and a color, bad.json has targets but no color; bad.json must
            // be skipped with a warning while good.json still loads.
            reloader.reload(new class_3302.class_11558(new class_3300(Map.of(
                    ZalderexMod.id("gemlights/good.json"), new class_3298("{\"targets\":[\"zalderex:good\"],\"color\":\"#FF0000\"}"),
                    ZalderexMod.id("gemlights/bad.json"), new class_3298("{\"targets\":[\"zalderex:bad\"]}")))));
        } finally {
            // stderr is restored before the assertions; reloadResources then loads the shipped
            // definitions again after this test's two-file reload.
            System.setErr(err);
            Main.reloadResources();
        }
        assertTrue(warnings.toString().contains("bad.json"), warnings.toString());
        // Only good.json loaded, so the summary counts 1 file.
        assertTrue(warnings.toString().contains("Loaded 1 Prismatic Gem Light definition files."));
    }

    @Test
    void hudDrawsTheSacrificeHeartAndTheBlackoutOnlyUnderTheirEffects() {
        // With neither effect active the HUD draws no fills.
        assertEquals(0, Main.renderFrame(client, 1.0F).hudFills());
        client.field_1724.method_6092(new class_1293(ModEffects.DARK_SACRIFICE, 100));
        assertEquals(7, Main.renderFrame(client, 1.0F).hudFills());
        // The first effect is removed before the second is applied, so the next count shows the
        // blackout's single fill alone.
        client.field_1724.method_6016(ModEffects.DARK_SACRIFICE);
        client.field_1724.method_6092(new class_1293(ModEffects.SHADOW_BLACKOUT, 100));
        assertEquals(1, Main.renderFrame(client, 1.0F).hudFills());
        // Cleared so later tests on the shared client start without the effect.
        client.field_1724.method_6016(ModEffects.SHADOW_BLACKOUT);
    }

    @Test
    void withoutIrisTheLightBackendStaysOff() {
        List<Long> frames = new ArrayList<>();
        // Any frame that reaches a provider appends its id here, so an empty list means no frame
        // was dispatched.
        GemLights.registerProvider("test:client_jobs", (frame, collector) -> frames.add(frame.frameId()));
        // A relic in the main hand gives the backend something to light, so an empty list is due
        // to the absence of Iris.
        client.field_1724.method_6122(class_1268.field_5808, new class_1799(ModItems.WATER_RELIC));
        Main.renderFrame(client, 0.5F);
        // Calling the Iris entry point directly must still dispatch nothing.
        PrismaticGemLightsClient.renderFrameFromIris();
        assertEquals(List.of(), frames);
    }

    @Test
    void tooltipsShowTheItemsLines() {
        assertEquals(List.of("Water Relic", "Unique relic"), Main.tooltip(new class_1799(ModItems.WATER_RELIC)));
        assertEquals(List.of("Fire Shrine Compass", "Points to the Fire shrine", "Only points while you are in the shrine's dimension"),
                Main.tooltip(new class_1799(ModItems.FIRE_COMPASS)));
    }
}
