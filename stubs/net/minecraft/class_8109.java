// Stand-in for Minecraft's DamageSources (intermediary class_8109).
package net.minecraft;

public final class class_8109 {
    /**
     * One shared instance here, while in the game each world holds its own damage sources.
     */
    public static final class_8109 INSTANCE = new class_8109();

    private static class_1282 of(String type, class_1297 source, class_1297 attacker) {
        return new class_1282(class_8111.key(type), source, attacker);
    }

    public class_1282 method_48802(class_1657 player) {
        return of("player_attack", player, player);
    }

    public class_1282 method_48812(class_1309 mob) {
        return of("mob_attack", mob, mob);
    }

    public class_1282 method_48813() {
        return of("on_fire", null, null);
    }

    public class_1282 method_48815(class_1297 source, class_1297 attacker) {
        return of("indirect_magic", source, attacker);
    }

    public class_1282 method_48818(class_1297 attacker) {
        return of("thorns", attacker, attacker);
    }

    public class_1282 method_48821(class_1297 attacker) {
        return of("sonic_boom", attacker, attacker);
    }

    public class_1282 method_48831() {
        return of("magic", null, null);
    }

    public class_1282 method_48836() {
        return of("freeze", null, null);
    }

    public class_1282 lightning() {
        return new class_1282(class_8111.field_42336, null, null);
    }

}
