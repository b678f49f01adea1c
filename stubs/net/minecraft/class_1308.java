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

    public boolean isPersistent() {
        return persistent;
    }

    public void method_5952(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }
}
