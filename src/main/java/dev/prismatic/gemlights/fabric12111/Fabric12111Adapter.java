/*
 * Builds and uploads one light frame per call. It reads the camera position from the client, wraps
 * it with an incrementing frame counter and the given time in a FrameView, and passes
 * PrismaticLightRuntime a scanner that walks entities in a cube around the camera. Each living
 * entity offers up to six equipment stacks and each dropped item offers one, all routed through
 * RegisteredLightSubmitter into the runtime's collector. The encoded buffer then goes to
 * IrisSsboUploader, which asserts the render thread, and its result is returned.
 */
package dev.prismatic.gemlights.fabric12111;

import de.zalderex.registry.ModComponents;
import de.zalderex.relic.ArmorRelicSocket;
import de.zalderex.relic.Element;
import de.zalderex.relic.SixfoldRelicData;

import dev.prismatic.gemlights.api.FrameView;
import dev.prismatic.gemlights.api.LightCollector;
import dev.prismatic.gemlights.api.LightContext;
import dev.prismatic.gemlights.api.Vec3d;
import dev.prismatic.gemlights.fabric.IrisSsboUploader;
import dev.prismatic.gemlights.internal.PrismaticLightRuntime;
import dev.prismatic.gemlights.internal.RegisteredLightSubmitter;

import java.nio.ByteBuffer;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * Minecraft client adapter. It scans the hands and armour of living entities and dropped items near
 * the camera for registered gem lights and uploads the encoded frame.
 */
@Environment(EnvType.CLIENT)
public final class Fabric12111Adapter {
    /**
     * Counter shared by all calls. It is pre-incremented, so the first frame gets id 1. The
     * encoder keeps only its low 32 bits.
     */
    private static long frameId;

    private Fabric12111Adapter() {}

    /**
     * Overload that always samples interpolated positions and yaw with tickDelta 1.0.
     */
    public static IrisSsboUploader.UploadResult renderFrame(class_310 client, double timeSeconds) {
        return renderFrame(client, timeSeconds, 1.0F);
    }

    public static IrisSsboUploader.UploadResult renderFrame(class_310 client, double timeSeconds, float tickDelta) {
        // If either field is null, returns BAD_DATA without building a frame, touching GL or
        // advancing frameId, so callers see the same result as for a malformed buffer.
        if (client.field_1687 == null || client.field_1773 == null) {
            return IrisSsboUploader.UploadResult.BAD_DATA;
        }
        class_243 camera = client.field_1773.method_19418().method_71156();
        FrameView frame = new FrameView(new Vec3d(camera.field_1352, camera.field_1351, camera.field_1350), ++frameId, timeSeconds);
        // The lambda captures the world and tickDelta and runs synchronously inside buildFrame,
        // between the collector's beginFrame and finishFrame.
        ByteBuffer buffer = PrismaticLightRuntime.buildFrame(frame, (view, collector) -> scanWorld(client.field_1687, view, collector, tickDelta));
        return IrisSsboUploader.upload(buffer);
    }

    private static void scanWorld(class_638 world, FrameView frame, LightCollector collector, float tickDelta) {
        Vec3d camera = frame.cameraPosition();
        // Axis-aligned box reaching 40 units from the camera on each axis. A camera at (100, 64,
        // -20) scans x 60..140, y 24..104 and z -60..20.
        class_238 box = new class_238(camera.x() - 40.0, camera.y() - 40.0, camera.z() - 40.0, camera.x() + 40.0, camera.y() + 40.0, camera.z() + 40.0);
        for (class_1309 living : world.method_8390(class_1309.class, box, class_1309::method_5805)) {
            scanLiving(living, collector, tickDelta);
        }
        // Item entities with an empty stack per method_7960 are dropped here; submit repeats that
        // check for every stack anyway.
        for (class_1542 item : world.method_8390(class_1542.class, box, entity -> !entity.method_6983().method_7960())) {
            class_243 pos = item.method_30950(tickDelta);
            // Dropped items use the fixed part name "drop", so their part id is entityId +
            // "/drop". A yaw of 0 leaves anchor offsets unrotated, and the light sits 0.15 above
            // the interpolated position.
            submit(item.method_5845(), "drop", item.method_6983(), LightContext.DROPPED,
                    new Vec3d(pos.field_1352, pos.field_1351 + 0.15, pos.field_1350), 0.0, collector);
        }
    }

