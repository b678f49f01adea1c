/*
 * Starts a TestServer, runs the mod's registered game tests through Main.runGameTests, and expects
 * no failures plus a final log line reporting four passes.
 */
package de.zalderex.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalderex.TestServer;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host runs every @GameTest of the mod's fabric-gametest entrypoint, as ./run.sh gametest does. */
class ZalderexGameTestsTest {
    @Test
    void allFourGameTestsPass(@TempDir Path dir) {
        MinecraftServer server = TestServer.start(dir);
        List<String> failures = Main.runGameTests(server);
        assertEquals(List.of(), failures);
        // Only the last log line is checked, so the run summary has to be the final thing logged.
        assertEquals("4 passed, 0 failed", server.logLines().get(server.logLines().size() - 1));
    }
}
