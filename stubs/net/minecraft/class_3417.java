// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14700 = sound("14700");
    public static final class_3414 field_14703 = sound("14703");
    public static final class_3414 field_14737 = sound("14737");
    public static final class_3414 field_14865 = sound("14865");
    public static final class_3414 field_14931 = sound("14931");
    public static final class_3414 field_14970 = sound("14970");
    public static final class_3414 field_15013 = sound("15013");
    public static final class_3414 field_15081 = sound("15081");
    public static final class_6880.class_6883<class_3414> field_15150 = reference("15150");
    public static final class_3414 field_15177 = sound("15177");
    public static final class_3414 field_15195 = sound("15195");
    public static final class_3414 field_19197 = sound("19197");
    public static final class_6880.class_6883<class_3414> field_23060 = reference("23060");
    public static final class_3414 field_23116 = sound("23116");
    public static final class_6880.class_6883<class_3414> field_23117 = reference("23117");
    public static final class_3414 field_26980 = sound("26980");
    public static final class_3414 field_38830 = sound("38830");
    public static final class_3414 field_43154 = sound("43154");
    public static final class_3414 field_47206 = sound("47206");
    public static final class_3414 field_47207 = sound("47207");
    public static final class_3414 field_47211 = sound("47211");
    public static final class_3414 field_47723 = sound("47723");
    public static final class_3414 field_48793 = sound("48793");
    public static final class_6880.class_6883<class_3414> field_49049 = reference("49049");
    public static final class_3414 field_49785 = sound("49785");

    private class_3417() {
    }

    private static class_3414 sound(String name) {
        // Each id is minecraft:sound_ plus the field's number, not the name Minecraft registers
        // for that sound, so an id built from the real name matches none of these.
        return new class_3414(class_2960.method_60656("sound_" + name));
    }

    private static class_6880.class_6883<class_3414> reference(String name) {
        class_3414 sound = sound(name);
        return new class_6880.class_6883<>(class_5321.method_29179(class_5321.<class_3414>ofRegistry(class_2960.method_60656("sound_event")), sound.id()), sound);
    }
}
