/*
 * Each frame, this gathers light sources from items that living entities hold or wear, and from
 * dropped items near the camera, then uploads the encoded frame. renderFrame builds a FrameView
 * from the camera position and a rising frame counter. It passes a scanning callback to
 * PrismaticLightRuntime.buildFrame and sends the resulting buffer to IrisSsboUploader. The
 * callback walks entities in a box around the camera. Each non-empty stack is resolved to an item
 * id and tag list, then handed to RegisteredLightSubmitter under a per-entity, per-slot key.
 */
package dev.prismatic.gemlights.fabric262;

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

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Fabric262Adapter {
    /**
     * Shared by every call and pre-incremented, so the first built frame gets id 1; it is not
     * advanced when renderFrame exits early.
     */
    private static long frameId;

    private Fabric262Adapter() {
    }

    public static IrisSsboUploader.UploadResult renderFrame(Minecraft client, double timeSeconds) {
        // A partial tick of 1.0 places entities at their current-tick positions instead of
        // interpolating from the previous tick.
        return renderFrame(client, timeSeconds, 1.0F);
    }

    public static IrisSsboUploader.UploadResult renderFrame(
            Minecraft client,
            double timeSeconds,
            float partialTick
    ) {
        // Without a level or renderer there is no camera or world to scan, so BAD_DATA is returned
        // before the frame counter moves.
        if (client.level == null || client.gameRenderer == null) {
            return IrisSsboUploader.UploadResult.BAD_DATA;
        }

        Vec3 camera = client.gameRenderer.mainCamera().position();
        FrameView frame = new FrameView(
                new Vec3d(camera.x, camera.y, camera.z),
                ++frameId,
                timeSeconds
        );

        // buildFrame hands the view and its collector to the callback, which does all the
        // submitting through scanWorld.
        ByteBuffer encoded = PrismaticLightRuntime.buildFrame(frame, (view, collector) ->
                scanWorld(client.level, view, collector, partialTick));
        return IrisSsboUploader.upload(encoded);
    }

    private static void scanWorld(
            ClientLevel level,
            FrameView frame,
            LightCollector collector,
            float partialTick
    ) {
        Vec3d camera = frame.cameraPosition();
        // A cube 80 blocks on a side centred on the camera; a camera at x = 10 gives x bounds of
        // -30 to 50.
        AABB bounds = new AABB(
                camera.x() - 40.0,
                camera.y() - 40.0,
                camera.z() - 40.0,
                camera.x() + 40.0,
                camera.y() + 40.0,
                camera.z() + 40.0
        );

        // Only entities that pass isAlive are scanned, so dying entities stop emitting light.
        for (LivingEntity entity : level.getEntitiesOfClass(
                LivingEntity.class,
                bounds,
                LivingEntity::isAlive
        )) {
            scanLiving(entity, collector, partialTick);
        }

        for (ItemEntity itemEntity : level.getEntitiesOfClass(
                ItemEntity.class,
                bounds,
                entity -> !entity.getItem().isEmpty()
        )) {
            Vec3 pos = itemEntity.getPosition(partialTick);
            // Drops are lifted 0.15 above their position and get yaw 0; the "drop" part yields a
            // key of the form uuid/drop.
            submit(
                    itemEntity.getStringUUID(),
                    "drop",
                    itemEntity.getItem(),
                    LightContext.DROPPED,
                    new Vec3d(pos.x, pos.y + 0.15, pos.z),
                    0.0,
                    collector
            );
        }
    }

    private static void scanLiving(
            LivingEntity entity,
            LightCollector collector,
            float partialTick
    ) {
        String id = entity.getStringUUID();
        Vec3 pos = entity.getPosition(partialTick);
        double height = entity.getBbHeight();
        // getPreciseBodyRotation is in degrees, while the submitter receives radians.
        double bodyYaw = Math.toRadians(entity.getPreciseBodyRotation(partialTick));

        // Slot heights are fractions of the bounding-box height; for a height of 2.0, the hands
        // sit at 1.36, head at 1.76, chest at 1.24, legs at 0.76 and feet at 0.24. Both hands
        // share one point and differ only by key and context.
        submit(id, "main_hand", entity.getMainHandItem(), LightContext.MAIN_HAND,
                new Vec3d(pos.x, pos.y + height * 0.68, pos.z), bodyYaw, collector);
        submit(id, "off_hand", entity.getOffhandItem(), LightContext.OFF_HAND,
                new Vec3d(pos.x, pos.y + height * 0.68, pos.z), bodyYaw, collector);
        submit(id, "head", entity.getItemBySlot(EquipmentSlot.HEAD), LightContext.HEAD,
                new Vec3d(pos.x, pos.y + height * 0.88, pos.z), bodyYaw, collector);
        submit(id, "chest", entity.getItemBySlot(EquipmentSlot.CHEST), LightContext.CHEST,
                new Vec3d(pos.x, pos.y + height * 0.62, pos.z), bodyYaw, collector);
        submit(id, "legs", entity.getItemBySlot(EquipmentSlot.LEGS), LightContext.LEGS,
                new Vec3d(pos.x, pos.y + height * 0.38, pos.z), bodyYaw, collector);
        submit(id, "feet", entity.getItemBySlot(EquipmentSlot.FEET), LightContext.FEET,
                new Vec3d(pos.x, pos.y + height * 0.12, pos.z), bodyYaw, collector);
    }

    private static void submit(
            String entityId,
            String part,
            ItemStack stack,
            LightContext context,
            Vec3d position,
            double bodyYaw,
            LightCollector collector
    ) {
        // Empty slots produce no light; the stack is still checked for null because slot getters
        // feed in directly.
        if (stack == null || stack.isEmpty()) {
            return;
        }

        String itemId = lookupItemId(stack, context);
        // Each tag the item type belongs to is passed as its resource-location string.
        List<String> tagIds = stack.typeHolder().tags().map(tag -> tag.location().toString()).toList();
        // Appending the part to the entity id keeps one entity's six slots distinct while still
        // grouping them by entity.
        RegisteredLightSubmitter.submit(
                entityId,
                entityId + "/" + part,
                itemId,
                tagIds,
                context,
                position,
                bodyYaw,
                collector
        );
    }

    /**
     * The sixfold relic component wins in any context. In armor slots only, a socket's active
     * regular element comes next. Otherwise the item's registry key is used.
     */
    private static String lookupItemId(ItemStack stack, LightContext context) {
        SixfoldRelicData sixfold = stack.get(ModComponents.SIXFOLD_RELIC);
        if (sixfold != null) {
            return "zalderex:sixfold_" + sixfold.element().getSerializedName();
        }

        if (isArmorContext(context)) {
            ArmorRelicSocket socket = stack.get(ModComponents.ARMOR_RELIC_SOCKET);
            // A missing socket or no active element falls through to the registry key.
            Element active = socket == null ? null : socket.activeElement();
            if (active != null && active.isRegularElement()) {
                return "zalderex:" + active.getSerializedName() + "_relic_armor";
            }
        }

        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * Hands and dropped items are excluded, so socketed armor held in a hand reports its plain
     * registry id.
     */
    private static boolean isArmorContext(LightContext context) {
        return context == LightContext.HEAD
                || context == LightContext.CHEST
                || context == LightContext.LEGS
                || context == LightContext.FEET;
    }
}
