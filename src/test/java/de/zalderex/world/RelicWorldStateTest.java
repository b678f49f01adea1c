/*
 * Tests RelicWorldState rules through its public methods on a directly constructed
 * MinecraftServer, with players Alex and Bob joined before each test. The tests cover relic
 * generations and binding, vaults, cooldowns, arena reset jobs, exclusive per-owner jobs and
 * chamber loot. The last test stops the server and reopens the same world directory to check that
 * every rule reads back from disk.
 */
package de.zalderex.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.ArtifactReturnService;
import de.zalderex.relic.Element;
import de.zalderex.relic.ShadowDomainData;
import de.zalderex.relic.SixfoldExtractionData;
import de.zalderex.season.SeasonPhase;
import de.zalderex.season.SeasonSnapshot;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The world state's rules, run through the mod's own code on a stand-in server. */
class RelicWorldStateTest {
    @TempDir
    Path world;
    MinecraftServer server;
    RelicWorldState state;
    class_3222 alex;
    class_3222 bob;

    @BeforeEach
    void startServer() {
        // A fresh world directory and a fresh state per test, so no cooldown, vault or job carries
        // over from one test to the next.
        server = new MinecraftServer(world);
        state = RelicWorldState.get(server);
        alex = server.join("Alex");
        bob = server.join("Bob");
    }

    /**
     * Returns null when the stack has no ARTIFACT component; isValid(null) is false, as one test
     * checks.
     */
    private static ArtifactData artifact(class_1799 stack) {
        return stack.method_58694(ModComponents.ARTIFACT);
    }

    @Test
    void copiesStayValidThroughRecoveryAndFusionUntilTheRegularRelicsAreDestroyed() {
        ArtifactData first = artifact(state.recover(Element.WATER, alex));
        ArtifactData second = artifact(state.recover(Element.WATER, bob));
        // Each recovery issues a newer generation, yet the older copy stays valid. Validity is
        // therefore capped only by the newest generation, as the next checks show.
        assertTrue(state.isValid(first) && state.isValid(second), "a later recovery keeps the earlier copy valid");
        assertFalse(state.isValid(null));
        assertFalse(state.isValid(new ArtifactData(Element.WATER, -1, Optional.empty())), "an unbound relic is not valid");
        assertFalse(state.isValid(second.withGeneration(second.generation() + 1)), "no copy above the newest generation");

        // An unbound relic carried through an inventory tick is bound to its carrier.
        alex.method_31548().method_5447(0, new class_1799(ModItems.relic(Element.FIRE)));
        // The binding happens during an inventory tick, so it takes effect only after
        // server.tick().
        server.tick();
        ArtifactData carried = artifact(alex.method_31548().method_5438(0));
        assertEquals(Optional.of(alex.method_5667()), carried.owner());
        assertTrue(state.isValid(carried));
        // The copy handed to Bob already has an owner, so the tick leaves it bound to Alex.
        bob.method_31548().method_5447(0, alex.method_31548().method_5438(0).method_7972());
        server.tick();
        assertEquals(carried, artifact(bob.method_31548().method_5438(0)), "a bound relic keeps its owner");

        state.completeSymbiosis(alex);
        assertTrue(state.isValid(first), "fusion keeps the elemental copies valid");
        // completeSymbiosis puts the white relic in slot 1, since slot 0 already holds the carried
        // fire relic.
        ArtifactData white = artifact(alex.method_31548().method_5438(1));
        assertEquals(Element.SYMBIOSIS, white.element());
        assertTrue(state.isValid(white), "the fused white relic is valid");

        ArtifactData lightning = artifact(state.recover(Element.LIGHTNING, alex));
        assertTrue(state.destroyRegularRelicsForever());
        // The second call returns false, so callers can tell whether it was this call that
        // destroyed the relics.
        assertFalse(state.destroyRegularRelicsForever(), "destruction happens once");
        assertFalse(state.isValid(first) || state.isValid(white));
        assertTrue(state.isValid(lightning), "legacy relics are not covered by the destruction");
        // After destruction, canonicalStack returns an empty stack and issue refuses to hand out
        // regular relics.
        assertTrue(state.canonicalStack(Element.AMBER, bob).method_7960());
        assertFalse(state.issue(Element.WATER, bob));
    }

