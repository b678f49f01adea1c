// Stand-in for Minecraft's ParticleTypes (intermediary class_2398).
package net.minecraft;

public final class class_2398 {
    /**
     * Each type is a record that equals any other with the same name string, while vanilla
     * particle types compare by identity.
     */
    public static final class_2400 field_11202 = new class_2400("11202");
    public static final class_2400 field_11203 = new class_2400("11203");
    public static final class_2400 field_11204 = new class_2400("11204");
    public static final class_2400 field_11207 = new class_2400("11207");
    public static final class_2400 field_11214 = new class_2400("11214");
    public static final class_2400 field_11215 = new class_2400("11215");
    public static final class_2400 field_11220 = new class_2400("11220");
    public static final class_2400 field_11221 = new class_2400("11221");
    public static final class_2400 field_11230 = new class_2400("11230");
    public static final class_2400 field_11236 = new class_2400("11236");
    public static final class_2400 field_11237 = new class_2400("11237");
    public static final class_2400 field_11238 = new class_2400("11238");
    public static final class_2400 field_11240 = new class_2400("11240");
    public static final class_2400 field_11242 = new class_2400("11242");
    public static final class_2400 field_11247 = new class_2400("11247");
    public static final class_2400 field_11249 = new class_2400("11249");
    public static final class_2400 field_22246 = new class_2400("22246");
    public static final class_2400 field_22247 = new class_2400("22247");
    public static final class_2400 field_23114 = new class_2400("23114");
    public static final class_2400 field_23190 = new class_2400("23190");
    public static final class_2400 field_28013 = new class_2400("28013");
    public static final class_2400 field_29642 = new class_2400("29642");
    public static final class_2400 field_29644 = new class_2400("29644");
    public static final class_2400 field_38002 = new class_2400("38002");
    public static final class_2400 field_38908 = new class_2400("38908");
    public static final class_2400 field_47493 = new class_2400("47493");
    public static final class_2400 field_49140 = new class_2400("49140");

    private class_2398() {
    }
}
