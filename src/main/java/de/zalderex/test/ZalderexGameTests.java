/*
 * Fabric GameTests that call the mod's services and world state directly on the test server,
 * checking each outcome with the context and then marking success. They cover an offline relic
 * transfer that rewrites a saved player file, the ordered season lifecycle, two players holding
 * copies at once and claiming chamber loot, and a registry and relic lifecycle run. That run
 * covers compass targeting, arena reset bookkeeping, symbiosis and the white relic's void return.
 * All tests share the server's RelicWorldState, so values left by one test can still be present in
 * another; the tests therefore read the starting season number and vault counts before comparing.
 */
package de.zalderex.test;

import de.zalderex.ZalderexMod;
import de.zalderex.command.OfflineRelicTransferService;
import de.zalderex.recipe.DualRelicRecipe;
import de.zalderex.recipe.GemExtractorRecipe;
import de.zalderex.recipe.SixfoldRelicRecipe;
import de.zalderex.recipe.SymbiosisRecipe;
import de.zalderex.registry.ModBlocks;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.ArtifactReturnService;
import de.zalderex.relic.Element;
import de.zalderex.season.SeasonPhase;
import de.zalderex.season.SeasonService;
import de.zalderex.season.SeasonSnapshot;
import de.zalderex.world.RelicWorldState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.class_11560;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

public final class ZalderexGameTests {
    @GameTest(maxTicks = 40)
    public void offlineGemTransferRewritesPlayerdataWithoutDuplication(class_4516 context) {
        // Writes a minimal player file with one amber relic under a random UUID, so the data being
        // rewritten belongs to no real player.
        try {
            UUID ownerId = UUID.randomUUID();
            // Player data folder inside the server's save directory; it is created in case the
            // world has none yet.
            Path playerDirectory = context.method_35943().method_8503().method_27050(class_5218.field_24182);
            Files.createDirectories(playerDirectory);
            Path playerFile = playerDirectory.resolve(ownerId + ".dat");
            var owner = new class_2487();
            var inventory = new class_2499();
            var gem = new class_2487();
            // The inventory entry holds only an id and a count, which is enough for the transfer
            // to find an amber relic.
            gem.method_10582("id", "zalderex:amber_relic");
            gem.method_10569("count", 1);
            inventory.add(gem);
            owner.method_10566("Inventory", inventory);
            class_2507.method_30614(owner, playerFile);

            // The recipient is a test player supplied by the context.
            class_3222 recipient = context.method_51891();
            var result = OfflineRelicTransferService.transfer(
                context.method_35943().method_8503(),
                new class_11560(ownerId, "OfflineRelicOwner"),
                recipient,
                Element.AMBER
            );
            context.method_75529(result == OfflineRelicTransferService.Result.SUCCESS, "Offline transfer must succeed");
            // A result of SUCCESS is not enough on its own. The file is read back to confirm its
            // Inventory list is now empty, so the owner keeps no duplicate, and that a
            // .dat.zalderex-backup file exists beside it.
            var rewritten = class_2507.method_30613(playerFile, class_2505.method_53898());
            context.method_75529(rewritten.method_68569("Inventory").isEmpty(), "Transferred gem must be removed from playerdata");
            context.method_75529(Files.isRegularFile(playerDirectory.resolve(ownerId + ".dat.zalderex-backup")), "Offline transfer must create a backup");
            context.method_36036();
        } catch (IOException exception) {
            // IO failures are rethrown unchecked, so the test fails with the cause attached.
            throw new IllegalStateException("Offline transfer GameTest could not access its disposable playerdata", exception);
        }
    }

    @GameTest(maxTicks = 40)
    public void seasonLifecycleIsOrderedAndPersistent(class_4516 context) {
        // The current number is read first because the season persists across tests; number + 1
        // meets prepare's strictly-higher rule.
        SeasonSnapshot before = SeasonService.snapshot(context.method_35943().method_8503());
        int nextSeason = before.number() + 1;
        context.method_75529(SeasonService.prepare(context.method_35943().method_8503(), nextSeason), "A newer season must be preparable");
        // Confirms prepare leaves the season in PREPARATION before start is called.
        context.method_75529(SeasonService.snapshot(context.method_35943().method_8503()).phase() == SeasonPhase.PREPARATION, "Prepared content must remain inactive");
        // Each step succeeds only from the phase the previous step produced, so the calls must run
        // in this order.
        context.method_75529(SeasonService.start(context.method_35943().method_8503()), "Prepared season must start");
        context.method_75529(SeasonService.finale(context.method_35943().method_8503()), "Active season must enter its finale");
        context.method_75529(SeasonService.complete(context.method_35943().method_8503()), "Finale must complete");
        // Reads from RelicWorldState rather than SeasonService to show the values are stored in
        // world state.
        SeasonSnapshot completed = RelicWorldState.get(context.method_35943().method_8503()).seasonSnapshot();
        context.method_75529(
            completed.number() == nextSeason && completed.phase() == SeasonPhase.COMPLETE,
            "Season number and phase must be stored in world state"
        );
        context.method_36036();
    }

