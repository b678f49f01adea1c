// Stand-in for Minecraft's ItemGroups (intermediary class_7706): the tab keys the mod adds to.
package net.minecraft;

public final class class_7706 {
    public static final class_5321<class_1761> field_40202 = key("combat");
    public static final class_5321<class_1761> field_41060 = key("tools_and_utilities");

    private class_7706() {
    }

    private static class_5321<class_1761> key(String name) {
        return class_5321.method_29179(class_5321.<class_1761>ofRegistry(class_2960.method_60656("item_group")), class_2960.method_60656(name));
    }
}