    /**
     * Anchors each slot at a fraction of the entity height. For height 1.8, both hands sit at
     * y+1.224, head at y+1.584, chest at y+1.116, legs at y+0.684 and feet at y+0.216. All six
     * slots share one yaw, so local offsets turn with the body.
     */
    private static void scanLiving(class_1309 living, LightCollector collector, float tickDelta) {
        String entityId = living.method_5845();
        class_243 pos = living.method_30950(tickDelta);
        double height = living.method_17682();
        // Math.toRadians treats the method_60951 value as degrees. The submitter's sin and cos
        // rotation needs radians.
        double yaw = Math.toRadians(living.method_60951(tickDelta));
        submit(entityId, "main_hand", living.method_6047(), LightContext.MAIN_HAND, new Vec3d(pos.field_1352, pos.field_1351 + height * 0.68, pos.field_1350), yaw, collector);
        submit(entityId, "off_hand", living.method_6079(), LightContext.OFF_HAND, new Vec3d(pos.field_1352, pos.field_1351 + height * 0.68, pos.field_1350), yaw, collector);
        submit(entityId, "head", living.method_6118(class_1304.field_6169), LightContext.HEAD, new Vec3d(pos.field_1352, pos.field_1351 + height * 0.88, pos.field_1350), yaw, collector);
        submit(entityId, "chest", living.method_6118(class_1304.field_6174), LightContext.CHEST, new Vec3d(pos.field_1352, pos.field_1351 + height * 0.62, pos.field_1350), yaw, collector);
        submit(entityId, "legs", living.method_6118(class_1304.field_6172), LightContext.LEGS, new Vec3d(pos.field_1352, pos.field_1351 + height * 0.38, pos.field_1350), yaw, collector);
        submit(entityId, "feet", living.method_6118(class_1304.field_6166), LightContext.FEET, new Vec3d(pos.field_1352, pos.field_1351 + height * 0.12, pos.field_1350), yaw, collector);
    }

    private static void submit(String entityId, String part, class_1799 stack, LightContext context, Vec3d anchor, double yaw,
                               LightCollector collector) {
        // Null or empty stacks submit nothing, so an empty slot costs only this check.
        if (stack == null || stack.method_7960()) return;
        String itemId = lookupItemId(stack, context);
        List<String> tags = stack.method_40133().map(key -> key.comp_327().toString()).toList();
        RegisteredLightSubmitter.submit(entityId, entityId + "/" + part, itemId, tags, context, anchor, yaw, collector);
    }

    /**
     * Priority order: a SIXFOLD_RELIC component wins in any context. The armour socket is
     * consulted only in armour contexts and only when its active element is regular. Every other
     * case falls back to the registry id from class_7923.field_41178.
     */
    private static String lookupItemId(class_1799 stack, LightContext context) {
        SixfoldRelicData sixfold = stack.method_58694(ModComponents.SIXFOLD_RELIC);
        if (sixfold != null) return "zalderex:sixfold_" + sixfold.element().method_15434();
        if (isArmorContext(context)) {
            ArmorRelicSocket socket = stack.method_58694(ModComponents.ARMOR_RELIC_SOCKET);
            Element active = socket == null ? null : socket.activeElement();
            if (active != null && active.isRegularElement()) return "zalderex:" + active.method_15434() + "_relic_armor";
        }
        return class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    /**
     * Keep in step with the identical four-context test in RegisteredLightSubmitter, which decides
     * whether a light is merged.
     */
    private static boolean isArmorContext(LightContext context) {
        return context == LightContext.HEAD || context == LightContext.CHEST || context == LightContext.LEGS || context == LightContext.FEET;
    }
}