    @GameTest(maxTicks = 40)
    public void twoPlayersCanUseCopiesAndClaimPersonalChamberLoot(class_4516 context) {
        // Two separate test players, each later recovering its own copy of the same element.
        var first = context.method_51891();
        var second = context.method_51891();
        var state = RelicWorldState.get(context.method_35943().method_8503());

        // recover runs once per player; both artifacts must pass isValid at the same time.
        var firstCopy = state.recover(Element.LIGHTNING, first);
        var secondCopy = state.recover(Element.LIGHTNING, second);
        context.method_75529(
            state.isValid(firstCopy.method_58694(ModComponents.ARTIFACT)),
            "First lightning copy must remain valid"
        );
        context.method_75529(
            state.isValid(secondCopy.method_58694(ModComponents.ARTIFACT)),
            "Second lightning copy must be valid simultaneously"
        );

        // Claims are kept per player and wing index 0: each player's first claim succeeds, and a
        // second claim by the first player fails.
        context.method_75529(
            state.claimChamberLoot(Element.LIGHTNING, 0, first),
            "First participant must receive personal loot"
        );
        context.method_75529(
            state.claimChamberLoot(Element.LIGHTNING, 0, second),
            "Second participant must receive independent personal loot"
        );
        context.method_75529(
            !state.claimChamberLoot(Element.LIGHTNING, 0, first),
            "A participant cannot claim one wing twice"
        );
        context.method_36036();
    }

