// Stand-in for Minecraft's WindChargeEntity (intermediary class_8956).
package net.minecraft;

public class class_8956 extends class_1676 {
    public class_8956(class_1299<class_8956> type, class_1937 level) {
        super(type, level);
    }
}
