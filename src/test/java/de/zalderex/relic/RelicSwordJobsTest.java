/*
 * Covers relic swords in a player's hands: a sword that is not bound says it is dormant, each
 * element's special cast runs for a given number of ticks, the symbiosis and amber swords change
 * mode, and every element applies its own effect on a hit. wielder joins a player whose name
 * depends on element and x, gives that player the element's sword and ticks once to bind it. mob
 * and last are the static helpers from RelicUseJobsTest. Each new scene is placed 100 blocks
 * further along x than the one before.
 */
package de.zalderex.relic;

import static de.zalderex.relic.RelicUseJobsTest.last;
import static de.zalderex.relic.RelicUseJobsTest.mob;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalderex.TestServer;
import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModEffects;
import de.zalderex.registry.ModItems;
import de.zalderex.world.RelicWorldState;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Relic swords used and swung by a player on a started server. */
class RelicSwordJobsTest {
    private static final class_1268 MAIN = class_1268.field_5808;

    @TempDir
    Path dir;

    /** A player at x holding the element's sword, bound by an inventory tick. */
    private static class_3222 wielder(MinecraftServer server, Element element, double x) {
        // The element and x go into the name so that each wielder joins as a different player.
        class_3222 player = server.join("P" + element + x);
        player.method_5814(x + 0.5, 64, 0.5);
        player.method_6122(MAIN, new class_1799(ModItems.sword(element)));
        TestServer.tick(server, 1);
        return player;
    }

    private static int amp(class_1309 mob) {
        // Returns -1 when class_1294.field_5909 is absent, so a check such as amp(m) == 1 fails
        // cleanly instead of reading a missing effect.
        return mob.method_6059(class_1294.field_5909) ? mob.method_6112(class_1294.field_5909).method_5578() : -1;
    }

    @Test
    void relicSwords() {
        MinecraftServer server = TestServer.start(dir);
        // A sword whose relic is not valid (not yet bound) says it is dormant.
        class_3222 player = server.join("Dormant");
        // A new sword stack has not had an inventory tick yet, so it is not bound.
        player.method_6122(MAIN, new class_1799(ModItems.FIRE_RELIC_SWORD));
        assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
        assertEquals("This relic is dormant.", last(player));

        // Use: the sword casts its element's powers, here the three that only swords carry, with
        // their ticking storm, chrono field and prism volley.
        record Cast(Element element, boolean sneak, double z, int ticks, BiPredicate<class_3222, class_1308> done) {}
        // Each new wielder goes 100 blocks further along x, for example 100, 200 and so on,
        // keeping each cast and its mob apart from earlier ones.
        int x = 0;
        // z is where the target zombie stands along the cast, further away for the sneaking
        // lightning and time casts. ticks is how long the power runs before done is checked: 1
        // tick for a plain use, and 40, 170 or 60 ticks for the sneaking casts.
        for (Cast cast : List.of(
                new Cast(Element.LIGHTNING, false, 4.5, 1, (p, m) -> m.method_6032() < 20 && m.method_6059(ModEffects.ELECTRIFIED)),
                new Cast(Element.LIGHTNING, true, 28.5, 40, (p, m) -> m.method_6032() < 20 && m.method_6059(ModEffects.ELECTRIFIED)),
                new Cast(Element.TIME, false, 4.5, 1, (p, m) -> m.method_6032() < 20 && m.method_6059(ModEffects.TIME_FRACTURE)),
                new Cast(Element.TIME, true, 20.5, 170, (p, m) -> m.method_6032() < 20),
                new Cast(Element.CREATION, false, 4.5, 1, (p, m) -> p.method_6059(ModEffects.PRISM_GUARD) && p.method_6067() > 0),
                new Cast(Element.CREATION, true, 4.5, 60, (p, m) -> m.method_6032() < 20))) {
            player = wielder(server, cast.element(), x += 100);
            class_1308 mob = mob(server, class_1299.field_6051, x + 0.5, cast.z());
            player.setSneaking(cast.sneak());
            assertEquals(class_1269.field_5812, server.useItem(player, MAIN), cast.toString());
            TestServer.tick(server, cast.ticks());
            assertTrue(cast.done().test(player, mob), cast.toString());
        }

        // Symbiosis: sneak-use cycles water -> fire -> air -> stone -> water; a use casts the
        // selected element's secondary power on the symbiosis cooldown.
        player = wielder(server, Element.SYMBIOSIS, x += 100);
        // Five sneak-uses go through fire, air, stone and water and then wrap around to fire, and
        // SELECTED_MODE then holds FIRE.
        player.setSneaking(true);
        for (String name : List.of("Fire", "Air", "Stone", "Water", "Fire")) {
            server.useItem(player, MAIN);
            assertEquals("Mode: " + name, last(player));
        }
        assertEquals(Element.FIRE, player.method_6047().method_58694(ModComponents.SELECTED_MODE));
        player.setSneaking(false);
        assertEquals(class_1269.field_5812, server.useItem(player, MAIN));
        assertTrue(player.method_6059(ModEffects.BLUE_FLAME_MODE));
        // A second use straight away is refused, and the message begins with the configured
        // symbiosis cooldown in seconds.
        assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
        assertTrue(last(player).startsWith("On cooldown for " + ZalderexConfig.get().symbiosisCooldownSeconds), last(player));

        // Amber: sneak-use cycles to USE, then a use spends the clump in the other hand.
        player = wielder(server, Element.AMBER, x += 100);
        // A single sneak-use takes the amber sword from its starting mode to USE.
        player.setSneaking(true);
        server.useItem(player, MAIN);
        assertEquals("Mode: Use", last(player));
        player.setSneaking(false);
        // The clump has to be in the off hand for USE to spend it; the SWARM family reaches a
        // zombie 18.5 blocks away and gives it class_1294.field_5899.
        player.method_6122(class_1268.field_5810, RelicUseJobsTest.clump(CapturedPowerFamily.SWARM));
        class_1308 target = mob(server, class_1299.field_6051, x + 0.5, 18.5);
        assertEquals(class_1269.field_5812, server.useItem(player, MAIN));
        assertTrue(target.method_6059(class_1294.field_5899));

        // Hit effects per element.
        Map<Element, Predicate<class_1308>> hits = Map.of(
                Element.FIRE, class_1308::isOnFire,
                Element.WATER, m -> amp(m) == 1 && m.method_6112(class_1294.field_5909).method_5584() == 80,
                Element.AIR, m -> m.method_18798().field_1351 == 0.35 && m.method_18798().field_1350 > 1.2,
                Element.STONE, m -> m.method_6059(class_1294.field_5901),
                Element.LIGHTNING, m -> m.method_6059(ModEffects.ELECTRIFIED),
                Element.TIME, m -> amp(m) == 1 && m.method_6112(class_1294.field_5909).method_5584() == 50,
                Element.SHADOW, m -> m.method_6059(class_1294.field_5919),
                Element.CREATION, m -> m.method_6059(class_1294.field_5912),
                Element.SYMBIOSIS, m -> m.isOnFire() && amp(m) == 2 && m.method_18798().field_1351 == 0.45,
                Element.AMBER, m -> m.activeEffects().isEmpty() && !m.isOnFire() && m.method_18798().field_1351 == 0);
        // Every Element value must have an entry in hits, or hits.get returns null and the test
        // throws; Map.of accepts at most ten pairs, and this map uses all ten. Each hit has to
        // cost the mob health as well as show the element's effect. Amber's check expects no
        // effects, no fire and no vertical motion.
        for (Element element : Element.values()) {
            player = wielder(server, element, x += 100);
            class_1308 mob = mob(server, class_1299.field_6051, x + 0.5, 1.5);
            server.attack(player, mob);
            assertTrue(mob.method_6032() < 20 && hits.get(element).test(mob), element.toString());
        }
    }

