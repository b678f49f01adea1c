// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped stack that falls until it
// lands on a block, ages and despawns after five minutes.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack;
    private int pickupDelay;

    public class_1542(class_1299<class_1542> type, class_1937 level) {
        super(type, level);
        this.stack = class_1799.field_8037;
    }

    public class_1542(class_1937 level, double x, double y, double z, class_1799 stack) {
        super(class_1299.ITEM, level);
        this.stack = stack;
        method_5814(x, y, z);
    }

    public class_1799 method_6983() {
        return stack;
    }

    public void setStack(class_1799 stack) {
        this.stack = stack;
    }

    public int method_6985() {
        return field_6012;
    }

    public void method_6988() {
        pickupDelay = 10;
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        // No drag or ground friction applies to the motion here, unlike Minecraft's item entity.
        method_18799(method_18798().method_1031(0.0, -0.04, 0.0));
        double y = method_23318() + method_18798().field_1351;
        // It lands on the top of the first non-air block below it; over none it falls on.
        for (int blockY = (int) Math.floor(method_23318()); level != null && blockY >= Math.floor(y); blockY--) {
            if (level.method_8320(class_2338.method_49637(method_23317(), blockY, method_23321())).method_26215()) continue;
            y = blockY + 1;
            method_18799(method_18798().method_18805(1.0, 0.0, 1.0));
            break;
        }
        method_5814(method_23317() + method_18798().field_1352, y, method_23321() + method_18798().field_1350);
        if (level != null && method_23318() < level.method_31607() - 64) {
            method_31472();
        } else if (field_6012 >= 6000 && !method_5655()) {
            method_31472();
        }
    }
}
