// Stand-in for Minecraft's Item (intermediary class_1792) with its Settings (class_1793) and
// TooltipContext (class_9635): default components, stack size, durability and the callbacks the
// host calls (use, inventory tick, hit, craft, tooltip).
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_1792 implements class_1935 {
    public static final Map<class_2248, class_1792> field_8003 = new HashMap<>();
    private final class_1793 settings;

    public class_1792(class_1793 settings) {
        this.settings = settings;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public Map<class_9331<?>, Object> defaultComponents() {
        return settings.components;
    }

    public int maxDamage() {
        return settings.maxDamage;
    }

    public float attackDamage() {
        return settings.attackDamage;
    }

    public String translationKey() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return (settings.blockPrefixed ? "block." : "item.") + (id == null ? "unregistered" : id.method_12836() + "." + id.method_12832());
    }

    /**
     * Always false here; the game's Item glints when the stack has enchantments.
     */
    public boolean method_7886(class_1799 stack) {
        return false;
    }

    public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, class_1304 slot) {
    }

    public void method_54465(class_1799 stack, class_1657 player) {
    }

    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    public void method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
    }

    public void method_67187(class_1799 stack, class_9635 context, class_10712 display, Consumer<class_2561> builder, class_1836 type) {
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class class_1793 {
        final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
        class_5321<class_1792> key;
        int maxCount = 64;
        int maxDamage;
        float attackDamage;
        class_1814 rarity = class_1814.field_8906;
        boolean fireproof;
        boolean blockPrefixed;

        public <T> class_1793 method_57349(class_9331<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public class_1793 method_63686(class_5321<class_1792> key) {
            this.key = key;
            return this;
        }

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /**
         * Leaves the stack size at 64; the game's max damage setting also limits stacks to one.
         */
        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        public class_1793 method_7894(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }

        public class_1793 method_24359() {
            this.fireproof = true;
            return this;
        }

        public class_1793 method_63685() {
            this.blockPrefixed = true;
            return this;
        }

        /**
         * Attack speed is ignored and no tool or attribute components are set, unlike the game's
         * sword settings.
         */
        public class_1793 method_66333(class_9886 material, float attackDamage, float attackSpeed) {
            this.maxDamage = material.durability();
            this.attackDamage = attackDamage + material.attackDamageBonus();
            return this;
        }
    }

    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {
        };
    }
}
