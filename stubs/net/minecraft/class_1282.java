// Stand-in for Minecraft's DamageSource (intermediary class_1282).
package net.minecraft;

public final class class_1282 {
    /**
     * The real DamageSource holds a registry entry of the damage type, not a bare key.
     */
    private final class_5321<class_8110> type;
    private final class_1297 source;
    private final class_1297 attacker;

    public class_1282(class_5321<class_8110> type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    public boolean method_49708(class_5321<class_8110> key) {
        return type.equals(key);
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public class_1297 getSource() {
        return source;
    }

}
