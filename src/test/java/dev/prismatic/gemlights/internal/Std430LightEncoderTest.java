/*
 * Checks the fixed layout that Std430LightEncoder.encode writes: a 512-byte buffer rewound to
 * position 0, holding a 16-byte header of four ints and then one 48-byte slot of twelve floats per
 * light. There are at most eight slots, and every unused byte is zero.
 */
package dev.prismatic.gemlights.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prismatic.gemlights.api.GemLightDefinition;
import dev.prismatic.gemlights.api.SelectedLight;
import dev.prismatic.gemlights.api.Vec3d;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class Std430LightEncoderTest {
    /**
     * Every field gets a distinct value, so each float in a slot can be matched by its position.
     */
    private static final GemLightDefinition DEF =
        new GemLightDefinition(0.25F, 0.5F, 0.75F, 3, 6, 0.4F, 2, 0.6F, 0, 0, "", null);

    private static SelectedLight light(double x) {
        return new SelectedLight("id", new Vec3d(x, -2, 3.25), DEF, 1);
    }

    @Test
    void bufferIsExactly512BytesReadyToRead() {
        ByteBuffer buffer = Std430LightEncoder.encode(List.of(light(1)), 1);
        assertEquals(0, buffer.position());
        assertEquals(512, buffer.limit());
        assertEquals(512, buffer.capacity());
    }

    @Test
    void headerHoldsMagicSchemaCappedCountAndLow32BitsOfFrameId() {
        // Ten lights give a count capped at 8, and frame id 0x1_0000_0007 keeps only its low 32
        // bits, which is 7.
        ByteBuffer buffer = Std430LightEncoder.encode(Collections.nCopies(10, light(1)), 0x1_0000_0007L);
        assertEquals(0x50474C31, buffer.getInt(0));
        assertEquals(1, buffer.getInt(4));
        assertEquals(8, buffer.getInt(8));
        assertEquals(7, buffer.getInt(12));
    }

    @Test
    void slotHoldsPositionRadiusColourIntensityStrengthsAndPadding() {
        // Slot 1 starts at 16 + 48 = 64, and slots follow list order, so light(9) sits in slot 0
        // at offset 16.
        ByteBuffer buffer = Std430LightEncoder.encode(List.of(light(9), light(1.5)), 1);
        float[] expected = {1.5F, -2, 3.25F, 6, 0.25F, 0.5F, 0.75F, 3, 0.4F, 2, 0.6F, 0};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], buffer.getFloat(16 + 48 + i * 4), "float " + i + " of slot 1");
        }
        assertEquals(9.0F, buffer.getFloat(16));
    }

    @Test
    void unusedSlotsAndTailAreZero() {
        ByteBuffer buffer = Std430LightEncoder.encode(List.of(light(1)), 1);
        // One light fills bytes 16 to 63, and everything from 64 to 511 stays zero.
        for (int i = 16 + 48; i < 512; i++) assertEquals(0, buffer.get(i), "byte " + i);
    }
}
