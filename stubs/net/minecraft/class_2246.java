// Stand-in for Minecraft's Blocks (intermediary class_2246): the vanilla blocks the mod places or
// tests, each with the few properties the mod reads (air, replaceable, solid, hardness).
package net.minecraft;

public final class class_2246 {
    /**
     * Most entries register under an id of the form block_<number> rather than their vanilla id,
     * so a lookup by vanilla id finds only the few blocks given real names here.
     */
    public static final class_2248 field_9978 = vanilla("block_9978", Kind.SOLID);
    public static final class_2248 field_9987 = vanilla("bedrock", Kind.UNBREAKABLE);
    public static final class_2248 field_9997 = vanilla("block_9997", Kind.SOLID);
    public static final class_2248 field_10006 = vanilla("block_10006", Kind.SOLID);
    public static final class_2248 field_10027 = vanilla("block_10027", Kind.SOLID);
    public static final class_2248 field_10029 = vanilla("cactus", Kind.SOLID);
    public static final class_2248 field_10033 = vanilla("block_10033", Kind.SOLID);
    public static final class_2248 field_10036 = vanilla("fire", Kind.FLUID);
    public static final class_2248 field_10049 = vanilla("block_10049", Kind.SOLID);
    public static final class_2248 field_10060 = vanilla("block_10060", Kind.SOLID);
    public static final class_2248 field_10114 = vanilla("soul_sand", Kind.SOLID);
    public static final class_2248 field_10340 = vanilla("stone", Kind.SOLID);
    public static final class_2248 field_10124 = vanilla("air", Kind.AIR);
    public static final class_2248 field_10153 = vanilla("block_10153", Kind.SOLID);
    public static final class_2248 field_10164 = vanilla("lava", Kind.FLUID);
    public static final class_2248 field_10171 = vanilla("block_10171", Kind.SOLID);
    public static final class_2248 field_10174 = vanilla("block_10174", Kind.SOLID);
    public static final class_2248 field_10248 = vanilla("block_10248", Kind.SOLID);
    public static final class_2248 field_10263 = vanilla("block_10263", Kind.SOLID);
    public static final class_2248 field_10271 = vanilla("block_10271", Kind.SOLID);
    public static final class_2248 field_10286 = vanilla("block_10286", Kind.SOLID);
    public static final class_2248 field_10297 = vanilla("block_10297", Kind.SOLID);
    public static final class_2248 field_10316 = vanilla("block_10316", Kind.SOLID);
    public static final class_2248 field_10327 = vanilla("block_10327", Kind.SOLID);
    public static final class_2248 field_10382 = vanilla("water", Kind.FLUID);
    public static final class_2248 field_10395 = vanilla("block_10395", Kind.SOLID);
    public static final class_2248 field_10398 = vanilla("block_10398", Kind.SOLID);
    public static final class_2248 field_10399 = vanilla("block_10399", Kind.SOLID);
    public static final class_2248 field_10444 = vanilla("block_10444", Kind.SOLID);
    public static final class_2248 field_10455 = vanilla("block_10455", Kind.SOLID);
    public static final class_2248 field_10465 = vanilla("block_10465", Kind.SOLID);
    public static final class_2248 field_10499 = vanilla("block_10499", Kind.SOLID);
    public static final class_2248 field_10505 = vanilla("block_10505", Kind.SOLID);
    public static final class_2248 field_10515 = vanilla("block_10515", Kind.SOLID);
    public static final class_2248 field_10525 = vanilla("block_10525", Kind.SOLID);
    public static final class_2248 field_10574 = vanilla("block_10574", Kind.SOLID);
    public static final class_2248 field_16329 = vanilla("block_16329", Kind.SOLID);
    public static final class_2248 field_16540 = vanilla("block_16540", Kind.SOLID);
    public static final class_2248 field_21212 = vanilla("block_21212", Kind.SOLID);
    public static final class_2248 field_22089 = vanilla("soul_fire", Kind.FLUID);
    public static final class_2248 field_22091 = vanilla("block_22091", Kind.SOLID);
    public static final class_2248 field_22110 = vanilla("block_22110", Kind.SOLID);
    public static final class_2248 field_22122 = vanilla("block_22122", Kind.SOLID);
    public static final class_2248 field_22423 = vanilla("block_22423", Kind.SOLID);
    public static final class_2248 field_23868 = vanilla("block_23868", Kind.SOLID);
    public static final class_2248 field_23874 = vanilla("block_23874", Kind.SOLID);
    public static final class_2248 field_27114 = vanilla("block_27114", Kind.SOLID);
    public static final class_2248 field_27119 = vanilla("block_27119", Kind.SOLID);
    public static final class_2248 field_27121 = vanilla("block_27121", Kind.SOLID);
    public static final class_2248 field_27124 = vanilla("block_27124", Kind.SOLID);
    public static final class_2248 field_27159 = vanilla("block_27159", Kind.SOLID);
    public static final class_2248 field_27161 = vanilla("block_27161", Kind.SOLID);
    public static final class_2248 field_27165 = vanilla("block_27165", Kind.SOLID);
    public static final class_2248 field_28048 = vanilla("block_28048", Kind.SOLID);
    public static final class_2248 field_28896 = vanilla("block_28896", Kind.SOLID);
    public static final class_2248 field_28900 = vanilla("block_28900", Kind.SOLID);
    public static final class_2248 field_28904 = vanilla("block_28904", Kind.SOLID);
    public static final class_2248 field_37568 = vanilla("block_37568", Kind.SOLID);
    public static final class_2248 field_37572 = vanilla("block_37572", Kind.SOLID);
    public static final class_2248 field_37574 = vanilla("block_37574", Kind.SOLID);
    public static final class_2248 field_47035 = vanilla("block_47035", Kind.SOLID);
    public static final class_2248 field_47064 = vanilla("block_47064", Kind.SOLID);
    public static final class_2248 field_48851 = vanilla("block_48851", Kind.SOLID);
    public static final class_2248 field_55053 = vanilla("block_55053", Kind.SOLID);

    private class_2246() {
    }

    private enum Kind { AIR, FLUID, SOLID, UNBREAKABLE }

    private static class_2248 vanilla(String name, Kind kind) {
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, class_2960.method_60656(name));
        // Every solid block gets hardness 1.5 and every block blast resistance 6.0 here, while
        // vanilla gives each block its own values (cactus 0.4, soul sand 0.5, bedrock resistance
        // 3,600,000, water and lava hardness 100).
        class_4970.class_2251 settings = class_4970.class_2251.method_9637().method_63500(key)
                .method_9629(kind == Kind.UNBREAKABLE ? -1.0F : kind == Kind.SOLID ? 1.5F : 0.0F, 6.0F);
        if (kind == Kind.AIR) settings.air();
        if (kind == Kind.AIR || kind == Kind.FLUID) settings.replaceable();
        return method_63052(key, settings);
    }

    public static class_2248 method_63052(class_5321<class_2248> key, class_4970.class_2251 settings) {
        return class_2378.method_39197(class_7923.field_41175, key, new class_2248(settings));
    }
}
