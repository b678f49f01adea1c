// Stand-in for Minecraft's Uuids (intermediary class_4844): a UUID stored as four ints.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

public final class class_4844 {
    /**
     * A list of fewer than four ints throws here, where Minecraft's codec gives a decode error.
     */
    public static final Codec<UUID> field_25122 = Codec.INT.listOf().xmap(
            ints -> new UUID((long) ints.get(0) << 32 | ints.get(1) & 0xFFFFFFFFL, (long) ints.get(2) << 32 | ints.get(3) & 0xFFFFFFFFL),
            uuid -> List.of((int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                    (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()));

    private class_4844() {
    }
}
