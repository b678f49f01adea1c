/*
 * Uses relic powers the way a player would on a started server: the plain use and sneaking use for
 * each of five elements, then their cooldowns, amber's capture and spending of mob powers, the
 * silent refusals, and allies joining the caster's team. The static helpers mob, last, tagged and
 * clump are shared with RelicSwordJobsTest; mob places entities at y 64 in the level returned by
 * method_30002, and tagged counts entities in that level by tag. Relics that must work come from
 * RelicWorldState.recover, and a fresh stack stands for a relic that is not bound.
 */
package de.zalderex.relic;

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

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_268;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Relic powers used as a player uses them on a started server. */
class RelicUseJobsTest {
    private static final class_1268 MAIN = class_1268.field_5808;
    private static final class_1268 OFF = class_1268.field_5810;

    @TempDir
    Path dir;

    static class_1308 mob(MinecraftServer server, class_1299<class_1308> type, double x, double z) {
        class_1308 mob = type.method_5883(server.method_30002(), class_3730.field_16467);
        // Every mob stands at height 64, the same height at which the tests place their players.
        mob.method_5814(x, 64, z);
        server.method_30002().method_8649(mob);
        return mob;
    }

    static String last(class_3222 player) {
        // Returns the text of the player's latest message; this throws when the player has
        // received none.
        return player.messages().get(player.messages().size() - 1).getString();
    }

    static long tagged(MinecraftServer server, String tag) {
        // Counts every entity in the level whose method_5752 set contains the tag, for example
        // allies or projectiles summoned by amber.
        return server.method_30002().entities().stream().filter(e -> e.method_5752().contains(tag)).count();
    }

    @Test
    void relicUse() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        int x = 0;
        // Each element's primary, then its sneaking secondary (ticking powers run 40 ticks), then a
        // refused primary inside its cooldown.
        for (Element element : List.of(Element.WATER, Element.FIRE, Element.AIR, Element.STONE, Element.SHADOW)) {
            class_3222 player = server.join("P" + element);
            // Each element's player stands 100 blocks further along x, so the five scenes stay
            // apart.
            player.method_5814((x += 100) + 0.5, 64, 0.5);
            player.method_6122(MAIN, state.recover(element, player));
            for (boolean sneak : List.of(false, true)) {
                // A new zombie four blocks ahead for each use, so the sneaking check never sees an
                // effect left by the plain use.
                class_1308 mob = mob(server, class_1299.field_6051, x + 0.5, 4.5);
                player.setSneaking(sneak);
                assertEquals(class_1269.field_5812, server.useItem(player, MAIN), element + " " + sneak);
                // Runs 40 ticks after every use so powers that tick have time to finish before the
                // checks.
                TestServer.tick(server, 40);
                boolean hurt = mob.method_6032() < 20;
                boolean done = switch (element) {
                    case WATER -> mob.method_6059(sneak ? ModEffects.FROZEN : ModEffects.ABYSSAL_PRESSURE);
                    case FIRE -> hurt && (sneak ? mob.method_6059(ModEffects.SOUL_BURN) && player.method_6059(ModEffects.BLUE_FLAME_MODE) : mob.isOnFire());
                    case AIR -> sneak ? hurt : mob.method_6059(ModEffects.WEIGHTLESS);
                    case STONE -> sneak ? hurt : player.method_6059(ModEffects.THORN_GUARD);
                    // This branch covers SHADOW, the only element left in the list.
                    default -> hurt && mob.method_6059(ModEffects.SHADOW_BLACKOUT);
                };
                assertTrue(done, element + " sneak=" + sneak);
                // method_31472 takes the zombie out before the next iteration spawns its own.
                mob.method_31472();
            }
            player.setSneaking(false);
            // A third plain use comes within the cooldown started by the first one and is refused.
            assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
            assertTrue(last(player).startsWith("On cooldown for "), last(player));
        }

