/*
 * Takes regular relics out of play in two ways: by stripping every relic source from a weakened
 * player who carries all six elements, and by a one-time destruction across the whole server.
 * stealSixfold checks a RelicWorldState flag, the target's health and a per-attacker 100-tick raw
 * cooldown, then carriesAllSix; it then removes the target's relic sources and drops a glowing,
 * invulnerable shattered gem heart. destroyForever succeeds only when the state accepts the
 * destruction, then purges online players and discards matching entities in every level.
 * isRelicSource defines which stacks both paths remove.
 */
package de.zalderex.ability;

import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.DualRelicData;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;

import java.util.EnumSet;
import java.util.stream.StreamSupport;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class GemDestructionService {
    /**
     * The elements that must all be present; SYMBIOSIS is not among them.
     */
    private static final Element[] SIX = {Element.WATER, Element.FIRE, Element.AIR, Element.STONE,
            Element.AMBER, Element.SHADOW};

    private GemDestructionService() {
    }

    /**
     * Refused once regular relics are destroyed, when the target is dead, or when its health
     * exceeds max health times the threshold. For example, a threshold of 0.3 on 20 max health
     * requires health of at most 6.
     */
    public static boolean stealSixfold(class_3222 attacker, class_3222 target) {
        RelicWorldState state = RelicWorldState.get(attacker.method_51469().method_8503());
        if (state.regularRelicsDestroyed() || !target.method_5805()
                || target.method_6032() > target.method_6063() * ZalderexConfig.get().gemDestroyerHealthThreshold) {
            return false;
        }
        // The raw cooldown call comes before carriesAllSix, so it runs on every hit that passes
        // the health check, even one whose target then turns out to lack an element.
        if (!state.startRawCooldown("gem_destroyer_hit:" + attacker.method_5667(),
                attacker.method_51469().method_75260(), 100)) {
            return false;
        }
        if (!carriesAllSix(target)) return false;
        removeRelicSources(target);
        class_1799 heart = new class_1799(ModItems.SHATTERED_GEM_HEART);
        class_1542 dropped = new class_1542(target.method_51469(), target.method_23317(), target.method_23318() + 0.8,
                target.method_23321(), heart);
        // Pickup delay is set and the dropped heart glows and is made invulnerable, so it is
        // neither picked up at once nor destroyed.
        dropped.method_6988();
        dropped.method_5834(true);
        dropped.method_5684(true);
        target.method_51469().method_8649(dropped);
        target.method_51469().method_8503().method_3760().method_43514(
                class_2561.method_43469("message.zalderex.sixfold_torn_free", target.method_5476(), attacker.method_5476())
                        .method_27692(class_124.field_1064), false);
        return true;
    }

    /**
     * Returns false without touching anything when the state refuses, so the purge runs at most
     * once per accepted call. Only players in the server's player list are purged here.
     */
    public static boolean destroyForever(MinecraftServer server, class_3222 destroyer) {
        RelicWorldState state = RelicWorldState.get(server);
        if (!state.destroyRegularRelicsForever()) return false;
        for (class_3222 player : server.method_3760().method_14571()) {
            purgeInventory(player);
        }
        for (class_3218 level : server.method_3738()) {
            // A copy of the level's entities, since discarding one removes it from them.
            for (class_1297 entity : StreamSupport.stream(level.method_27909().spliterator(), false).toList()) {
                // && binds tighter than ||, so an item entity whose stack is a relic source is
                // discarded, and so is any entity carrying the zalderex_sixfold_extraction tag.
                if (entity instanceof class_1542 item && isRelicSource(item.method_6983())
                        || entity.method_5752().contains("zalderex_sixfold_extraction")) {
                    entity.method_31472();
                }
            }
        }
        server.method_3760().method_43514(class_2561.method_43469("message.zalderex.relics_destroyed_forever",
                        destroyer.method_5476()).method_27695(class_124.field_1079, class_124.field_1067),
                false);
        return true;
    }

    /**
     * Scans every inventory slot and pools the elements found. A single sixfold relic satisfies
     * the test alone, a SYMBIOSIS artifact supplies four elements and a dual relic supplies two.
     */
    public static boolean carriesAllSix(class_3222 player) {
        EnumSet<Element> found = EnumSet.noneOf(Element.class);
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            addElements(player.method_31548().method_5438(slot), found);
        }
        for (Element element : SIX) {
            if (!found.contains(element)) return false;
        }
        return true;
    }

    /**
     * Counts shattered gem hearts and captured power clumps too, so a purge also removes hearts
     * from earlier steals and any amber captures.
     */
    public static boolean isRelicSource(class_1799 stack) {
        ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
        return artifact != null && artifact.element().isRegularElement()
                || artifact != null && artifact.element() == Element.SYMBIOSIS
                || stack.method_57826(ModComponents.DUAL_RELIC)
                || stack.method_57826(ModComponents.SIXFOLD_RELIC)
                || stack.method_31574(ModItems.CAPTURED_POWER_CLUMP)
                || stack.method_31574(ModItems.SHATTERED_GEM_HEART);
    }

    /**
     * One stack can contribute through several components at once, since each component is checked
     * independently.
     */
    private static void addElements(class_1799 stack, EnumSet<Element> found) {
        if (stack.method_57826(ModComponents.SIXFOLD_RELIC)) {
            for (Element element : SIX) found.add(element);
        }
        ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
        if (artifact != null) {
            if (artifact.element() == Element.SYMBIOSIS) {
                found.add(Element.WATER);
                found.add(Element.FIRE);
                found.add(Element.AIR);
                found.add(Element.STONE);
            } else if (artifact.element().isRegularElement()) {
                found.add(artifact.element());
            }
        }
        DualRelicData dual = stack.method_58694(ModComponents.DUAL_RELIC);
        if (dual != null) {
            found.add(dual.first());
            found.add(dual.second());
        }
    }

    /**
     * Clears each matching slot by index, leaving other items in place.
     */
    private static void removeRelicSources(class_3222 player) {
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (isRelicSource(stack)) player.method_31548().method_5441(slot);
        }
    }

    private static void purgeInventory(class_3222 player) {
        removeRelicSources(player);
        player.field_7512.method_7623();
    }
}
