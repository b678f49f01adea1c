// Stand-in for Minecraft's NbtElement (intermediary class_2520): a tag of the NBT format.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte type();

    void write(DataOutput out) throws IOException;

    static class_2520 read(byte type, DataInput in) throws IOException {
        return switch (type) {
            case 1 -> new class_2481(in.readByte());
            case 3 -> new class_2497(in.readInt());
            case 8 -> new class_2519(in.readUTF());
            case 9 -> class_2499.readBody(in);
            case 10 -> class_2487.readBody(in);
            // Shorts, longs, floats, doubles and arrays throw here, while vanilla reads them.
            default -> throw new IOException("Unsupported NBT tag type " + type);
        };
    }
}
