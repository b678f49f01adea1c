/*
 * Feeds JSON text to GemLightJsonLoader and checks what lands in the static GemLights registry.
 * Each target gets one registration, keyed by item id or by a '#'-prefixed tag, holding its
 * contexts and a GemLightDefinition. Omitted fields take defaults and out-of-range numbers are
 * clamped. A bad schema version, target, context, colour, offset or anchor throws
 * IllegalArgumentException, and a bad target leaves earlier targets registered. tryLoad wraps load
 * and reports failure as false plus a message to a callback instead of throwing.
 */
package dev.prismatic.gemlights.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prismatic.gemlights.api.GemLightDefinition;
import dev.prismatic.gemlights.api.GemLights;
import dev.prismatic.gemlights.api.LightAnchor;
import dev.prismatic.gemlights.api.LightContext;
import dev.prismatic.gemlights.api.RegisteredItemLight;
import dev.prismatic.gemlights.api.Vec3d;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GemLightJsonLoaderTest {
    /**
     * Smallest accepted body, without braces: one target and a colour, which tests wrap in braces
     * and extend with more fields.
     */
    private static final String BASE = "\"targets\":[\"test:ruby\"],\"color\":\"#FF8000\"";

    /**
     * The registry is static and outlives each test, so it is emptied first; otherwise the
     * emptiness check in assertRefused could see a ruby registered by an earlier test.
     */
    @BeforeEach
    void clearRegistry() {
        GemLights.clearForResourceReload();
    }

    private static int load(String json) {
        return GemLightJsonLoader.load(new StringReader(json));
    }

    /**
     * The emptiness check only holds for refusals that happen before any target is registered, as
     * the bad-target test shows.
     */
    private static void assertRefused(String json) {
        assertThrows(IllegalArgumentException.class, () -> load(json));
        assertTrue(GemLights.find("test:ruby", LightContext.MAIN_HAND).isEmpty(), "nothing registered");
    }

    private static GemLightDefinition found(String itemId, LightContext context) {
        return GemLights.find(itemId, context).map(RegisteredItemLight::definition).orElseThrow();
    }

    @Test
    void fullDefinitionRegistersEveryTargetWithAllFields() {
        // Context names match case-insensitively and the repeated HEAD collapses, leaving two
        // contexts; the count 2 is one per target.
        int count = load("{\"schema_version\":1,\"targets\":[\"test:ruby\",\"#test:gems\"],"
            + "\"contexts\":[\"head\",\"Chest\",\"HEAD\"],\"color\":\"#FF8000\",\"offset\":[0.5,1,-0.25],"
            + "\"anchor\":\"Body\",\"intensity\":2,\"radius\":12,\"shadow_strength\":0.5,"
            + "\"specular_strength\":2,\"volumetric_strength\":0.3,\"flicker_speed\":5,"
            + "\"flicker_strength\":0.25,\"merge_group\":\"armor\"}");
        assertEquals(2, count);
        assertEquals(EnumSet.of(LightContext.HEAD, LightContext.CHEST),
            GemLights.find("test:ruby", LightContext.HEAD).orElseThrow().contexts());
        // The tag target matches any item whose tag list holds test:gems.
        assertTrue(GemLights.find("other:item", List.of("test:gems"), LightContext.CHEST).isPresent());
        GemLightDefinition d = found("test:ruby", LightContext.CHEST);
        // sRGB 0xFF, 0x80, 0x00 decoded to linear.
        assertEquals(1.0F, d.red(), 1e-5F);
        // The green channel 0x80 is 128/255 ≈ 0.502 in sRGB, and ((0.502 + 0.055) / 1.055)^2.4 ≈
        // 0.2159 in linear.
        assertEquals(0.2159F, d.green(), 1e-4F);
        assertEquals(0.0F, d.blue());
        assertEquals(new LightAnchor(LightAnchor.Space.BODY, new Vec3d(0.5, 1, -0.25)), d.anchor());
        assertEquals(List.of(2F, 12F, 0.5F, 2F, 0.3F, 5F, 0.25F), List.of(d.intensity(), d.radius(),
            d.shadowStrength(), d.specularStrength(), d.volumetricStrength(), d.flickerSpeed(), d.flickerStrength()));
        assertEquals("armor", d.mergeGroup());
    }

    @Test
    void omittedFieldsTakeDefaultsAndContextsDefaultToHandsAndDrops() {
        assertEquals(1, load("{" + BASE + "}"));
        RegisteredItemLight r = GemLights.find("test:ruby", LightContext.DROPPED).orElseThrow();
        assertEquals(EnumSet.of(LightContext.MAIN_HAND, LightContext.OFF_HAND, LightContext.DROPPED), r.contexts());
        GemLightDefinition d = r.definition();
        // The anchor is AUTO when neither anchor nor offset is given.
        assertEquals(LightAnchor.AUTO, d.anchor());
        assertEquals(List.of(1F, 8F, 1F, 1F, 0.15F, 0F, 0F), List.of(d.intensity(), d.radius(),
            d.shadowStrength(), d.specularStrength(), d.volumetricStrength(), d.flickerSpeed(), d.flickerStrength()));
    }

    @Test
    void outOfRangeNumbersAreClampedNotRefused() {
        // Radius is capped at 32, intensity is floored at 0, and flicker strength is capped at 1.
        load("{" + BASE + ",\"radius\":100,\"intensity\":-3,\"flicker_strength\":7}");
        GemLightDefinition d = found("test:ruby", LightContext.MAIN_HAND);
        assertEquals(32F, d.radius());
        assertEquals(0F, d.intensity());
        assertEquals(1F, d.flickerStrength());
    }

    @Test
    void refusesUnsupportedSchemaVersion() {
        // Only schema 1 is accepted.
        assertRefused("{\"schema_version\":2," + BASE + "}");
    }

    @Test
    void refusesMissingOrEmptyTargets() {
        assertRefused("{\"color\":\"#FF8000\"}");
        assertRefused("{\"targets\":[],\"color\":\"#FF8000\"}");
    }

    @Test
    void refusesUnknownContext() {
        assertRefused("{" + BASE + ",\"contexts\":[\"main_hand\",\"belt\"]}");
    }

    @Test
    void refusesMissingColour() {
        assertRefused("{\"targets\":[\"test:ruby\"]}");
    }

    @Test
    void refusesColourThatIsNotHashAndSixHexDigits() {
        // Three digits, an added alpha pair, a missing '#' and a non-hex letter are each refused.
        for (String color : List.of("#F80", "#FF8000FF", "FF8000", "#FF800G")) {
            assertRefused("{\"targets\":[\"test:ruby\"],\"color\":\"" + color + "\"}");
        }
    }

    @Test
    void refusesOffsetWithoutExactlyThreeNumbers() {
        assertRefused("{" + BASE + ",\"offset\":[1,2]}");
        assertRefused("{" + BASE + ",\"offset\":[1,2,3,4]}");
    }

    @Test
    void refusesUnknownAnchorSpace() {
        assertRefused("{" + BASE + ",\"anchor\":\"elbow\"}");
    }

    @Test
    void badTargetStopsLoadingButKeepsEarlierTargets() {
        assertThrows(IllegalArgumentException.class,
            () -> load("{\"targets\":[\"test:ruby\",\"Not An Id\",\"test:opal\"],\"color\":\"#FF8000\"}"));
        assertTrue(GemLights.find("test:ruby", LightContext.MAIN_HAND).isPresent());
        assertTrue(GemLights.find("test:opal", LightContext.MAIN_HAND).isEmpty());
    }

    @Test
    void tryLoadReportsMalformedJsonAsFalseWithLocation() {
        List<String> errors = new ArrayList<>();
        // The input lacks its closing brace, and the error message carries the name passed in.
        assertFalse(GemLightJsonLoader.tryLoad("pack:gemlights/bad.json", new StringReader("{" + BASE), errors::add));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("pack:gemlights/bad.json"), errors.get(0));
        // A null callback is accepted when loading succeeds.
        assertTrue(GemLightJsonLoader.tryLoad("ok", new StringReader("{" + BASE + "}"), null));
    }
}
