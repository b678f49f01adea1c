// Stand-in for Fabric API's ServerLivingEntityEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDamage> ALLOW_DAMAGE = EventFactory.createArrayBacked(AllowDamage.class, listeners -> (entity, source, amount) -> {
        for (AllowDamage l : listeners) if (!l.allowDamage(entity, source, amount)) return false;
        return true;
    });
    public static final Event<AfterDamage> AFTER_DAMAGE = EventFactory.createArrayBacked(AfterDamage.class,
            listeners -> (entity, source, base, taken, blocked) -> { for (AfterDamage l : listeners) l.afterDamage(entity, source, base, taken, blocked); });
    public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class, listeners -> (entity, source, amount) -> {
        for (AllowDeath l : listeners) if (!l.allowDeath(entity, source, amount)) return false;
        return true;
    });

    private ServerLivingEntityEvents() {
    }

    public interface AllowDamage {
        boolean allowDamage(class_1309 entity, class_1282 source, float amount);
    }

    public interface AfterDamage {
        void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    public interface AllowDeath {
        boolean allowDeath(class_1309 entity, class_1282 source, float damageAmount);
    }
}