    @Test
    void aReturnedWhiteRelicFillsEachPrimalVaultOnceAndClaimsTakeOneBoundCopy() {
        class_1799 white = state.recover(Element.SYMBIOSIS, alex);
        // The white relic is returned from y -80. One white relic adds one relic to each of the
        // four primal vaults.
        ArtifactReturnService.returnToVault(new class_1542(server.method_30002(), 0.5, -80, 0.5, white));
        for (Element element : new Element[] {Element.WATER, Element.FIRE, Element.AIR, Element.STONE}) {
            assertEquals(1, state.vaultCount(element), element + " vault");
        }
        // A vault claim hands out a copy bound to the claimer and valid under the current
        // generation.
        class_1799 claimed = state.claimFromVault(Element.FIRE, bob);
        assertEquals(Optional.of(bob.method_5667()), artifact(claimed).owner());
        assertTrue(state.isValid(artifact(claimed)));
        assertEquals(0, state.vaultCount(Element.FIRE));
        assertTrue(state.claimFromVault(Element.FIRE, bob).method_7960(), "an empty vault gives nothing");
    }

    @Test
    void cooldownsRunInGameTicksAndRefuseARestartWhileRunning() {
        // Cooldown length is given in seconds and counted in ticks: 2 seconds makes 40 ticks, and
        // one tick later 39 remain.
        assertTrue(state.startCooldown(alex, "fire_primary", 2));
        server.tick();
        assertEquals(39, state.cooldownRemaining(alex, "fire_primary"));
        assertEquals(0, state.cooldownRemaining(bob, "fire_primary"), "cooldowns are per player");
        // A running cooldown cannot be restarted; it is not replaced or extended.
        assertFalse(state.startCooldown(alex, "fire_primary", 2));

        // Raw cooldowns take an explicit current tick and a length: started at 100 for 160 ticks,
        // they refuse at 259 and allow a new start at 260, which is 100 + 160.
        assertTrue(state.startRawCooldown("shadow_blind:x", 100, 160));
        assertFalse(state.startRawCooldown("shadow_blind:x", 259, 160));
        assertTrue(state.startRawCooldown("shadow_blind:x", 260, 160), "the cooldown ends after its ticks");
    }

    @Test
    void anArenaResetJobIsExclusiveKeepsItsCursorAndRaisesTheCycleWhenFinished() {
        assertTrue(state.beginArenaReset(Element.AMBER));
        assertFalse(state.beginArenaReset(Element.AMBER), "a second job is refused while one is open");
        // The cursor stores how far an open job has progressed, here 4096.
        state.setArenaResetCursor(Element.AMBER, 4096);
        Map<Element, Integer> snapshot = state.arenaResetSnapshot();
        state.finishArenaReset(Element.AMBER);
        // The snapshot was taken before finishArenaReset, so it still holds the cursor and is not
        // changed by the finish.
        assertEquals(Map.of(Element.AMBER, 4096), snapshot, "the snapshot is a copy");
        assertFalse(state.arenaResetting(Element.AMBER));
        assertEquals(1, state.arenaCycle(Element.AMBER));
        state.finishArenaReset(Element.AMBER);
        // Finishing a job that is not open leaves the cycle count alone.
        assertEquals(1, state.arenaCycle(Element.AMBER), "only an open job raises the cycle");
        assertTrue(state.beginArenaReset(Element.AMBER));
    }

    @Test
    void eachOwnerRunsOneExtractionAndOneDomainAtATime() {
        UUID owner = alex.method_5667();
        var extraction = new SixfoldExtractionData("minecraft:overworld", new class_2338(1, 64, 2), Set.of(UUID.randomUUID()), 6);
        assertTrue(state.startSixfoldExtraction(owner, extraction));
        // The same owner cannot start a second extraction while the first is stored, whatever data
        // it carries.
        assertFalse(state.startSixfoldExtraction(owner, extraction));
        state.removeSixfoldExtraction(owner);
        assertTrue(state.startSixfoldExtraction(owner, extraction), "a finished extraction frees the owner");

        var domain = new ShadowDomainData(owner, "minecraft:overworld", new class_2338(0, 67, 0), 600L);
        assertTrue(state.startShadowDomain(domain));
        // A domain in a different dimension is still refused for the same owner, so the limit is
        // one per owner rather than one per place.
        assertFalse(state.startShadowDomain(new ShadowDomainData(owner, "minecraft:the_end", new class_2338(5, 50, 5), 900L)));
        // Other owners can run their own domains at the same time.
        assertTrue(state.startShadowDomain(new ShadowDomainData(bob.method_5667(), "minecraft:overworld", new class_2338(9, 67, 9), 600L)));
        assertEquals(domain, state.shadowDomains().get(owner));
    }

