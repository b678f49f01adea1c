// Stand-in for Minecraft's Identifier (net.minecraft.util.Identifier, intermediary class_2960).
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_2960 {
    public static final Codec<class_2960> field_25139 = Codec.STRING.xmap(class_2960::method_60654, class_2960::toString);
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * No character check here: Minecraft rejects a namespace or path with characters it does not
     * allow by throwing, while this stub takes any text.
     */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? method_60656(id) : method_60655(id.substring(0, colon), id.substring(colon + 1));
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public static class_2960 method_60656(String path) {
        return new class_2960("minecraft", path);
    }

    public String method_12832() {
        return path;
    }

    public String method_12836() {
        return namespace;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
