// Stand-in for Minecraft's BossBar (intermediary class_1259) with its Color (class_1260) and Style (class_1261).
package net.minecraft;

public abstract class class_1259 {
    private class_2561 name;
    private float percent = 1.0F;
    private boolean darkenSky;

    /**
     * Minecraft's BossBar constructor also takes a UUID, colour and style, which this stub neither
     * takes nor stores.
     */
    protected class_1259(class_2561 name) {
        this.name = name;
    }

    public class_2561 name() {
        return name;
    }

    public void method_5413(class_2561 name) {
        this.name = name;
    }

    public float percent() {
        return percent;
    }

    public void method_5408(float percent) {
        this.percent = percent;
    }

    public class_1259 method_5406(boolean darkenSky) {
        this.darkenSky = darkenSky;
        return this;
    }

    public enum class_1260 {
        field_5783
    }

    public enum class_1261 {
        field_5791
    }
}
