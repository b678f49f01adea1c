/*
 * Gathers one frame's light candidates and keeps at most the eight strongest. Each frame runs
 * beginFrame, then any number of submit and submitMerged calls, then finishFrame. finishFrame
 * folds the merge groups into single candidates, scores every candidate by distance to the camera,
 * ranks them and remembers the chosen ids. That remembered set is the only state kept across
 * frames, and it gives last frame's lights a scoring bonus. Flicker uses the time of the frame set
 * in beginFrame.
 */
package dev.prismatic.gemlights.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Selects the most important nearby dynamic lights for the render integration. */
@Environment(EnvType.CLIENT)
public final class LightCollector {
    public static final int MAX_LIGHTS = 8;

    private final Map<String, Candidate> candidates = new HashMap<>();
    private final Map<String, MergeAccumulator> merged = new HashMap<>();
    /**
     * Survives beginFrame and is replaced only by finishFrame.
     */
    private Set<String> previousSelection = Set.of();
    private FrameView frame = new FrameView(Vec3d.ZERO, 0L, 0.0D);

    public void beginFrame(FrameView frame) {
        // A null frame falls back to a camera at zero and time 0.
        this.frame = frame == null ? new FrameView(Vec3d.ZERO, 0L, 0.0D) : frame;
        candidates.clear();
        merged.clear();
    }

    public void submit(String stableId, Vec3d worldPosition, GemLightDefinition definition) {
        submit(stableId, worldPosition, definition, 0.0D);
    }

    /**
     * Flicker is applied now, using the current frame time. A later submit with the same stableId
     * replaces the earlier one. Relevance is clamped to 0..1.
     */
    public void submit(String stableId, Vec3d worldPosition, GemLightDefinition definition, double screenRelevance) {
        if (!valid(stableId, worldPosition, definition)) return;
        GemLightDefinition animated = animate(stableId, definition);
        candidates.put(stableId, new Candidate(stableId, worldPosition, animated, Math.max(0.0D, Math.min(1.0D, screenRelevance))));
    }

    /**
     * Parts sharing an entity id and group are combined under the key "entity/group". With a blank
     * group, the part is submitted on its own under its part id.
     */
    public void submitMerged(String entityStableId, String mergeGroup, String partStableId, Vec3d worldPosition, GemLightDefinition definition) {
        if (!valid(partStableId, worldPosition, definition)) return;
        if (mergeGroup == null || mergeGroup.isBlank()) {
            submit(partStableId, worldPosition, definition);
            return;
        }
        String key = entityStableId + "/" + mergeGroup;
        merged.computeIfAbsent(key, ignored -> new MergeAccumulator(key)).add(worldPosition, definition);
    }

    public List<SelectedLight> finishFrame() {
        for (MergeAccumulator accumulator : merged.values()) {
            Candidate candidate = accumulator.finish();
            // Merged candidates are inserted after the direct ones, so one whose key equals a
            // direct stableId replaces it. Flicker is applied to the combined intensity.
            candidates.put(candidate.stableId, new Candidate(candidate.stableId, candidate.worldPosition,
                animate(candidate.stableId, candidate.definition), candidate.screenRelevance));
        }
        List<SelectedLight> ranked = new ArrayList<>(candidates.size());
        for (Candidate candidate : candidates.values()) {
            Vec3d relative = candidate.worldPosition.subtract(frame.cameraPosition());
            double distanceSquared = relative.lengthSquared();
            GemLightDefinition definition = candidate.definition;
            // This is intensity·radius²/(d²+4). For example, intensity 2, radius 8 and distance 6
            // give 128/40 = 3.2. The +4 keeps the score finite at the camera: distance 0 gives
            // 128/4 = 32.
            double influence = definition.intensity() * definition.radius() * definition.radius()
                / (distanceSquared + 4.0D);
            // A light chosen last frame keeps its slot against a newcomer up to 18% stronger. For
            // example, 3.0 scaled by 1.18 is 3.54, which beats a new light scoring 3.4.
            double hysteresis = previousSelection.contains(candidate.stableId) ? 1.18D : 1.0D;
            // Full screen relevance adds up to 35% to the score.
            double score = influence * hysteresis * (1.0D + candidate.screenRelevance * 0.35D);
            ranked.add(new SelectedLight(candidate.stableId, relative, definition, score));
        }
        // Sorts by score from highest down. Ties are broken by stableId, so the order stays
        // deterministic across frames.
        ranked.sort(Comparator.comparingDouble(SelectedLight::score).reversed()
            .thenComparing(SelectedLight::stableId));
        if (ranked.size() > MAX_LIGHTS) ranked = new ArrayList<>(ranked.subList(0, MAX_LIGHTS));
        Set<String> selected = new HashSet<>();
        for (SelectedLight light : ranked) selected.add(light.stableId());
        // Only the ids that survived the cut get the hysteresis bonus next frame.
        previousSelection = Set.copyOf(selected);
        return List.copyOf(ranked);
    }

    private GemLightDefinition animate(String stableId, GemLightDefinition definition) {
        if (definition.flickerStrength() <= 0.0F || definition.flickerSpeed() <= 0.0F) return definition;
        // The low 16 bits of the hash, times 0.0001, give each id a fixed phase offset between 0
        // and about 6.55 radians.
        double phase = (stableId.hashCode() & 0xffff) * 0.0001D;
        double wave = Math.sin(frame.timeSeconds() * definition.flickerSpeed() + phase);
        // The multiplier swings between 1−strength and 1+strength. For example, a strength of 0.3
        // varies the intensity from 0.7× to 1.3×.
        float multiplier = (float)(1.0D + wave * definition.flickerStrength());
        return definition.withIntensity(definition.intensity() * multiplier);
    }

    /**
     * Also rejects lights with zero intensity, and a zero intensity is also what clamping gives
     * any negative input.
     */
    private static boolean valid(String stableId, Vec3d position, GemLightDefinition definition) {
        return stableId != null && !stableId.isBlank() && position != null && position.isFinite()
            && definition != null && definition.intensity() > 0.0F;
    }

    @Environment(EnvType.CLIENT)
    private record Candidate(String stableId, Vec3d worldPosition, GemLightDefinition definition, double screenRelevance) {}

    @Environment(EnvType.CLIENT)
    private static final class MergeAccumulator {
        private final String stableId;
        private Vec3d weightedPosition = Vec3d.ZERO;
        private double totalWeight;
        private GemLightDefinition strongest;
        private int count;

        private MergeAccumulator(String stableId) {
            this.stableId = stableId;
        }

        private void add(Vec3d position, GemLightDefinition definition) {
            // The weight floor keeps totalWeight above zero even if every part has a tiny
            // intensity.
            double weight = Math.max(definition.intensity(), 0.001F);
            weightedPosition = weightedPosition.add(position.multiply(weight));
            totalWeight += weight;
            count++;
            if (strongest == null || definition.intensity() > strongest.intensity()) strongest = definition;
        }

        private Candidate finish() {
            Vec3d position = weightedPosition.multiply(1.0D / Math.max(totalWeight, 0.000001D));
            // The boost is 1 + 0.22 per extra part, capped at 1.75. Three parts give 1.44×; five
            // would give 1.88× but are capped at 1.75×.
            float combinedIntensity = strongest.intensity() * Math.min(1.75F, 1.0F + (count - 1) * 0.22F);
            return new Candidate(stableId, position, strongest.withIntensity(combinedIntensity), 0.0D);
        }
    }
}
