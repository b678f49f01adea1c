// Not in package de.zalderex.mixin: zalderex.mixins.json owns that package,
// and Mixin refuses to load any class in it (the launch agent then fails the load), tests included.
package de.zalderex.mixintest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalderex.registry.ModComponents;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.Element;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1687;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's mixins as the stand-in launcher applies them (surefire starts it as a client), through the stand-in game's own code. */
class MixinTest {
    @TempDir
    static Path dir;
    static class_3218 level;
    /**
     * Each new zombie is placed 50 blocks further along x than the one before, keeping one test's
     * explosions and drops apart from another's.
     */
    static int nextX;

    @BeforeAll
    static void start() {
        Main.initialize();
        level = new MinecraftServer(dir.resolve("world")).method_30002();
    }

    static class_1308 zombie(double y, String tag) {
        class_1308 mob = class_1299.field_6051.method_5883(level, class_3730.field_16467);
        // Pre-increment, so the first mob stands at x 50.5, the next at 100.5 and so on, all at z
        // 0.5.
        mob.method_5814((nextX += 50) + 0.5, y, 0.5);
        // The tag is what marks the mob as arena, trial or chamber; null leaves it untagged.
        if (tag != null) mob.method_5780(tag);
        level.method_8649(mob);
        return mob;
    }

    /** A wither skull explodes where it is: how many of the six stone blocks beside it are left. */
    static int blocksLeftAfterSkull(String ownerTag, String skullTag) {
        class_1308 owner = zombie(100, ownerTag);
        // The zombie is the skull's owner, so the owner's tag decides the arena case.
        class_1687 skull = new class_1687(level, owner, new class_243(1, 0, 0));
        if (skullTag != null) skull.method_5780(skullTag);
        level.method_8649(skull);
        // The skull's position as a block; the six stone blocks are set on its faces.
        class_2338 at = class_2338.method_49638(skull.method_73189());
        class_2338[] around = {at.method_10069(1, 0, 0), at.method_10069(-1, 0, 0), at.method_10069(0, 1, 0),
            at.method_10069(0, -1, 0), at.method_10069(0, 0, 1), at.method_10069(0, 0, -1)};
        for (class_2338 pos : around) level.method_8501(pos, class_2246.field_10340.method_9564());
        skull.hitNow();
        // Keeping the blocks must not cancel the damage: the owner beside the blast still loses
        // health.
        assertTrue(owner.method_6032() < owner.method_6063(), "the explosion still hurts the owner beside it");
        int left = 0;
        // Counts the surrounding positions that still hold a block after the blast.
        for (class_2338 pos : around) if (!level.method_8320(pos).method_26215()) left++;
        return left;
    }

    @Test
    void arenaAndAmberSkullsKeepBlocks() {
        // Tagging either the owner or the skull keeps all six blocks; the untagged control loses
        // all six, showing the blast itself is strong enough.
        assertEquals(6, blocksLeftAfterSkull("zalderex_arena_wither", null), "arena wither's skull");
        assertEquals(6, blocksLeftAfterSkull(null, "zalderex_amber_projectile"), "amber projectile");
        assertEquals(0, blocksLeftAfterSkull(null, null), "untagged skull");
    }

    /** Kills a mob: {item entities dropped, experience dropped}. */
    static int[] drops(String tag) {
        // Totals are read before and after the kill, so only what this mob adds is counted.
        long items = level.entities().stream().filter(e -> e instanceof class_1542).count();
        int experience = level.droppedExperience();
        class_1308 mob = zombie(64, tag);
        // 1000 damage is far beyond a zombie's health, so one call kills it.
        mob.method_64397(level, level.method_48963().method_48831(), 1000.0F);
        assertTrue(mob.isDead());
        return new int[] {(int) (level.entities().stream().filter(e -> e instanceof class_1542).count() - items),
            level.droppedExperience() - experience};
    }

    @Test
    void trialAndChamberMobsDropNothing() {
        assertArrayEquals(new int[] {0, 0}, drops("zalderex_trial"), "trial mob");
        assertArrayEquals(new int[] {0, 0}, drops("zalderex_chamber"), "chamber mob");
        int[] untagged = drops(null);
        // The untagged control must drop both loot and experience, so the zeros above come from
        // the tags.
        assertTrue(untagged[0] > 0 && untagged[1] > 0, "untagged mob drops loot and experience");
    }

    @Test
    void clientItemMixinsDrawArtifactsFullBright() {
        class_10444 state = new class_10444();
        class_1799 artifact = new class_1799(class_1802.field_8155);
        artifact.method_57379(ModComponents.ARTIFACT, new ArtifactData(Element.FIRE, 1, Optional.empty()));
        new class_10442().method_65598(state, artifact, null, level, null, 0);
        // 7 is the light value passed in; the artifact ends up drawn at 0x00F000F0 while the plain
        // stack below keeps 7.
        state.method_65604(7, 0);
        assertEquals(0x00F000F0, state.drawnLight(), "artifact");
        // The same state object is reused, so the plain stack's 7 shows it does not carry over the
        // artifact's value.
        new class_10442().method_65598(state, new class_1799(class_1802.field_8155), null, level, null, 0);
        state.method_65604(7, 0);
        assertEquals(7, state.drawnLight(), "plain stack");
    }
}
