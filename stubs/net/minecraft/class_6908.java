// Stand-in for Minecraft's BiomeTags (intermediary class_6908): the three tags the mod searches for.
package net.minecraft;

public final class class_6908 {
    public static final class_6862<class_1959> field_36508 = class_6862.of("is_ocean");
    public static final class_6862<class_1959> field_36509 = class_6862.of("is_river");
    public static final class_6862<class_1959> field_36512 = class_6862.of("is_mountain");

    private class_6908() {
    }
}
