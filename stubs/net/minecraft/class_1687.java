// Stand-in for Minecraft's WitherSkullEntity (intermediary class_1687): explodes where it hits.
package net.minecraft;

/**
 * Only explodes on hits; the game's skull also withers entities it strikes.
 */
public class class_1687 extends class_1676 {
    public class_1687(class_1299<class_1687> type, class_1937 level) {
        super(type, level);
    }

    public class_1687(class_1937 level, class_1309 owner, class_243 direction) {
        super(class_1299.WITHER_SKULL, level);
        setOwner(owner);
        method_5814(owner.method_23317(), owner.method_23320(), owner.method_23321());
        method_18799(direction.method_1029());
    }

    @Override
    protected void method_7488(class_239 hit) {
        level.method_8537(this, method_23317(), method_23318(), method_23321(), 1.0F, false, class_1937.class_7867.field_40889);
        method_31472();
    }
}
