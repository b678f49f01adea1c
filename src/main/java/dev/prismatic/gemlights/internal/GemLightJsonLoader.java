/*
 * Parses one JSON object into a single GemLightDefinition and registers it under each string in
 * "targets" for one shared context set, returning the number of registrations. load throws on an
 * unsupported schema, missing required fields or malformed values. tryLoad turns those failures
 * into a logged message and a false result. All fields are parsed before the first registration,
 * so a field error registers nothing. A bad entry inside targets, however, leaves the earlier
 * entries registered.
 */
package dev.prismatic.gemlights.internal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.prismatic.gemlights.api.GemLightDefinition;
import dev.prismatic.gemlights.api.GemLights;
import dev.prismatic.gemlights.api.LightAnchor;
import dev.prismatic.gemlights.api.LightContext;
import dev.prismatic.gemlights.api.Vec3d;

import java.io.Reader;
import java.util.EnumSet;
import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Strict loader for gem light definitions written as JSON. */
@Environment(EnvType.CLIENT)
public final class GemLightJsonLoader {
    private GemLightJsonLoader() {}

    /**
     * Only targets and color are required. Defaults: schema_version 1, contexts both hands plus
     * dropped, offset zero, anchor "auto", intensity 1, radius 8, shadow and specular 1,
     * volumetric 0.15, merge_group empty, flicker speed and strength 0.
     */
    public static int load(Reader reader) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        int version = integer(root, "schema_version", 1);
        if (version != 1) throw new IllegalArgumentException("Unsupported gemlights schema_version: " + version);
        JsonArray targets = requiredArray(root, "targets");
        EnumSet<LightContext> contexts = parseContexts(root.getAsJsonArray("contexts"));
        int color = parseColor(requiredString(root, "color"));
        Vec3d offset = parseOffset(root.getAsJsonArray("offset"));
        LightAnchor anchor = LightAnchor.parse(string(root, "anchor", "auto"), offset);
        GemLightDefinition definition = GemLightDefinition.fromSrgbHex(
                color, number(root, "intensity", 1.0F), number(root, "radius", 8.0F),
                number(root, "shadow_strength", 1.0F), number(root, "specular_strength", 1.0F),
                number(root, "volumetric_strength", 0.15F), string(root, "merge_group", ""), anchor);
        // The factory call above sets no flicker values. The definition is therefore rebuilt from
        // its own converted fields plus flicker_speed and flicker_strength read from the JSON.
        definition = new GemLightDefinition(
                definition.red(), definition.green(), definition.blue(),
                definition.intensity(), definition.radius(), definition.shadowStrength(),
                definition.specularStrength(), definition.volumetricStrength(),
                number(root, "flicker_speed", 0.0F), number(root, "flicker_strength", 0.0F),
                definition.mergeGroup(), definition.anchor());
        int registered = 0;
        // Every array entry is registered and counted, including duplicates, so the return value
        // equals targets.size() when all entries are strings.
        for (JsonElement value : targets) {
            String target = value.getAsString();
            GemLights.registerItem(target, contexts, definition);
            registered++;
        }
        return registered;
    }

    /**
     * Gson parse errors and the IllegalArgumentExceptions thrown here are RuntimeExceptions, so
     * they are caught. A null location is shown as "<unknown>", and a null logger drops the
     * message silently.
     */
    public static boolean tryLoad(String location, Reader reader, Consumer<String> errorLogger) {
        try {
            load(reader); return true;
        } catch (RuntimeException exception) {
            if (errorLogger != null) errorLogger.accept("Skipping invalid gem light resource " + (location == null ? "<unknown>" : location) + ": " + exception.getMessage());
            return false;
        }
    }

    private static EnumSet<LightContext> parseContexts(JsonArray array) {
        // A missing or empty array gives the default set. Names are uppercased with Locale.ROOT,
        // so "main_hand" maps to MAIN_HAND. An unknown name throws from valueOf, and repeated
        // names collapse in the EnumSet.
        if (array == null || array.isEmpty()) return EnumSet.of(LightContext.MAIN_HAND, LightContext.OFF_HAND, LightContext.DROPPED);
        EnumSet<LightContext> result = EnumSet.noneOf(LightContext.class);
        for (JsonElement element : array) result.add(LightContext.valueOf(element.getAsString().toUpperCase(Locale.ROOT)));
        return result;
    }

    private static Vec3d parseOffset(JsonArray array) {
        if (array == null) return Vec3d.ZERO;
        // A present offset must have exactly three entries; an absent one means no displacement.
        if (array.size() != 3) throw new IllegalArgumentException("offset must contain exactly three numbers");
        return new Vec3d(array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble());
    }

    private static int parseColor(String text) {
        // matches requires the whole string, so "#f80", "ff8800" and "#ff88001" are all rejected.
        // "#ff8800" parses to 0xFF8800, which is 16746496.
        if (!text.matches("#[0-9a-fA-F]{6}")) throw new IllegalArgumentException("color must be #RRGGBB");
        return Integer.parseInt(text.substring(1), 16);
    }

    private static JsonArray requiredArray(JsonObject object, String key) {
        // A missing key and an empty array both fail with the same message.
        JsonArray array = object.getAsJsonArray(key); if (array == null || array.isEmpty()) throw new IllegalArgumentException(key + " must not be empty"); return array;
    }
    /**
     * The helpers below use the fallback only when the key is absent. A present value of the wrong
     * type throws from Gson's getAs accessors.
     */
    private static String requiredString(JsonObject object, String key) { if (!object.has(key)) throw new IllegalArgumentException(key + " is required"); return object.get(key).getAsString(); }
    private static String string(JsonObject object, String key, String fallback) { return object.has(key) ? object.get(key).getAsString() : fallback; }
    private static int integer(JsonObject object, String key, int fallback) { return object.has(key) ? object.get(key).getAsInt() : fallback; }
    private static float number(JsonObject object, String key, float fallback) { return object.has(key) ? object.get(key).getAsFloat() : fallback; }
}
