/*
 * Starts a fresh server in a temporary directory for each test and types zalderex commands as the
 * console or as a player with permission level 4, checking the last reply line, RelicWorldState
 * and files on disk. Several tests stop the server and start another on the same directory to show
 * that arena-reset progress, season phase and offline player data persist. The config test
 * rewrites the config file in the loader's config directory, outside the temp directory, and
 * restores it in a finally block.
 */
package de.zalderex.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalderex.TestServer;
import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The operator commands, each typed as the console (or a player) types it into a started server. */
class CommandJobsTest {
    /**
     * A new directory per test; reusing it across a stop and a start is what the restart checks
     * rely on.
     */
    @TempDir
    Path dir;

    /**
     * A command may reply with several lines and the outcome is the last one; an empty reply gives
     * an empty string so the assertion fails on the text instead of throwing.
     */
    private static String last(List<String> lines) {
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    @Test
    void startWritesConfigFillsRegistriesAndPlacesShrines() {
        MinecraftServer server = TestServer.start(dir);
        // Starting the server must write the config file.
        assertTrue(Files.isRegularFile(FabricLoader.getInstance().getConfigDir().resolve("zalderex-server.json")));
        // The lookup by zalderex:water_relic must return the very same item object the mod
        // registered.
        assertEquals(ModItems.WATER_RELIC, class_7923.field_41178.method_63535(class_2960.method_60655("zalderex", "water_relic")));
        assertTrue(class_7923.field_49658.method_10221(ModComponents.ARTIFACT) != null);
        // More than 10 entries under this tab shows the mod's items were added to it.
        assertTrue(Main.TABS.get(class_7706.field_40202).entries().size() > 10);
        RelicWorldState state = RelicWorldState.get(server);
        // Every regular element has a placed shrine straight after start; LIGHTNING, checked next,
        // gets none automatically.
        for (Element element : Element.values()) if (element.isRegularElement()) assertTrue(state.shrine(element) != null && state.shrine(element).placed(), element + " shrine");
        assertEquals(null, state.shrine(Element.LIGHTNING));
    }

    @Test
    void statusVaultLocateAndChamberReport() {
        MinecraftServer server = TestServer.start(dir);
        // The em dash is written as an escape so the expected header does not depend on the source
        // file's encoding.
        assertEquals("Zalderex \u2014 Relic State", TestServer.console(server, "zalderex status").get(0));
        // All nine elements, in this order, each with 0 on a fresh world.
        assertEquals(List.of("water=0", "fire=0", "air=0", "stone=0", "lightning=0", "time=0", "shadow=0", "creation=0", "amber=0"),
                TestServer.console(server, "zalderex vault status"));
        assertTrue(last(TestServer.console(server, "zalderex locate water")).startsWith("The water shrine is in minecraft:overworld at "));
        // Before anyone places it, lightning has no shrine to report on.
        assertEquals("No shrine has been placed for that element.", last(TestServer.console(server, "zalderex chamber status lightning")));
        class_3222 op = server.join("Op");
        op.setPermissionLevel(4);
        // Placement needs a player's position, so it runs through the op's command source rather
        // than the console.
        server.runCommand(server.playerSource(op), "zalderex shrine place lightning");
        String chamber = last(TestServer.console(server, "zalderex chamber status lightning"));
        // A freshly placed lightning chamber reports 0 of 12 rooms and 0 of 4 seals.
        assertTrue(chamber.startsWith("lightning: rooms=0/12, seals=0/4"), chamber);
        // Water has a shrine but is not a layout-v4 element, so its chamber status is refused.
        assertEquals("This element does not use a layout-v4 chamber.", last(TestServer.console(server, "zalderex chamber status water")));
        assertTrue(last(TestServer.console(server, "zalderex locate plasma")).contains("Unknown element: plasma"));
    }

    @Test
    void shrinePlaceNeedsAPlayerAndUpgradeReports() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 player = server.join("Op");
        player.setPermissionLevel(4);
        // Standing at 200.5, 70.0, 200.5 gives a reply of 200, 69, 200: x and z without the
        // fraction, y one below the player's.
        player.method_5814(200.5, 70.0, 200.5);
        server.runCommand(server.playerSource(player), "zalderex shrine place fire");
        // This reply goes to the player's own messages, not to the console output.
        assertEquals("Placed the fire shrine at 200, 69, 200.", player.messages().get(player.messages().size() - 1).getString());
        // The console has no position, so placement from it is refused.
        assertTrue(last(TestServer.console(server, "zalderex shrine place fire")).contains("A player is required"));
        assertEquals("Symbiosis has no shrine.", last(TestServer.console(server, "zalderex shrine place symbiosis")));
        // The count depends on the world, so only the shape of the message is checked.
        assertTrue(last(TestServer.console(server, "zalderex shrine upgrade all")).matches("Upgraded \\d+ shrine\\(s\\)\\."));
    }

    @Test
    void arenaResetClearsInBatchesAndResumesAfterARestart() {
        MinecraftServer server = TestServer.start(dir);
        assertEquals("Arena reset started for water.", last(TestServer.console(server, "zalderex arena reset water")));
        // A second reset for the same element while the first is still running is refused.
        assertEquals("Could not start an arena reset for that element.", last(TestServer.console(server, "zalderex arena reset water")));
        // Two ticks move the batch cursor past zero without finishing the reset.
        TestServer.tick(server, 2);
        // The snapshot maps each element to how far its reset has got; this value is compared
        // after the restart.
        int cursor = RelicWorldState.get(server).arenaResetSnapshot().get(Element.WATER);
        assertTrue(cursor > 0);
        server.stop();
        MinecraftServer restarted = TestServer.start(dir);
        // The cursor comes back exactly, so the reset resumes rather than starting over.
        assertEquals(cursor, RelicWorldState.get(restarted).arenaResetSnapshot().get(Element.WATER));
        // 30,375 blocks at resetBlocksPerTick per tick, plus 2 spare ticks to cover the remainder
        // lost by integer division; at 100 per tick that is 303 + 2 = 305 ticks.
        TestServer.tick(restarted, 30_375 / ZalderexConfig.get().resetBlocksPerTick + 2);
        // A finished reset reports resetting=false and its cycle counter at 1.
        assertTrue(last(TestServer.console(restarted, "zalderex arena status water")).endsWith("resetting=false, cycle=1"));
    }

