// Stand-in for Minecraft's DamageTypes (intermediary class_8111).
package net.minecraft;

public final class class_8111 {
    /**
     * Only one of the game's damage type keys is defined here.
     */
    public static final class_5321<class_8110> field_42336 = key("lightning_bolt");

    private class_8111() {
    }

    static class_5321<class_8110> key(String name) {
        return class_5321.method_29179(class_5321.<class_8110>ofRegistry(class_2960.method_60656("damage_type")), class_2960.method_60656(name));
    }
}
