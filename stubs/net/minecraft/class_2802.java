// Stand-in for Minecraft's ChunkManager (intermediary class_2802): the stand-in level is loaded in
// every chunk.
package net.minecraft;

public final class class_2802 {
    public class_2791 method_12121(int x, int z, class_2806 status, boolean create) {
        return new class_2791(x, z);
    }
}