    @Test
    void chamberLootIsClaimedOncePerPlayerAndWing() {
        // Loot claims are keyed by element, wing and player, so only the exact repeat on the last
        // line is refused.
        assertTrue(state.claimChamberLoot(Element.TIME, 0, alex));
        assertTrue(state.claimChamberLoot(Element.TIME, 0, bob));
        assertTrue(state.claimChamberLoot(Element.TIME, 1, alex));
        assertTrue(state.claimChamberLoot(Element.CREATION, 0, alex));
        assertFalse(state.claimChamberLoot(Element.TIME, 0, alex));
    }

    @Test
    void theStateReadsBackTheSameAfterARestart() {
        // A new world starts in season 1, ACTIVE, at 0.
        assertEquals(new SeasonSnapshot(1, SeasonPhase.ACTIVE, 0L), state.seasonSnapshot(), "a new world is in season 1");
        ShrineRecord shrine = ShrineRecord.placed("minecraft:overworld", 12345L).withChamberSeed(7L);
        state.setShrine(Element.STONE, shrine);
        // Time is recovered twice so the copy checked after the restart is the newest generation.
        state.recover(Element.TIME, alex);
        ArtifactData time = artifact(state.recover(Element.TIME, alex));
        state.depositToVault(Element.AIR, 3);
        // 10 seconds is 200 ticks. The server stops without ticking, so all 200 remain after the
        // reload.
        state.startCooldown(alex, "air_primary", 10);
        state.claimChamberLoot(Element.TIME, 2, alex);
        // Shadow's job stays open at cursor 77, while fire's job opens and finishes. After the
        // reload, the snapshot should hold only shadow, and fire's cycle should be 1.
        state.beginArenaReset(Element.SHADOW);
        state.setArenaResetCursor(Element.SHADOW, 77);
        state.beginArenaReset(Element.FIRE);
        state.finishArenaReset(Element.FIRE);
        var extraction = new SixfoldExtractionData("minecraft:the_nether", new class_2338(3, 40, -3), Set.of(UUID.randomUUID()), 4);
        state.startSixfoldExtraction(alex.method_5667(), extraction);
        var domain = new ShadowDomainData(bob.method_5667(), "minecraft:overworld", new class_2338(0, 67, 0), 600L);
        state.startShadowDomain(domain);
        state.setSeason(new SeasonSnapshot(3, SeasonPhase.FINALE, 50L));
        state.destroyRegularRelicsForever();
        // Stopping saves the state to the world directory that the restarted server reads.
        server.stop();

        MinecraftServer restarted = new MinecraftServer(world);
        RelicWorldState loaded = RelicWorldState.get(restarted);
        class_3222 alexAgain = restarted.join("Alex");
        assertEquals(shrine, loaded.shrine(Element.STONE));
        assertTrue(loaded.isValid(time), "the newest generation is kept");
        assertEquals(3, loaded.vaultCount(Element.AIR));
        assertEquals(200, loaded.cooldownRemaining(alexAgain, "air_primary"));
        // The claimed wing 2 loot is remembered, so Alex's new player object is still refused.
        assertFalse(loaded.claimChamberLoot(Element.TIME, 2, alexAgain));
        assertEquals(Map.of(Element.SHADOW, 77), loaded.arenaResetSnapshot());
        assertEquals(1, loaded.arenaCycle(Element.FIRE));
        assertEquals(Map.of(alex.method_5667(), extraction), loaded.sixfoldExtractions());
        assertEquals(Map.of(bob.method_5667(), domain), loaded.shadowDomains());
        assertEquals(new SeasonSnapshot(3, SeasonPhase.FINALE, 50L), loaded.seasonSnapshot());
        assertTrue(loaded.regularRelicsDestroyed());
        // The status line is compared between the two states rather than with a fixed string, so
        // the loaded state has to rebuild it to match.
        assertEquals(state.statusLine(Element.WATER), loaded.statusLine(Element.WATER));
    }
}
