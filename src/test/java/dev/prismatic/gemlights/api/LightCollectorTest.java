/*
 * Drives LightCollector through whole frames, each opened by beginFrame, filled by submit or
 * submitMerged and closed by finishFrame, and checks the ranked SelectedLight list it returns.
 * Every expected score follows intensity times radius squared over camera distance squared plus
 * four. Multipliers then apply for screen relevance, for being in the previous frame's result, and
 * for flicker, and merged parts collapse to one light per entity and group. The collector field
 * carries state from one frame to the next inside a test, which the previous-selection tests rely
 * on. JUnit's default per-method instance gives every test a fresh collector.
 */
package dev.prismatic.gemlights.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class LightCollectorTest {
    private static final Vec3d ORIGIN = Vec3d.ZERO;
    private final LightCollector collector = new LightCollector();

    /**
     * White light with shadow and specular 1, volumetric 0.15, and zero flicker speed and
     * strength, so only intensity, radius and merge group vary between tests.
     */
    private static GemLightDefinition light(float intensity, float radius, String mergeGroup) {
        return new GemLightDefinition(1, 1, 1, intensity, radius, 1, 1, 0.15F, 0, 0, mergeGroup, null);
    }

    /**
     * Radius 8 at the camera gives the score 16 seen throughout: 1 × 64 / (0 + 4).
     */
    private static GemLightDefinition light(float intensity) {
        return light(intensity, 8, "");
    }

    /**
     * Puts the camera at the origin, so submitted positions are already camera-relative.
     */
    private void begin(double time) {
        collector.beginFrame(new FrameView(ORIGIN, 1, time));
    }

    private static List<String> ids(List<SelectedLight> lights) {
        return lights.stream().map(SelectedLight::stableId).toList();
    }

    @Test
    void ranksByIntensityTimesRadiusSquaredOverDistanceSquaredPlusFour() {
        // A camera away from the origin shows that distance is measured from it: near sits 2
        // blocks off, so 64 / (4 + 4) = 8, and its reported position is its offset (2, 0, 0).
        Vec3d camera = new Vec3d(10, 64, -3);
        collector.beginFrame(new FrameView(camera, 1, 0));
        collector.submit("near", camera.add(new Vec3d(2, 0, 0)), light(1));       // 64/8 = 8
        collector.submit("bright", camera.add(new Vec3d(0, 6, 0)), light(4));     // 256/40 = 6.4
        collector.submit("wide", camera.add(new Vec3d(0, 0, 2)), light(1, 16, "")); // 256/8 = 32
        List<SelectedLight> result = collector.finishFrame();
        assertEquals(List.of("wide", "near", "bright"), ids(result));
        assertEquals(32.0, result.get(0).score(), 1e-9);
        assertEquals(8.0, result.get(1).score(), 1e-9);
        assertEquals(6.4, result.get(2).score(), 1e-9);
        assertEquals(new Vec3d(2, 0, 0), result.get(1).cameraRelativePosition());
    }

    @Test
    void screenRelevanceAddsUpToThirtyFivePercentAndIsClamped() {
        // Relevance is clamped to [0, 1] and adds up to 35%: 0.5 gives 16 × 1.175, 5 is treated as
        // 1 and gives 16 × 1.35, and -3 is treated as 0 and leaves 16.
        begin(0);
        collector.submit("half", ORIGIN, light(1), 0.5);
        collector.submit("over", ORIGIN, light(1), 5.0);
        collector.submit("under", ORIGIN, light(1), -3.0);
        List<SelectedLight> result = collector.finishFrame();
        assertEquals(List.of("over", "half", "under"), ids(result));
        assertEquals(16.0 * 1.35, result.get(0).score(), 1e-9);
        assertEquals(16.0 * 1.175, result.get(1).score(), 1e-9);
        assertEquals(16.0, result.get(2).score(), 1e-9);
    }

    @Test
    void keepsOnlyTheEightStrongestLights() {
        begin(0);
        // Intensities 1 to 10 score 16 to 160, so l0 and l1 fall below the cap of eight.
        for (int i = 0; i < 10; i++) collector.submit("l" + i, ORIGIN, light(i + 1));
        assertEquals(List.of("l9", "l8", "l7", "l6", "l5", "l4", "l3", "l2"), ids(collector.finishFrame()));
    }

    @Test
    void equalScoresAreOrderedById() {
        begin(0);
        // "c" comes before "ba" in HashMap iteration, so only the id tie-break puts "ba" first.
        collector.submit("c", ORIGIN, light(1));
        collector.submit("ba", ORIGIN, light(1));
        assertEquals(List.of("ba", "c"), ids(collector.finishFrame()));
    }

    @Test
    void previousSelectionGetsEighteenPercentBonusOverSlightlyBetterNewcomer() {
        begin(0);
        collector.submit("old", ORIGIN, light(1));
        // Closing this frame records "old" as selected, which earns it the bonus in the next
        // frame.
        collector.finishFrame();
        begin(0);
        collector.submit("old", ORIGIN, light(1));     // 16 * 1.18 = 18.88
        collector.submit("new", ORIGIN, light(1.1F));  // 17.6
        List<SelectedLight> result = collector.finishFrame();
        // Without the 18% bonus, the newcomer's 17.6 would beat 16.
        assertEquals(List.of("old", "new"), ids(result));
        assertEquals(16.0 * 1.18, result.get(0).score(), 1e-9);
    }

    @Test
    void lightCutByTheCapGetsNoBonusNextFrame() {
        begin(0);
        for (int i = 0; i < 8; i++) collector.submit("strong" + i, ORIGIN, light(10));
        // Eight lights scoring 160 fill the cap, which leaves this one at 16 out of the result.
        collector.submit("cut", ORIGIN, light(1));
        collector.finishFrame();
        begin(0);
        collector.submit("cut", ORIGIN, light(1));
        // Alone in the next frame it scores a plain 16, so the bonus follows the returned list,
        // not what was submitted.
        assertEquals(16.0, collector.finishFrame().get(0).score(), 1e-9);
    }

    @Test
    void flickerScalesIntensityBySineOfTimeSpeedAndIdPhase() {
        // Phase of "f" is (hashCode 102 & 0xffff) * 0.0001; this time puts the wave at its peak.
        double time = (Math.PI / 2 - 102 * 0.0001) / 4.0;
        begin(time);
        // At the sine's peak, intensity 2 with flicker strength 0.5 becomes 2 × (1 + 0.5) = 3.
        collector.submit("f", ORIGIN, new GemLightDefinition(1, 1, 1, 2, 8, 1, 1, 0.15F, 4, 0.5F, "", null));
        assertEquals(3.0F, collector.finishFrame().get(0).definition().intensity(), 1e-5F);
    }

    @Test
    void mergedPartsBecomeOneLightPerEntityAndGroup() {
        begin(0);
        GemLightDefinition strongest = light(2, 4, "armor"); // the strongest part is not the first one
        collector.submitMerged("e", "armor", "e/chest", new Vec3d(4, 0, 0), light(1, 8, "armor"));
        collector.submitMerged("e", "armor", "e/head", new Vec3d(0, 4, 0), strongest);
        collector.submitMerged("e", "armor", "e/legs", new Vec3d(0, 0, 4), light(1, 8, "armor"));
        for (int i = 0; i < 5; i++) collector.submitMerged("f", "armor", "f/" + i, ORIGIN, light(1, 8, "armor"));
        List<SelectedLight> result = collector.finishFrame();
        // Group f sits at the camera with intensity 1.75 and scores 1.75 × 64 / 4 = 28. Group e
        // sits at (1, 2, 1), distance squared 6, and scores 2.88 × 16 / 10 = 4.608, so f ranks
        // first. Merged ids are the entity and the group joined by a slash.
        assertEquals(List.of("f/armor", "e/armor"), ids(result));
        SelectedLight e = result.get(1);
        // Position weighted by intensity (2,1,1)/4; intensity 2 * (1 + 2 * 0.22); radius from the strongest part.
        assertEquals(new Vec3d(1, 2, 1), e.cameraRelativePosition());
        assertEquals(2.88F, e.definition().intensity(), 1e-5F);
        assertEquals(4.0F, e.definition().radius());
        // Five parts would give 1.88x, but the bonus is capped at 1.75x.
        assertEquals(1.75F, result.get(0).definition().intensity(), 1e-5F);
    }

    @Test
    void blankMergeGroupSubmitsThePartOnItsOwn() {
        begin(0);
        collector.submitMerged("e", " ", "e/head", ORIGIN, light(1));
        collector.submitMerged("e", "", "e/chest", ORIGIN, light(1));
        // Both parts score 16, so id order puts e/chest ahead of e/head, and each part keeps its
        // own part id.
        assertEquals(List.of("e/chest", "e/head"), ids(collector.finishFrame()));
    }

    @Test
    void invalidSubmissionsAreIgnored() {
        // Covers null or blank ids, null or non-finite positions, a null definition, zero
        // intensity, and a merged part without a part id; none of these may reach the result.
        begin(0);
        collector.submit(null, ORIGIN, light(1));
        collector.submit(" ", ORIGIN, light(1));
        collector.submit("nullPos", null, light(1));
        collector.submit("nan", new Vec3d(Double.NaN, 0, 0), light(1));
        collector.submit("inf", new Vec3d(0, Double.POSITIVE_INFINITY, 0), light(1));
        collector.submit("nullDef", ORIGIN, null);
        collector.submit("dark", ORIGIN, light(0));
        collector.submitMerged("e", "armor", "e/head", ORIGIN, light(0, 8, "armor"));
        collector.submitMerged("e", "armor", null, ORIGIN, light(1, 8, "armor"));
        assertTrue(collector.finishFrame().isEmpty());
    }
}
