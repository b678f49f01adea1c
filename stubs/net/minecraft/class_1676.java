// Stand-in for Minecraft's ProjectileEntity (intermediary class_1676): an owned projectile that
// flies each tick and hits what it touches.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;

    protected class_1676(class_1299<?> type, class_1937 level) {
        super(type, level);
    }

    public class_1297 method_24921() {
        return owner;
    }

    public void setOwner(class_1297 owner) {
        this.owner = owner;
    }

    /** Mixin target in subclasses: what happens when the projectile hits something. */
    protected void method_7488(class_239 hit) {
    }

    @Override
    public void tick() {
        super.tick();
        class_243 next = method_73189().method_1019(method_18798());
        class_2338 pos = class_2338.method_49638(next);
        // Only a non-air block at the next position hits here; Minecraft's projectiles also hit
        // entities.
        if (level != null && !level.method_8320(pos).method_26215()) {
            method_7488(new class_239(next));
            return;
        }
        method_5814(next.field_1352, next.field_1351, next.field_1350);
        if (field_6012 > 200) method_31472();
    }

    /** Hits the projectile now where it is, as if it had touched something. */
    public void hitNow() {
        method_7488(new class_239(method_73189()));
    }
}