    @Test
    void destroyedRelicsLeaveSwordsDormantWithPlainHits() {
        MinecraftServer server = TestServer.start(dir);
        // The sword is bound by wielder's tick before the relics are destroyed, so the dormancy
        // comes only from the destruction.
        class_3222 player = wielder(server, Element.FIRE, 0);
        RelicWorldState.get(server).destroyRegularRelicsForever();
        assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
        assertEquals("This relic is dormant.", last(player));
        class_1308 mob = mob(server, class_1299.field_6051, 0.5, 1.5);
        server.attack(player, mob);
        // The hit still does damage, but fire's effect is not applied.
        assertTrue(mob.method_6032() < 20);
        assertFalse(mob.isOnFire());
    }

    @Test
    void shadowBlindnessWaitsPerTargetAndPlainShadowRelicsHitToo() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 player = wielder(server, Element.SHADOW, 0);
        class_1308 first = mob(server, class_1299.field_6051, 0.5, 1.5);
        class_1308 second = mob(server, class_1299.field_6051, 1.5, 1.5);
        server.attack(player, first);
        // Removing the blindness and restoring health sets up the second hit, so a missing
        // blindness afterwards can only come from the per-target wait.
        first.method_6016(class_1294.field_5919);
        first.method_6033(20);
        server.attack(player, first);
        assertFalse(first.method_6059(class_1294.field_5919));
        // The wait is per target: a different mob hit straight away still gets blindness, lasting
        // 60 ticks.
        server.attack(player, second);
        assertEquals(60, second.method_6112(class_1294.field_5919).method_5584());
        // After 160 ticks the wait on the first mob has run out, and a hit blinds it again.
        TestServer.tick(server, 160);
        first.method_6033(20);
        server.attack(player, first);
        assertTrue(first.method_6059(class_1294.field_5919));
        // The plain shadow relic carries the same melee effect.
        player.method_6122(MAIN, RelicWorldState.get(server).recover(Element.SHADOW, player));
        // The third mob stands apart from the other two and has never been hit, so no wait applies
        // to it.
        class_1308 third = mob(server, class_1299.field_6051, -0.5, 1.5);
        server.attack(player, third);
        assertTrue(third.method_6059(class_1294.field_5919));
    }
}
