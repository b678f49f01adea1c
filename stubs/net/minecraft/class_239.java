// Stand-in for Minecraft's HitResult (intermediary class_239).
package net.minecraft;

public class class_239 {
    private final class_243 pos;

    public class_239(class_243 pos) {
        this.pos = pos;
    }

}
