/*
 * Checks, on a test server started in a temporary directory, what happens to relics when a player
 * dies and when a relic stack lies loose in a level. One helper lists the class_1542 entities in a
 * level, one counts inventory stacks whose ARTIFACT component has a given element, and one spawns
 * a class_1542 holding a stack at x 3, z 3 and a chosen height. Each test starts its own server
 * and reads RelicWorldState.get(server), which hands out bound relics through recover and reports
 * how many relics each element's vault holds.
 */
package de.zalderex.relic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalderex.TestServer;
import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.world.RelicWorldState;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Relics through death and respawn, and dropped relics going back to their vaults. */
class DeathReturnJobsTest {
    /**
     * JUnit injects a new temporary directory, which every test passes to TestServer.start.
     */
    @TempDir
    Path dir;

    /**
     * Takes a snapshot of the class_1542 entities in the level at the moment of the call, so
     * callers query again after a death or a tick instead of reusing an old list.
     */
    private static List<class_1542> items(class_3218 level) {
        return level.entities().stream().filter(e -> e instanceof class_1542).map(e -> (class_1542) e).toList();
    }

    /**
     * Reads every inventory index from 0 up to, but not including, method_5439(). A stack counts
     * only when its ARTIFACT component is present and has the given element, so plain items and
     * relics of other elements are never counted.
     */
    private static long relicsIn(class_3222 player, Element element) {
        return IntStream.range(0, player.method_31548().method_5439()).mapToObj(player.method_31548()::method_5438)
                .filter(s -> s.method_58694(ModComponents.ARTIFACT) != null && s.method_58694(ModComponents.ARTIFACT).element() == element).count();
    }

    /**
     * Adds the entity to the level with method_8649 and returns it, so a test can later check its
     * height or whether it was removed.
     */
    private static class_1542 drop(class_3218 level, double y, class_1799 stack) {
        class_1542 item = new class_1542(level, 3, y, 3, stack);
        level.method_8649(item);
        return item;
    }

    @Test
    void relicsKeptThroughAMobDeathAndHandedBackOnRespawn() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        class_3222 player = server.join("Keeper");
        // recover issues a water relic bound to this player, which is the kind of relic that
        // should survive the death.
        player.method_31548().method_5447(2, RelicWorldState.get(server).recover(Element.WATER, player));
        class_1799 stale = new class_1799(ModItems.FIRE_RELIC);
        // This ARTIFACT data is built by hand rather than issued by recover, and the drop count
        // below treats it as an invalid relic.
        stale.method_57379(ModComponents.ARTIFACT, new ArtifactData(Element.FIRE, 99, Optional.empty()));
        player.method_31548().method_5447(3, stale);
        // A plain item, so there is at least one non-relic stack that must drop.
        player.method_31548().method_5447(4, new class_1799(class_1802.field_8477));
        class_1308 zombie = class_1299.field_6051.method_5883(level, class_3730.field_16467);
        level.method_8649(zombie);
        // The 100 damage from a zombie source is far above the player's health, so this is a death
        // caused by a mob and not by another player.
        player.method_64397(level, level.method_48963().method_48812(zombie), 100.0F);
        assertTrue(player.isDead());
        assertEquals(0, relicsIn(player, Element.WATER));
        // Two drops means the plain item and the hand-built fire relic; the valid water relic is
        // held back and does not drop.
        assertEquals(2, items(level).size(), "the diamond and the invalid relic drop");
        assertTrue(items(level).stream().noneMatch(i -> i.method_6983().method_31574(ModItems.WATER_RELIC)));
        // respawn returns a new player object, so the inventory is checked on fresh: the water
        // relic comes back and the invalid fire relic does not.
        class_3222 fresh = server.respawn(player);
        assertEquals(1, relicsIn(fresh, Element.WATER));
        assertEquals(0, relicsIn(fresh, Element.FIRE));
    }

    @Test
    void pvpDeathDropsRelicsGlowing() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        class_3222 killer = server.join("Killer"), victim = server.join("Victim");
        victim.method_31548().method_5447(2, RelicWorldState.get(server).recover(Element.AIR, victim));
        killer.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8477));
        // Health is set to 1 so the single attack below is enough to kill.
        victim.method_6033(1.0F);
        server.attack(killer, victim);
        assertTrue(victim.isDead());
        // When the killer is a player, the relic drops into the world glowing instead of being
        // kept.
        assertTrue(items(level).stream().anyMatch(i -> i.method_6983().method_31574(ModItems.AIR_RELIC) && i.isGlowing()));
        // Unlike the mob death above, nothing is handed back on respawn.
        assertEquals(0, relicsIn(server.respawn(victim), Element.AIR));
    }

    @Test
    void droppedRelicInTheVoidOrLeftTooLongGoesBackToItsVault() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 player = server.join("Dropper");
        // A height of -80 puts this relic in the void, while the one at 66 falls and comes to rest
        // on the ground.
        class_1542 inVoid = drop(level, -80, state.recover(Element.WATER, player));
        class_1542 onGround = drop(level, 66, state.recover(Element.FIRE, player));
        // After N - 2 ticks, where N is artifactReturnTicks, the void relic is already back in its
        // vault but the relic on the ground is not, so falling into the void returns a relic
        // early.
        TestServer.tick(server, ZalderexConfig.get().artifactReturnTicks - 2);
        assertTrue(inVoid.isRemoved());
        assertEquals(1, state.vaultCount(Element.WATER));
        assertEquals(64.0, onGround.method_23318(), "it lies on the ground");
        assertEquals(0, state.vaultCount(Element.FIRE));
        // One more tick, N - 1 in all, and the relic on the ground is also returned.
        TestServer.tick(server, 1);
        assertTrue(onGround.isRemoved());
        assertEquals(1, state.vaultCount(Element.FIRE));
    }

    @Test
    void returnedSixfoldDualAndSymbiosisFillEveryVaultTheyHold() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        RelicWorldState state = RelicWorldState.get(server);
        // A sixfold relic with no components, a dual sword holding lightning and time, a symbiosis
        // relic and a plain item all fall into the void together.
        drop(level, -80, new class_1799(ModItems.SIXFOLD_RELIC));
        class_1799 dual = new class_1799(ModItems.DUAL_RELIC_SWORD);
        dual.method_57379(ModComponents.DUAL_RELIC, new DualRelicData(Element.LIGHTNING, Element.TIME, 0));
        drop(level, -80, dual);
        drop(level, -80, state.recover(Element.SYMBIOSIS, server.join("White")));
        class_1542 plain = drop(level, -80, new class_1799(class_1802.field_8477));
        TestServer.tick(server, 1);
        // The expected counts are consistent with the sixfold counting toward water, fire, air,
        // stone, amber and shadow, the symbiosis relic adding water, fire, air and stone a second
        // time, and the dual sword adding lightning and time. That gives 2, 2, 2, 2 for the first
        // four elements, 1 for the next four, and 0 for creation.
        int[] expected = {2, 2, 2, 2, 1, 1, 1, 1, 0};
        Element[] elements = {Element.WATER, Element.FIRE, Element.AIR, Element.STONE, Element.AMBER, Element.SHADOW,
                Element.LIGHTNING, Element.TIME, Element.CREATION};
        for (int i = 0; i < elements.length; i++) assertEquals(expected[i], state.vaultCount(elements[i]), elements[i].toString());
        // The plain item is still there after the same tick, so only relic stacks are taken back
        // to vaults.
        assertFalse(plain.isRemoved());
    }
}
