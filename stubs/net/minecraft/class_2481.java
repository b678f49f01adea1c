// Stand-in for Minecraft's NbtByte (intermediary class_2481).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2481(byte value) implements class_2520 {
    @Override
    public byte type() {
        return 1;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }
}
