/*
 * Exercises the shrine systems end to end on a TestServer: each test starts a server in its own
 * temporary directory, joins a player, and then acts only through block clicks, inventory edits
 * and server ticks. Assertions read the shared RelicWorldState, the player's newest chat messages
 * and inventory counts. Several tests skip ahead by writing a ShrineRecord through setShrine, so
 * that write has to come before the click or tick that is meant to see it. The static helpers kill
 * tagged mobs, tick until a condition holds, count relics or items over slots 0 to 40, and compute
 * chamber room and vault positions from a shrine centre.
 */
package de.zalderex.shrine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalderex.TestServer;
import de.zalderex.registry.ModBlocks;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;
import de.zalderex.world.ShrineRecord;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.minecraft.class_9291;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Shrine trials (combat and legacy layouts), ascendant chambers, the cactus arena reset and the compass, through clicks and ticks. */
class ShrineJobsTest {
    /**
     * Every useBlock click and every held-item change in these tests goes through this one hand,
     * so the item a test puts there is the item the click uses.
     */
    static final class_1268 HAND = class_1268.field_5808;
    /**
     * JUnit supplies a new directory for each test method, so every TestServer.start(dir) begins
     * from a fresh world with freshly placed shrines.
     */
    @TempDir
    Path dir;

    /**
     * Searches a box spanning ±100000 blocks horizontally and ±500 vertically, so any tagged mob
     * in the loaded level is found wherever it spawned, and hits each match for 1e7 damage. It
     * returns how many mobs matched, which lets tests assert wave sizes such as 3 guardians or a
     * finale of 4.
     */
    static int kill(class_3218 level, String tag) {
        var mobs = level.method_8390(class_1308.class, new class_238(-1e5, -500, -1e5, 1e5, 500, 1e5), m -> m.method_5805() && m.method_5752().contains(tag));
        mobs.forEach(m -> m.method_64397(level, level.method_48963().method_48831(), 1e7F));
        return mobs.size();
    }

