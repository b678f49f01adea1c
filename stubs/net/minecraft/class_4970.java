// Stand-in for Minecraft's AbstractBlock (intermediary class_4970) and its Settings (class_2251).
package net.minecraft;

import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public static class class_2251 {
        float hardness;
        float resistance;
        ToIntFunction<class_2680> luminance = state -> 0;
        boolean dropsNothing;
        boolean air;
        boolean replaceable;
        class_5321<class_2248> key;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        public class_2251 method_42327() {
            this.dropsNothing = true;
            return this;
        }

        public class_2251 method_63500(class_5321<class_2248> key) {
            this.key = key;
            return this;
        }

        class_2251 air() {
            this.air = true;
            return this;
        }

        class_2251 replaceable() {
            this.replaceable = true;
            return this;
        }
    }
}
