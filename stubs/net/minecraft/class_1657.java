// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): inventory-backed equipment,
// abilities, messages and dropping items.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    public class_1703 field_7512 = new class_1703();
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();

    protected class_1657(class_1299<?> type, class_1937 level) {
        super(type, level);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return inventory.method_5438(class_1661.slotOf(slot, inventory.method_67532()));
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        inventory.method_5447(class_1661.slotOf(slot, inventory.method_67532()), stack);
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** Drops the stack in front of the player as an item entity; null for an empty stack. */
    public class_1542 method_7328(class_1799 stack, boolean throwRandomly) {
        if (stack.method_7960()) return null;
        // throwRandomly is ignored and no throw motion is given; Minecraft tosses the item
        // forward.
        class_1542 item = new class_1542(level, method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6988();
        level.method_8649(item);
        return item;
    }
}
