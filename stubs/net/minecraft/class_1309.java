// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, absorption, status
// effects, attributes and equipment as plain state, with the host's damage and death flow.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    private float absorption;
    protected float field_6253;
    private boolean dead;

    protected class_1309(class_1299<?> type, class_1937 level) {
        super(type, level);
        for (class_6880<class_1320> attribute : class_5134.ALL) attributes.put(attribute, new class_1324(attribute));
        this.health = method_6063();
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(class_6880<class_1320> attribute) {
        return attributes.get(attribute).method_6194();
    }

    public float method_6063() {
        return (float) getAttributeValue(class_5134.field_23716);
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.clamp(health, 0.0F, method_6063());
    }

    public void method_6025(float amount) {
        if (health > 0.0F) method_6033(health + amount);
    }

    public float method_6067() {
        return absorption;
    }

    public void method_6073(float absorption) {
        // Only the lower bound is kept, whereas the real LivingEntity also clamps absorption to
        // its maximum absorption.
        this.absorption = Math.max(0.0F, absorption);
    }

    public boolean isDead() {
        return dead || health <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && !isDead();
    }

    public boolean method_6092(class_1293 effect) {
        // Always replaces an existing instance and returns true, whereas the real LivingEntity
        // merges the effect into an existing one and can refuse it.
        class_1293 old = effects.get(effect.method_5579());
        if (old != null) effect.method_5579().comp_349().removeModifiers(this);
        effects.put(effect.method_5579(), effect);
        effect.method_5579().comp_349().addModifiers(this, effect.method_5578());
        return true;
    }

    public boolean method_6016(class_6880<class_1291> effect) {
        class_1293 removed = effects.remove(effect);
        if (removed != null) effect.comp_349().removeModifiers(this);
        return removed != null;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    public class_1293 method_6112(class_6880<class_1291> effect) {
        return effects.get(effect);
    }

    public List<class_1293> activeEffects() {
        return new ArrayList<>(effects.values());
    }

    /** Ticks each active effect as the host does: applies its update when due, ends it when run out. */
    public void tickEffects() {
        if (!(level instanceof class_3218 serverLevel)) return;
        for (class_1293 effect : activeEffects()) {
            class_1291 type = effect.method_5579().comp_349();
            if (type.method_5552(effect.method_5584(), effect.method_5578()) && !type.method_5572(serverLevel, this, effect.method_5578())) {
                method_6016(effect.method_5579());
                continue;
            }
            if (!effect.tick()) method_6016(effect.method_5579());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (field_6008 > 0) field_6008--;
        tickEffects();
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public class_1304 method_32326(class_1799 stack) {
        // The slot is guessed from the item id's suffix, whereas the real LivingEntity takes it
        // from the item's equippable data.
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        String path = id == null ? "" : id.method_12832();
        if (path.endsWith("_helmet")) return class_1304.field_6169;
        if (path.endsWith("_chestplate")) return class_1304.field_6174;
        if (path.endsWith("_leggings")) return class_1304.field_6172;
        if (path.endsWith("_boots")) return class_1304.field_6166;
        return class_1304.field_6173;
    }

    /** Mixin target: whether this entity drops its loot when it dies. */
    public boolean method_27071(class_3218 level) {
        return true;
    }

    /** Mixin target: whether this entity drops experience when it dies. */
    public boolean method_6054() {
        return true;
    }

    /** Damage as the host applies it: Fabric's ALLOW_DAMAGE, the hurt cooldown, absorption, health, AFTER_DAMAGE, then death. */
    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        if (method_5655() || isDead() || isRemoved()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        float taken = amount;
        // The hurt cooldown: in its first 10 ticks only a harder hit lands, by the difference.
        if (field_6008 > 10) {
            if (amount <= field_6253) return false;
            taken = amount - field_6253;
        } else {
            field_6008 = 20;
        }
        field_6253 = amount;
        // No armor, enchantment or resistance reduction comes before absorption here, unlike the
        // real damage path.
        float absorbed = Math.min(absorption, taken);
        absorption -= absorbed;
        taken -= absorbed;
        health = Math.max(0.0F, health - taken);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, taken, false);
        if (health <= 0.0F && !dead) {
            if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
                if (health <= 0.0F) health = 1.0F;
                return true;
            }
            dead = true;
            onDeath(level, source);
        }
        return true;
    }

    /** What dying does: loot and experience where allowed, then the entity leaves its level. */
    protected void onDeath(class_3218 level, class_1282 source) {
        if (method_27071(level)) dropLoot(level);
        // A fixed 5 for every entity, whereas the real amount depends on the entity.
        if (method_6054()) level.dropExperience(this, 5);
        method_31472();
    }

    protected void dropLoot(class_3218 level) {
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = method_6118(slot);
            if (!stack.method_7960()) {
                level.method_8649(new class_1542(level, method_23317(), method_23318(), method_23321(), stack.method_7972()));
                method_5673(slot, class_1799.field_8037);
            }
        }
    }
}