    @Test
    void recoverGivesTheRelicToThePlayer() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 alex = server.join("Alex");
        assertEquals("Recovered the time relic for Alex.", last(TestServer.console(server, "zalderex recover time Alex")));
        // Alex's inventory is otherwise empty, so the recovered relic lands in slot 0.
        assertTrue(alex.method_31548().method_5438(0).method_31574(ModItems.TIME_RELIC));
        assertTrue(last(TestServer.console(server, "zalderex recover time Nobody")).contains("No player was found"));
    }

    @Test
    void stealRewritesOfflinePlayerdataAndRefusesOnlineOrMissingOwners() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 owner = server.join("Owner");
        class_3222 thief = server.join("Thief");
        // Fire goes to slot 0 and water to slot 1; the water relic's artifact data is kept to
        // compare after the offline rewrite.
        TestServer.console(server, "zalderex recover fire Owner");
        TestServer.console(server, "zalderex recover water Owner");
        ArtifactData water = owner.method_31548().method_5438(1).method_58694(ModComponents.ARTIFACT);
        // A third stack lands in slot 2 so the test can show that items other than the stolen gem
        // survive the rewrite.
        owner.method_31548().method_7394(new class_1799(class_1802.field_8477));
        // While the owner is online the offline transfer is refused.
        assertEquals("Offline transfer failed: owner_online", last(TestServer.console(server, "zalderex steal fire Owner Thief")));
        server.leave(owner);
        // A random UUID has no saved player data to rewrite.
        assertEquals("Offline transfer failed: no_player_data", last(TestServer.console(server, "zalderex steal fire " + UUID.randomUUID() + " Thief")));
        assertTrue(last(TestServer.console(server, "zalderex steal fire Owner Thief")).startsWith("Transferred one fire gem from offline player Owner to Thief."));
        assertTrue(thief.method_31548().method_5438(0).method_31574(ModItems.FIRE_RELIC));
        // The owner's previous data is kept beside the file, with the .dat.zalderex-backup suffix.
        assertTrue(Files.isRegularFile(server.method_27050(class_5218.field_24182).resolve(owner.method_5667() + ".dat.zalderex-backup")));
        class_3222 back = server.join("Owner");
        // Rejoining reads the rewritten file: slot 0 is empty, while the water relic keeps
        // identical artifact data and the other stack stays in slot 2.
        assertTrue(back.method_31548().method_5438(0).method_7960());
        assertEquals(water, back.method_31548().method_5438(1).method_58694(ModComponents.ARTIFACT));
        assertTrue(back.method_31548().method_5438(2).method_31574(class_1802.field_8477));
    }

    @Test
    void seasonLifecycleRunsInOrderAndSurvivesARestart() {
        MinecraftServer server = TestServer.start(dir);
        // Starting with nothing prepared is an invalid transition.
        assertEquals("Invalid season transition from the current phase.", last(TestServer.console(server, "zalderex season start")));
        // The season argument has a minimum of 2, so 1 is rejected before the command runs.
        assertTrue(last(TestServer.console(server, "zalderex season prepare 1")).contains("Integer must not be less than 2"));
        TestServer.console(server, "zalderex season prepare 2");
        TestServer.console(server, "zalderex season start");
        // Each step of prepare, start, finale, complete only succeeds from the phase the previous
        // one left.
        assertEquals("Season 2 is now finale.", last(TestServer.console(server, "zalderex season finale")));
        TestServer.console(server, "zalderex season complete");
        // After season 2 completes, preparing 2 again is refused because it is not newer.
        assertEquals("The prepared season number must be newer than the current season.", last(TestServer.console(server, "zalderex season prepare 2")));
        server.stop();
        // The complete phase is read back from disk by a server started on the same directory.
        assertTrue(last(TestServer.console(TestServer.start(dir), "zalderex season status")).startsWith("Zalderex season 2: complete"));
    }

    @Test
    void configReloadMigratesAndClampsTheFile() throws Exception {
        MinecraftServer server = TestServer.start(dir);
        Path file = FabricLoader.getInstance().getConfigDir().resolve("zalderex-server.json");
        // The file is shared with later tests, so its content is saved here, written back in
        // finally and loaded again into ZalderexConfig.
        String saved = Files.readString(file);
        try {
            // A single key with a value above its range: reload must add the missing keys and
            // clamp this one.
            Files.writeString(file, "{\"playerDamageMultiplier\": 9.0}");
            assertEquals("Zalderex config reloaded.", last(TestServer.console(server, "zalderex config reload")));
            // 9.0 comes back as 2.0, the clamped value for this multiplier.
            assertEquals(2.0F, ZalderexConfig.get().playerDamageMultiplier);
            // Missing keys being present afterwards shows the migrated config was saved back to
            // the file.
            assertTrue(Files.readString(file).contains("\"mobDamageMultiplier\""));
            assertTrue(Files.readString(file).contains("\"playerDamageMultiplier\": 2.0"));
        } finally {
            Files.writeString(file, saved);
            ZalderexConfig.load();
        }
    }
}