    @GameTest(maxTicks = 40)
    public void registryAndUniqueGenerationLifecycle(class_4516 context) {
        // Each registry lookup must return the very constant the mod holds (compared with ==), not
        // just an equal value.
        context.method_75529(class_7923.field_41189.method_63535(ZalderexMod.id("gem_extraction")) == GemExtractorRecipe.SERIALIZER, "Gem extractor serializer is not registered");
        context.method_75529(class_7923.field_41189.method_63535(ZalderexMod.id("symbiosis")) == SymbiosisRecipe.SERIALIZER, "Symbiosis serializer is not registered");
        context.method_75529(class_7923.field_41189.method_63535(ZalderexMod.id("dual_relic")) == DualRelicRecipe.SERIALIZER, "Dual relic serializer is not registered");
        context.method_75529(class_7923.field_41189.method_63535(ZalderexMod.id("sixfold_relic")) == SixfoldRelicRecipe.SERIALIZER, "Sixfold relic serializer is not registered");
        context.method_75529(class_7923.field_41178.method_63535(ZalderexMod.id("amber_relic")) == ModItems.AMBER_RELIC, "Amber relic is not registered");
        context.method_75529(class_7923.field_41178.method_63535(ZalderexMod.id("dual_relic_sword")) == ModItems.DUAL_RELIC_SWORD, "Dual relic sword is not registered");
        context.method_75529(class_7923.field_41178.method_63535(ZalderexMod.id("sixfold_relic_sword")) == ModItems.SIXFOLD_RELIC_SWORD, "Sixfold relic sword is not registered");
        context.method_75529(class_7923.field_41178.method_63535(ZalderexMod.id("sixfold_relic")) == ModItems.SIXFOLD_RELIC, "Sixfold relic crystal is not registered");
        context.method_75529(class_7923.field_41178.method_63535(ZalderexMod.id("shadow_scepter")) == ModItems.SHADOW_SCEPTER, "Shadow scepter is not registered");
        context.method_75529(class_7923.field_41178.method_63535(ZalderexMod.id("gem_destroyer")) == ModItems.GEM_DESTROYER, "Gem Destroyer is not registered");
        context.method_75529(class_7923.field_41175.method_63535(ZalderexMod.id("water_spawn_anchor")) == ModBlocks.WATER_SPAWN_ANCHOR, "Water trial anchor is not registered");
        context.method_75529(class_7923.field_41175.method_63535(ZalderexMod.id("fire_relic_core")) == ModBlocks.FIRE_RELIC_CORE, "Fire relic core is not registered");
        context.method_75529(class_7923.field_41178.method_63535(ZalderexMod.id("water_shrine_compass")) == ModItems.WATER_COMPASS, "Water shrine compass is not registered");
        // For these four elements the ids follow a pattern built from the element's string name:
        // <name>_relic, _relic_sword and _shrine_compass are items, and _spawn_anchor is a block.
        for (Element element : new Element[] { Element.LIGHTNING, Element.TIME, Element.SHADOW, Element.CREATION }) {
            context.method_75529(
                class_7923.field_41178.method_63535(ZalderexMod.id(element.method_15434() + "_relic")) == ModItems.relic(element),
                element + " relic is not registered"
            );
            context.method_75529(
                class_7923.field_41178.method_63535(ZalderexMod.id(element.method_15434() + "_relic_sword")) == ModItems.sword(element),
                element + " relic sword is not registered"
            );
            context.method_75529(
                class_7923.field_41178.method_63535(ZalderexMod.id(element.method_15434() + "_shrine_compass")) == ModItems.compass(element),
                element + " compass is not registered"
            );
            context.method_75529(
                class_7923.field_41175.method_63535(ZalderexMod.id(element.method_15434() + "_spawn_anchor")) == ModBlocks.spawnAnchor(element),
                element + " chamber anchor is not registered"
            );
        }
        class_3222 player = context.method_51891();
        RelicWorldState state = RelicWorldState.get(context.method_35943().method_8503());
        class_1799 compass = new class_1799(ModItems.WATER_COMPASS);
        // Calls the compass item's method_7888 on a fresh stack with the test level and player;
        // the check below expects this to attach a tracker component.
        ModItems.WATER_COMPASS.method_7888(compass, context.method_35943(), player, null);
        class_9291 tracker = compass.method_58694(class_9334.field_49614);
        // The tracker's target is packed with method_10063 and compared with the shrine's stored
        // position, which ArenaResetService unpacks with method_10092.
        context.method_75529(
            tracker != null
                && tracker.comp_2402().isPresent()
                && tracker.comp_2402().get().comp_2208().method_10063()
                    == state.shrine(Element.WATER).position(),
            "Element compass must target the persisted water shrine"
        );
        // The first water copy's data is kept so its validity can be checked again after the reset
        // and a second recovery.
        class_1799 first = state.recover(Element.WATER, player);
        ArtifactData firstData = first.method_58694(ModComponents.ARTIFACT);
        context.method_75529(state.isValid(firstData), "Freshly recovered relic must be valid");
        // Tests the job bookkeeping without clearing any blocks: a second begin is rejected while
        // one is open, a cursor of 4096 reads back, and finishing raises arenaCycle by exactly
        // one.
        int cycleBeforeReset = state.arenaCycle(Element.WATER);
        context.method_75529(state.beginArenaReset(Element.WATER), "First arena reset job must start atomically");
        context.method_75529(!state.beginArenaReset(Element.WATER), "Second arena reset job must be rejected");
        state.setArenaResetCursor(Element.WATER, 4096);
        context.method_75529(state.arenaResetSnapshot().get(Element.WATER) == 4096, "Reset cursor must persist");
        state.finishArenaReset(Element.WATER);
        context.method_75529(state.arenaCycle(Element.WATER) == cycleBeforeReset + 1, "Completed reset must increment arena cycle");

        // Recovering again after the reset must leave the earlier copy valid alongside the new
        // one.
        class_1799 replacement = state.recover(Element.WATER, player);
        context.method_75529(state.isValid(firstData), "Recovery must keep the previous copy valid in 1.1");
        context.method_75529(state.isValid(replacement.method_58694(ModComponents.ARTIFACT)), "Replacement generation must be valid");

        // With water from above, the player now holds copies of water, fire, air and stone before
        // completeSymbiosis.
        for (Element element : new Element[] { Element.FIRE, Element.AIR, Element.STONE }) {
            state.recover(element, player);
        }
        state.completeSymbiosis(player);
        context.method_75529(state.isValid(replacement.method_58694(ModComponents.ARTIFACT)), "Symbiosis must keep other elemental copies valid");
        class_1799 white = state.recover(Element.SYMBIOSIS, player);
        context.method_75529(state.isValid(white.method_58694(ModComponents.ARTIFACT)), "White relic must be valid after fusion");
        // A bare SYMBIOSIS_RELIC stack must already carry ARTIFACT data through the item's default
        // components.
        context.method_75529(new class_1799(ModItems.SYMBIOSIS_RELIC).method_57826(ModComponents.ARTIFACT), "Relic defaults must carry artifact data");

        // Vault counts are read first, so the checks below measure the change and ignore earlier
        // deposits.
        int waterVault = state.vaultCount(Element.WATER);
        int fireVault = state.vaultCount(Element.FIRE);
        int airVault = state.vaultCount(Element.AIR);
        int stoneVault = state.vaultCount(Element.STONE);
        // An item entity holding a copy of the white relic, placed at x and z 1.5 and 12 blocks
        // below the value of method_31607, stands in for a relic that has fallen into the void.
        class_1542 droppedWhite = new class_1542(context.method_35943(), 1.5, context.method_35943().method_31607() - 12.0, 1.5, white.method_7972());
        context.method_75529(ArtifactReturnService.shouldReturn(droppedWhite), "White relic in the void must return");
        // Returning the white relic must add exactly one deposit to each of the water, fire, air
        // and stone vaults.
        ArtifactReturnService.returnToVault(droppedWhite);
        context.method_75529(state.vaultCount(Element.WATER) == waterVault + 1, "White return must deposit water");
        context.method_75529(state.vaultCount(Element.FIRE) == fireVault + 1, "White return must deposit fire");
        context.method_75529(state.vaultCount(Element.AIR) == airVault + 1, "White return must deposit air");
        context.method_75529(state.vaultCount(Element.STONE) == stoneVault + 1, "White return must deposit stone");
        context.method_36036();
    }
}