        // Amber: sneak-use cycles the mode; ABSORB takes a weakened mob into a clump; USE spends it.
        class_3222 player = server.join("Amber");
        // x 1000.5 puts the amber scene past the element scenes, which end at 500.
        player.method_5814(1000.5, 64, 0.5);
        class_1799 amber = state.recover(Element.AMBER, player);
        player.method_6122(MAIN, amber);
        player.setSneaking(true);
        // Two sneak-uses switch from the starting mode to USE and then back to ABSORB.
        server.useItem(player, MAIN);
        assertEquals(AmberMode.USE, amber.method_58694(ModComponents.AMBER_MODE));
        assertEquals("Mode: Use", last(player));
        server.useItem(player, MAIN);
        assertEquals("Mode: Absorb", last(player));
        player.setSneaking(false);
        class_1308 zombie = mob(server, class_1299.field_6051, 1000.5, 4.5);
        // Health 5 makes the zombie weakened enough to be captured.
        zombie.method_6033(5);
        assertEquals(class_1269.field_5812, server.useItem(player, MAIN));
        assertFalse(zombie.method_5805());
        // The captured clump lands in inventory slot 1 and records the UNDEAD family and the
        // zombie's id.
        class_1799 clump = player.method_31548().method_5438(1);
        assertEquals(ModItems.CAPTURED_POWER_CLUMP, clump.method_7909());
        assertEquals(new CapturedMobPower(CapturedPowerFamily.UNDEAD, "minecraft:zombie"), clump.method_58694(ModComponents.CAPTURED_MOB_POWER));
        assertEquals("Captured power: Undead Power", last(player));
        // Sets the mode directly on the component instead of cycling it with sneak-uses.
        amber.method_57379(ModComponents.AMBER_MODE, AmberMode.USE);
        player.method_6122(OFF, clump);
        assertEquals(class_1269.field_5812, server.useItem(player, MAIN));
        // Spending the UNDEAD clump summons five tagged allies, and the next use reports a
        // cooldown beginning with 16.
        assertEquals(5, tagged(server, "zalderex_amber_ally"));
        assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
        assertTrue(last(player).startsWith("On cooldown for 16"), last(player));
        // 400 ticks later none of the tagged allies remain.
        TestServer.tick(server, 400);
        assertEquals(0, tagged(server, "zalderex_amber_ally"));
    }

    @Test
    void invalidRelicsFailSilentlyAndLegacyRelicsPass() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 player = server.join("Steve");
        player.method_6122(MAIN, state.recover(Element.LIGHTNING, player));
        // Lightning and symbiosis relics used plainly give field_5811 rather than field_5814.
        assertEquals(class_1269.field_5811, server.useItem(player, MAIN));
        player.method_6122(MAIN, state.recover(Element.SYMBIOSIS, player));
        assertEquals(class_1269.field_5811, server.useItem(player, MAIN));
        // A fresh relic that no inventory tick has bound yet.
        player.method_6122(MAIN, new class_1799(ModItems.AIR_RELIC));
        // An air relic that is not bound, and a bound one after destruction, are both refused
        // without casting WEIGHTLESS. The final check confirms that neither refusal sent a
        // message.
        assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
        assertFalse(player.method_6059(ModEffects.WEIGHTLESS));
        player.method_6122(MAIN, state.recover(Element.AIR, player));
        state.destroyRegularRelicsForever();
        assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
        assertFalse(player.method_6059(ModEffects.WEIGHTLESS));
        assertTrue(player.messages().isEmpty());
    }

    @Test
    void amberCaptureRefusalsFamiliesAndPerFamilyCooldowns() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 player = server.join("Steve");
        class_1799 amber = RelicWorldState.get(server).recover(Element.AMBER, player);
        player.method_6122(MAIN, amber);
        class_1308 skeleton = mob(server, class_1299.field_6076, 0.5, 4.5);
        // At full health the skeleton cannot be captured and stays alive.
        assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
        assertEquals("Capture failed: aim at a weakened mob.", last(player));
        assertTrue(skeleton.method_5805());
        // wither_skeleton also contains "skeleton": the WITHER rule must win over UNDEAD.
        skeleton.method_6033(2);
        server.useItem(player, MAIN);
        assertEquals(CapturedPowerFamily.WITHER, player.method_31548().method_5438(1).method_58694(ModComponents.CAPTURED_MOB_POWER).family());
        amber.method_57379(ModComponents.AMBER_MODE, AmberMode.USE);
        // With USE selected and no clump in the off hand, the use is refused with a hint.
        assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
        assertEquals("Hold a captured power in your other hand.", last(player));
        player.method_6122(OFF, player.method_31548().method_5441(1));
        assertEquals(class_1269.field_5812, server.useItem(player, MAIN));
        // The WITHER clump fires three tagged projectiles.
        assertEquals(3, tagged(server, "zalderex_amber_projectile"));
        class_1799 wither = player.method_6079();
        player.method_6122(OFF, clump(CapturedPowerFamily.SWARM));
        // A SWARM clump still works while WITHER is cooling down, and WITHER is then refused, so
        // each family has its own cooldown.
        assertEquals(class_1269.field_5812, server.useItem(player, MAIN));
        player.method_6122(OFF, wither);
        assertEquals(class_1269.field_5814, server.useItem(player, MAIN));
        assertTrue(last(player).startsWith("On cooldown for"), last(player));
        player.method_6122(OFF, clump(CapturedPowerFamily.STORM));
        // STORM also works, and field_6037 is set on the player afterwards.
        assertEquals(class_1269.field_5812, server.useItem(player, MAIN));
        assertTrue(player.field_6037, "the storm dash is sent to the client");
    }

    /**
     * Builds a clump for any family without capturing a mob, so a test can spend that family
     * directly.
     */
    static class_1799 clump(CapturedPowerFamily family) {
        class_1799 clump = new class_1799(ModItems.CAPTURED_POWER_CLUMP);
        clump.method_57379(ModComponents.CAPTURED_MOB_POWER, new CapturedMobPower(family, "minecraft:x"));
        return clump;
    }

    @Test
    void amberAlliesJoinTheCastersTeamAndFriendlyFireHitsTeammates() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 caster = server.join("Caster"), mate = server.join("Mate");
        mate.method_5814(0.5, 64, 2.5);
        // Caster and Mate join the team "red", which makes Mate a teammate of the UNDEAD allies as
        // well.
        class_268 team = server.method_3845().method_1171("red");
        server.method_3845().method_1172("Caster", team);
        server.method_3845().method_1172("Mate", team);
        class_1799 amber = RelicWorldState.get(server).recover(Element.AMBER, caster);
        amber.method_57379(ModComponents.AMBER_MODE, AmberMode.USE);
        caster.method_6122(MAIN, amber);
        caster.method_6122(OFF, clump(CapturedPowerFamily.UNDEAD));
        server.useItem(caster, MAIN);
        // The allies are collected right after the UNDEAD use, before the BEAST cast that follows.
        List<class_1309> allies = server.method_30002().entities().stream()
                .filter(e -> e.method_5752().contains("zalderex_amber_ally")).map(e -> (class_1309) e).toList();
        // friendlyFire is set on the object returned by ZalderexConfig.get(), and the finally
        // resets it to false even if the use throws.
        ZalderexConfig.get().friendlyFire = true;
        try {
            caster.method_6122(OFF, clump(CapturedPowerFamily.BEAST));
            server.useItem(caster, MAIN);
        } finally {
            ZalderexConfig.get().friendlyFire = false;
        }
        assertTrue(mate.method_6032() < 20.0F, "friendly fire hits a teammate");
        // All five allies are on the caster's team by method_5722 and still have method_6032 equal
        // to method_6063, so the BEAST cast hit the teammate Mate but left the allies unharmed.
        assertEquals(5, allies.stream().filter(ally -> caster.method_5722(ally) && ally.method_6032() == ally.method_6063()).count());
    }
}