    /** Ticks (killing every mob of the tag as it appears) until done holds; fails after max ticks. */
    static void runUntil(MinecraftServer server, String tag, BooleanSupplier done, int max) {
        // The condition is checked before each tick, so one that already holds costs no ticks.
        // Killing right after each tick clears a wave in the same tick it spawns, which is what
        // lets trials advance. Callers pass the tag "none" when they only want ticks and no kills.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            TestServer.tick(server, 1);
            kill(server.method_30002(), tag);
        }
        assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
    }

    /**
     * Counts slots holding an ARTIFACT of the element, not the items inside them, across all 41
     * inventory slots. A stack of two relics would therefore count as 1.
     */
    static int relics(class_3222 player, Element element) {
        int n = 0;
        for (int slot = 0; slot < 41; slot++) {
            ArtifactData data = player.method_31548().method_5438(slot).method_58694(ModComponents.ARTIFACT);
            if (data != null && data.element() == element) n++;
        }
        return n;
    }

    /**
     * Adds 0.5 to x and z but leaves y unchanged, which puts the player in the horizontal centre
     * of pos, standing at its base height.
     */
    static void at(class_3222 player, class_2338 pos) {
        player.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    /**
     * Throws if the player has no messages yet, so tests call it only after an action that is
     * expected to report something.
     */
    static String last(class_3222 player) {
        return player.messages().get(player.messages().size() - 1).getString();
    }

    /**
     * Turns the shrine record's stored long position (see ShrineRecord.position) into a block
     * position. Offsets such as method_10086(2) for the altar core are taken from this point.
     */
    static class_2338 center(RelicWorldState state, Element element) {
        return class_2338.method_10092(state.shrine(element).position());
    }

    @Test
    void shrineTrialWavesToClaimAndVaultReturn() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 hero = server.join("Hero");
        class_2338 c = center(state, Element.WATER);
        for (int y = 1; y <= 6; y++) assertTrue(server.method_30002().method_8320(c.method_10069(21, y, 0)).method_26215(), "the wall's opening at y " + y);
        at(hero, c.method_10084());
        // The player stands one block above the centre while clicking the core two blocks above
        // it; the trial starts from this click alone.
        server.useBlock(hero, c.method_10086(2), HAND);
        assertTrue(hero.messages().stream().anyMatch(m -> m.getString().equals("The Water trial has begun!")));
        // Nothing is killed during these 80 ticks, so the first wave is still alive. That living
        // wave keeps phase and progress at 0.
        TestServer.tick(server, 80);
        ShrineRecord waiting = state.shrine(Element.WATER);
        assertTrue(waiting.guardianSpawned() && waiting.phase() == 0 && waiting.progress() == 0, "a living wave holds the trial");
        // Exactly three trial mobs make up the first wave. Killing them here lets runUntil take
        // over the later waves.
        assertEquals(3, kill(server.method_30002(), "zalderex_trial"));
        runUntil(server, "zalderex_trial", () -> state.shrine(Element.WATER).unlocked(), 1500);
        assertEquals("The relic is ready. Use the altar to claim it.", last(hero));
        // On an unlocked shrine the same click claims the relic instead of starting a trial.
        server.useBlock(hero, c.method_10086(2), HAND);
        assertEquals(1, relics(hero, Element.WATER));
        assertTrue(state.shrine(Element.WATER).completed());
        // Once the shrine is completed, further clicks hand out vault relics: one deposit gives a
        // second relic, empties the vault and reports "0 left".
        state.depositToVault(Element.WATER, 1);
        server.useBlock(hero, c.method_10086(2), HAND);
        assertEquals(2, relics(hero, Element.WATER));
        assertEquals(0, state.vaultCount(Element.WATER));
        assertEquals("Claimed a Water relic from the vault (0 left).", last(hero));
    }

    @Test
    void unlockedRelicWaitsForAFreeSlotVaultDropsAndClaimsOnce() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 hero = server.join("Hero");
        class_2338 core = center(state, Element.WATER).method_10086(2);
        // Writes a started record unlocked at phase 5 straight into the state, which skips the
        // whole trial.
        state.setShrine(Element.WATER, state.shrine(Element.WATER).start(0L).unlockAtPhase(5));
        // Fills main slots 0 to 35 with the same item so the claimed relic has no free slot.
        for (int slot = 0; slot < 36; slot++) hero.method_31548().method_5447(slot, new class_1799(class_1802.field_8477));
        // With no free slot the claim is held back: the shrine stays unlocked but not completed.
        server.useBlock(hero, core, HAND);
        assertTrue(state.shrine(Element.WATER).unlocked() && !state.shrine(Element.WATER).completed());
        state.depositToVault(Element.WATER, 1);
        // The vault claim does not wait like the shrine relic does. It takes the vault to 0 and
        // drops the relic as an item entity next to the full inventory.
        server.useBlock(hero, core, HAND);
        assertEquals(0, state.vaultCount(Element.WATER));
        assertTrue(server.method_30002().entities().stream().anyMatch(e -> e instanceof class_1542 item
                && item.method_6983().method_58694(ModComponents.ARTIFACT) != null), "full inventory: the vault relic is dropped");
        // Emptying slot 0 frees exactly one slot, which is enough for the held-back shrine relic.
        hero.method_31548().method_5447(0, class_1799.field_8037);
        server.useBlock(hero, core, HAND);
        assertEquals(1, relics(hero, Element.WATER));
        assertTrue(state.shrine(Element.WATER).completed());
        // A repeat click only reports that the relic was claimed, and the relic count stays at 1.
        server.useBlock(hero, core, HAND);
        assertEquals("This shrine's relic has already been claimed.", last(hero));
        assertEquals(1, relics(hero, Element.WATER));
    }

    @Test
    void amberTrialStartsWithItsCombatObjective() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 hero = server.join("Hero");
        server.useBlock(hero, center(RelicWorldState.get(server), Element.AMBER).method_10086(2), HAND);
        // The combat layout reports its anchor and wave objective as soon as the click happens,
        // with no ticks needed.
        assertEquals("Amber trial: anchor 1 of 4, wave 1 of 4.", last(hero));
    }

    @Test
    void legacyLayoutRuneStepsCheckpointsAndGuardians() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 hero = server.join("Hero");
        class_2338 c = center(state, Element.WATER);
        // Layout version 1 has to be set before the click that starts the trial, or the trial
        // begins with the combat layout instead of runes.
        state.setShrine(Element.WATER, state.shrine(Element.WATER).withLayoutVersion(1));
        at(hero, c.method_10084());
        server.useBlock(hero, c.method_10086(2), HAND);
        assertEquals("Water trial: activate rune 1 of 4.", last(hero));
        // The player waits at the centre, off every rune, so 40 ticks must not move progress.
        TestServer.tick(server, 40);
        assertEquals(0, state.shrine(Element.WATER).progress(), "no step without standing on the rune");
        // There are eight rune offsets: the first four sit 12 blocks out along the axes, the
        // second four are diagonal spots. They are visited in this exact order because each must
        // be the next rune.
        int[][] steps = {{-12, 1, 0}, {0, 1, 12}, {12, 1, 0}, {0, 1, -12}, {-15, 1, -6}, {-5, 1, 6}, {5, 1, -6}, {15, 1, 6}};
        for (int i = 0; i < steps.length; i++) {
            // A copy of i that does not change, so the lambda can capture it.
            int step = i;
            at(hero, c.method_10069(steps[i][0], steps[i][1], steps[i][2]));
            // The condition counts four steps per phase. Step index 4 therefore waits until
            // phase*4+progress exceeds 4, for example phase 1 with progress 1.
            runUntil(server, "none", () -> state.shrine(Element.WATER).phase() * 4 + state.shrine(Element.WATER).progress() > step, 200);
        }
        assertEquals("Water trial: defeat the guardians (1 of 4).", last(hero));
        // Back at the centre, the guardian phase spawns its mobs within 100 ticks.
        at(hero, c.method_10084());
        runUntil(server, "none", () -> state.shrine(Element.WATER).guardianSpawned(), 100);
        // Three guardians make up this stage. Once they die, the trial unlocks without any further
        // runUntil kills.
        assertEquals(3, kill(server.method_30002(), "zalderex_trial"));
        runUntil(server, "none", () -> state.shrine(Element.WATER).unlocked(), 100);
        server.useBlock(hero, c.method_10086(2), HAND);
        assertEquals(1, relics(hero, Element.WATER));
    }

    @Test
    void legacyFireRunesAreLitWithFlintOrFireCharge() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 hero = server.join("Hero");
        // Permission level 4 is needed for the zalderex shrine command used on the next line.
        hero.setPermissionLevel(4);
        server.runCommand(server.playerSource(hero), "zalderex shrine place fire");
        class_2338 c = center(state, Element.FIRE);
        // The fire shrine is switched to layout version 1 after it is placed and before the
        // trial-starting click.
        state.setShrine(Element.FIRE, state.shrine(Element.FIRE).withLayoutVersion(1));
        server.useBlock(hero, c.method_10086(2), HAND);
        // The first fire rune sits at (-9, 1, -9) from the centre.
        class_2338 rune0 = c.method_10069(-9, 1, -9);
        at(hero, rune0);
        TestServer.tick(server, 40);
        // Standing on a fire rune does nothing; it has to be clicked with an item.
        assertEquals(0, state.shrine(Element.FIRE).progress(), "fire runes are not solved by standing");
        hero.method_6122(HAND, new class_1799(class_1802.field_8884));
        // A click at the far corner (9, 1, 9) while holding the first item returns
        // class_1269.field_5811 and does not count as a rune.
        assertEquals(class_1269.field_5811, server.useBlock(hero, c.method_10069(9, 1, 9), HAND), "a click far from the next rune passes");
        // A click on rune0 returns class_1269.field_5812 and turns that block into
        // class_2246.field_10036.
        assertEquals(class_1269.field_5812, server.useBlock(hero, rune0, HAND));
        assertTrue(server.method_30002().method_8320(rune0).method_27852(class_2246.field_10036));
        // The second item is given as a stack of 2 so the test can check that exactly one is spent
        // on the rune at (9, 1, -9).
        hero.method_6122(HAND, new class_1799(class_1802.field_8814, 2));
        assertEquals(class_1269.field_5812, server.useBlock(hero, c.method_10069(9, 1, -9), HAND));
        assertEquals(1, hero.method_6047().method_7947());
        // Two lit runes give progress 2, one for each item type.
        assertEquals(2, state.shrine(Element.FIRE).progress());
    }

    /**
     * Rooms come in four wings of three. room / 3 picks the direction (+x, +z, -x, then -z for
     * index 9 and up), and room % 3 steps 14 blocks outward and 9 blocks up. Example: room 5 has d
     * = 22 + 2*14 = 50 and y = 18, so it lies at c + (0, 18, 50).
     */
    static class_2338 room(class_2338 c, int room) {
        int d = 22 + room % 3 * 14, y = room % 3 * 9;
        return switch (room / 3) { case 0 -> c.method_10069(d, y, 0); case 1 -> c.method_10069(0, y, d); case 2 -> c.method_10069(-d, y, 0); default -> c.method_10069(0, y, -d); };
    }

    /**
     * Each vault lies beyond the outermost room of its wing (index vault*3+2): 5 blocks further
     * out along that wing and 1 block up. Example: vault 1 is room 5 plus (0, 1, 5), which is c +
     * (0, 19, 55). A vault outside 0 to 3 throws because the out table has four rows.
     */
    static class_2338 vault(class_2338 c, int vault) {
        int[][] out = {{5, 0}, {0, 5}, {-5, 0}, {0, -5}};
        return room(c, vault * 3 + 2).method_10069(out[vault][0], 1, out[vault][1]);
    }

    /**
     * Unlike relics, this adds up stack sizes, so it counts items rather than slots.
     */
    static int count(class_3222 player, class_1792 item) {
        int n = 0;
        for (int slot = 0; slot < 41; slot++) if (player.method_31548().method_5438(slot).method_31574(item)) n += player.method_31548().method_5438(slot).method_7947();
        return n;
    }

    @Test
    void ascendantChamberRoomsVaultsAndFinale() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 hero = server.join("Hero");
        hero.setPermissionLevel(4);
        server.runCommand(server.playerSource(hero), "zalderex shrine place lightning");
        class_2338 c = center(state, Element.LIGHTNING);
        // Placing the shrine puts a lightning spawn anchor at each of the 12 room positions that
        // room computes.
        for (int r = 0; r < 12; r++) assertTrue(server.method_30002().method_8320(room(c, r)).method_27852(ModBlocks.spawnAnchor(Element.LIGHTNING)), "room " + r + "'s anchor");
        for (int r = 0; r < 12; r++) {
            int bit = 1 << r;
            at(hero, room(c, r));
            // Room r is done once bit r of completedRooms is set. Each room gets 400 ticks, with
            // chamber mobs killed every tick.
            runUntil(server, "zalderex_chamber", () -> (state.shrine(Element.LIGHTNING).completedRooms() & bit) != 0, 400);
        }
        assertTrue(hero.messages().stream().anyMatch(m -> m.getString().equals("Chamber room 12 of 12 has awakened!")));
        for (int v = 0; v < 4; v++) {
            // The vaults open in wing order 0 to 3, and each click reports how many seals are open
            // so far.
            server.useBlock(hero, vault(c, v), HAND);
            assertEquals("Seal " + (v + 1) + " of 4 opened.", last(hero));
        }
        // The four vaults together give 6 + 8 + 10 + 12 = 36 of one item and 2 of another.
        assertEquals(6 + 8 + 10 + 12, count(hero, class_1802.field_27022));
        assertEquals(2, count(hero, class_1802.field_8477));
        at(hero, c.method_10084());
        // Active room 12, one past the last room index, marks the finale. It starts once the
        // player is back at the centre.
        runUntil(server, "none", () -> state.shrine(Element.LIGHTNING).activeRoom() == 12, 100);
        assertEquals(4, kill(server.method_30002(), "zalderex_chamber"), "the finale roster");
        runUntil(server, "none", () -> state.shrine(Element.LIGHTNING).unlocked(), 100);
        // The chamber relic is claimed one block above the centre, not two as at the trial altar.
        server.useBlock(hero, c.method_10084(), HAND);
        assertEquals(1, relics(hero, Element.LIGHTNING));
        TestServer.tick(server, 200);
        // Two hundred ticks after the claim, no chamber mob has spawned.
        assertEquals(0, kill(server.method_30002(), "zalderex_chamber"), "a claimed chamber stays at rest");
        assertTrue(state.shrine(Element.LIGHTNING).completed());
    }

    @Test
    void chamberVaultsStaySealedUntilTheirWingAndLootIsPersonal() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        class_2338 c = new class_2338(0, 63, 0);
        // The shrine is placed at a fixed centre so vault(c, ...) can be computed without reading
        // the state.
        ShrineService.placeShrine(server.method_30002(), Element.TIME, c);
        class_3222 a = server.join("A"), b = server.join("B");
        server.useBlock(a, vault(c, 0), HAND);
        assertEquals("This vault is sealed. Clear its wing first.", last(a));
        ShrineRecord record = state.shrine(Element.TIME);
        // Bits 0 to 2 mark wing 0's three rooms as cleared, and room 3's wave 1 is set running.
        // This is the state in which vault 0 should unseal.
        state.setShrine(Element.TIME, record.chamberWaiting(0b111, 0, 3, 1, 0L).chamberWaveStarted(3, 1));
        // Opening vault 0 leaves the running wave in room 3 untouched.
        server.useBlock(a, vault(c, 0), HAND);
        ShrineRecord opened = state.shrine(Element.TIME);
        assertTrue(opened.activeRoom() == 3 && opened.chamberWave() == 1 && opened.guardianSpawned(), "room 4's second wave runs on");
        // Loot is per player: A's second click is refused, B still gets an own share of 5, and
        // openedVaults stays 1.
        server.useBlock(a, vault(c, 0), HAND);
        assertEquals("You have already claimed this vault's loot.", last(a));
        assertEquals(5, count(a, class_1802.field_27063));
        server.useBlock(b, vault(c, 0), HAND);
        assertEquals(5, count(b, class_1802.field_27063));
        assertEquals(1, state.shrine(Element.TIME).openedVaults());
        // Vault 1 stays sealed because none of rooms 3 to 5 has its bit set.
        server.useBlock(b, vault(c, 1), HAND);
        assertEquals("This vault is sealed. Clear its wing first.", last(b));
        // 4095 = 2^12 − 1 sets all twelve room bits with active room -1. Given 0b111 for the
        // vaults, the finale must not start even after 120 ticks at the centre.
        state.setShrine(Element.TIME, state.shrine(Element.TIME).chamberWaiting(4095, 0b111, -1, 0, 0L));
        at(a, c.method_10084());
        TestServer.tick(server, 120);
        assertEquals(-1, state.shrine(Element.TIME).activeRoom(), "no finale before every vault is open");
    }

    @Test
    void droppedRelicTouchingACactusAsksForAnArenaReset() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 hero = server.join("Hero");
        class_3218 level = server.method_30002();
        // Places the cactus at (11, 64, 0).
        level.method_8652(new class_2338(11, 64, 0), class_2246.field_10029.method_9564(), 3);
        // The relic spawns at x 10.9, just 0.1 short of the cactus face at x 11, so it touches the
        // cactus within the first tick.
        class_1542 relic = new class_1542(level, 10.9, 64.2, 0.5, state.recover(Element.WATER, hero));
        level.method_8649(relic);
        TestServer.tick(server, 1);
        // The relic is consumed, and the arena reset for its element starts in the same tick.
        assertTrue(relic.isRemoved());
        assertTrue(state.arenaResetting(Element.WATER));
    }

    @Test
    void cactusResetRefusesStrayRelicsAndKeepsThem() {
        MinecraftServer server = TestServer.start(dir);
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 hero = server.join("Hero");
        class_3218 level = server.method_30002();
        level.method_8652(new class_2338(11, 64, 0), class_2246.field_10029.method_9564(), 3);
        // Three relics are each refused for a different reason: the stone relic lies at x 5.5,
        // away from the cactus; the lightning relic touches it but is a legacy relic; the fire
        // relic touches it while a fire reset is already open.
        class_1542 away = new class_1542(level, 5.5, 64.2, 0.5, state.recover(Element.STONE, hero));
        class_1542 legacy = new class_1542(level, 10.9, 64.2, 0.5, state.recover(Element.LIGHTNING, hero));
        state.beginArenaReset(Element.FIRE);
        class_1542 busy = new class_1542(level, 10.9, 64.2, 0.7, state.recover(Element.FIRE, hero));
        for (class_1542 item : new class_1542[]{away, legacy, busy}) level.method_8649(item);
        TestServer.tick(server, 1);
        // None of the three relics is removed, and no stone reset starts.
        assertFalse(away.isRemoved() || legacy.isRemoved() || busy.isRemoved());
        assertFalse(state.arenaResetting(Element.STONE));
    }

    @Test
    void elementCompassPointsAtThePersistedShrine() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 hero = server.join("Hero");
        class_1799 compass = new class_1799(ModItems.FIRE_COMPASS);
        // Holding the compass in an inventory slot is enough; one tick sets its target component.
        hero.method_31548().method_5447(4, compass);
        TestServer.tick(server, 1);
        // orElseThrow fails the test if the component holds no target.
        var target = compass.method_58694(class_9334.field_49614).comp_2402().orElseThrow();
        assertEquals(class_1937.field_25180, target.comp_2207());
        // The target is the fire shrine's centre as stored in the world state, although no place
        // command was run in this test.
        assertEquals(center(RelicWorldState.get(server), Element.FIRE), target.comp_2208());
    }

    @Test
    void compassOfAnUnplacedShrineLosesItsTarget() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 hero = server.join("Hero");
        class_1799 compass = new class_1799(ModItems.CREATION_COMPASS);
        // The compass starts with a target at (1, 2, 3) that the test sets itself, so the
        // assertion shows the tick actively clears it.
        compass.method_57379(class_9334.field_49614, new class_9291(Optional.of(
                class_4208.method_19443(class_1937.field_25179, new class_2338(1, 2, 3))), false));
        hero.method_31548().method_5447(4, compass);
        TestServer.tick(server, 1);
        assertNull(compass.method_58694(class_9334.field_49614));
    }
}
