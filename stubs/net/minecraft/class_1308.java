// Stand-in for Minecraft's MobEntity (intermediary class_1308): a mob with a target.
package net.minecraft;

public class class_1308 extends class_1309 {
    private class_1309 target;
    private boolean persistent;
    private boolean canPickUpLoot;

    public class_1308(class_1299<? extends class_1308> type, class_1937 level) {
        super(type, level);
    }

    public class_1309 method_5968() {
        return target;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    public void method_5971() {
        persistent = true;
    }

    /** The stand-in's loot table: every mob drops its equipment and one item. */
    @Override
    protected void dropLoot(class_3218 level) {
        super.dropLoot(level);
        level.method_8649(new class_1542(level, method_23317(), method_23318(), method_23321(), new class_1799(class_1802.field_8155)));
    }

    public void method_5952(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }
}
