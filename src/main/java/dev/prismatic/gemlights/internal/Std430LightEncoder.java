/*
 * Builds a new direct buffer in native byte order on each call. It holds a 16-byte header (magic,
 * schema, light count and truncated frame id), then eight fixed slots of twelve floats, then zero
 * bytes. The slots end at byte 16 + 8 × 48 = 400, and the last 112 bytes stay zero.
 * IrisSsboUploader requires exactly BUFFER_BYTES remaining and checks MAGIC and SCHEMA at offsets
 * 0 and 4 before trusting a buffer.
 */
package dev.prismatic.gemlights.internal;

import dev.prismatic.gemlights.api.GemLightDefinition;
import dev.prismatic.gemlights.api.SelectedLight;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Encodes the collector selection into exactly the 512-byte std430 buffer: a 16-byte header
 * followed by eight 48-byte light slots, with the remainder zero-filled.
 *
 * <p>The layout is written manually so a shader-side struct can match it byte-for-byte. Unused
 * light slots are zero-filled.
 */
@Environment(EnvType.CLIENT)
public final class Std430LightEncoder {
    public static final int MAGIC = 0x50474C31;
    public static final int SCHEMA = 1;
    public static final int BUFFER_BYTES = 512;
    public static final int MAX_LIGHTS = 8;
    public static final int HEADER_BYTES = 16;
    public static final int LIGHT_BYTES = 48;

    private Std430LightEncoder() {}

    public static ByteBuffer encode(List<SelectedLight> selected, long frameId) {
        // A null list counts as empty. Selections past the eighth are dropped in list order.
        int count = Math.min(selected == null ? 0 : selected.size(), MAX_LIGHTS);
        ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_BYTES).order(ByteOrder.nativeOrder());
        buffer.putInt(MAGIC);
        buffer.putInt(SCHEMA);
        buffer.putInt(count);
        // The cast keeps the low 32 bits, so the id wraps to negative after 2147483647.
        buffer.putInt((int) frameId);
        for (int i = 0; i < MAX_LIGHTS; i++) {
            if (i < count) {
                SelectedLight selectedLight = selected.get(i);
                GemLightDefinition light = selectedLight.definition();
                // Slot layout: position xyz and radius, then rgb and intensity, then shadow,
                // specular and volumetric plus one zero pad. That is 12 floats, or 48 bytes.
                // Flicker values are not written.
                buffer.putFloat((float) selectedLight.cameraRelativePosition().x());
                buffer.putFloat((float) selectedLight.cameraRelativePosition().y());
                buffer.putFloat((float) selectedLight.cameraRelativePosition().z());
                buffer.putFloat(light.radius());
                buffer.putFloat(light.red());
                buffer.putFloat(light.green());
                buffer.putFloat(light.blue());
                buffer.putFloat(light.intensity());
                buffer.putFloat(light.shadowStrength());
                buffer.putFloat(light.specularStrength());
                buffer.putFloat(light.volumetricStrength());
                buffer.putFloat(0.0F);
            } else {
                // Unused slots get 48 / 4 = 12 zero floats, so every slot starts at 16 + 48 × i.
                for (int f = 0; f < LIGHT_BYTES / Float.BYTES; f++) buffer.putFloat(0.0F);
            }
        }
        while (buffer.position() < BUFFER_BYTES) buffer.put((byte) 0);
        // flip sets the limit to 512 and the position to 0, so remaining() equals BUFFER_BYTES as
        // upload requires.
        return buffer.flip();
    }
}
