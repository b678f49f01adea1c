/*
 * Drives the dual relic sword and the sixfold relic and sword the way a player would: crafting
 * them through server.craft, sneak-using to change mode, using them, hitting a zombie, and
 * extracting them at an altar block while holding a gem extractor. Before each test, setup starts
 * a server, joins the player Alex and places the altar at ALTAR, and every helper acts on that
 * shared server and player. A sixfold extraction creates an entry in state.sixfoldExtractions(),
 * keyed by Alex's UUID, that lists guardian mobs and comes with a boss bar. Once every guardian is
 * dead and a tick has passed, the entry and the bar are cleared and the relics are released.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dual relic sword, the sixfold relic and sword, and their extractions, as a player runs them. */
class DualSixfoldJobsTest {
    static final class_1268 MAIN = class_1268.field_5808;
    static final class_1268 OFF = class_1268.field_5810;
    /**
     * The altar position; zombie() places its mob beside this block.
     */
    static final class_2338 ALTAR = new class_2338(2, 64, 0);
    @TempDir
    Path dir;
    /**
     * These fields are reassigned for every test by start(), so each test sees a fresh server, a
     * fresh state and a fresh player.
     */
    MinecraftServer server;
    RelicWorldState state;
    class_3222 alex;

    @BeforeEach
    void start() {
        server = TestServer.start(dir);
        state = RelicWorldState.get(server);
        alex = server.join("Alex");
        // Places the default state of class_2246.field_16329 at ALTAR; useBlock calls against this
        // position are the extraction attempts.
        alex.method_51469().method_8652(ALTAR, class_2246.field_16329.method_9564(), 3);
    }

    /**
     * Fills the recipe grid with one stack of each item in argument order and returns whatever
     * server.craft produces for Alex.
     */
    private class_1799 craft(class_1792... items) {
        List<class_1799> grid = new ArrayList<>();
        for (class_1792 item : items) grid.add(new class_1799(item));
        return server.craft(alex, grid, 3, 2);
    }

    /**
     * class_1802.field_22022, two everything crystals and the two relic items; this is the item
     * that count(class_1802.field_22022, null) finds again after a dual or sixfold extraction.
     */
    private class_1799 dual(class_1792 a, class_1792 b) {
        return craft(class_1802.field_22022, ModItems.EVERYTHING_CRYSTAL, ModItems.EVERYTHING_CRYSTAL, a, b);
    }

    /**
     * The first item decides the result: a symbiosis relic gives the sixfold relic, and a
     * symbiosis sword gives the sixfold sword.
     */
    private class_1799 sixfold(class_1792 white) {
        return craft(white, ModItems.EVERYTHING_CRYSTAL, ModItems.EVERYTHING_CRYSTAL, ModItems.AMBER_RELIC, ModItems.SHADOW_RELIC);
    }

    private String sneakUse() {
        // Sneaking is turned off again after the use, so a later plain use casts a power instead
        // of changing the mode again.
        alex.setSneaking(true);
        assertEquals(class_1269.field_5812, server.useItem(alex, MAIN));
        alex.setSneaking(false);
        return last();
    }

    private String last() {
        // Returns the text of Alex's latest message; this throws if Alex has no messages yet.
        return alex.messages().get(alex.messages().size() - 1).getString();
    }

    private class_1308 zombie() {
        class_1308 zombie = class_1299.field_6051.method_5883(alex.method_51469(), class_3730.field_16467);
        zombie.method_5814(1.5, 64, 0.5);
        alex.method_51469().method_8649(zombie);
        return zombie;
    }

    private void kill(UUID mob) {
        // The assertion needs the damage call to return true, so a hit that is ignored fails the
        // test; a UUID that no longer resolves to an entity throws instead.
        assertTrue(alex.method_51469().method_66347(mob).method_64397(alex.method_51469(), alex.method_48923().method_48802(alex), 1000F));
    }

    private int count(class_1792 item, Element element) {
        int found = 0;
        // Checks the fixed inventory slots 0 to 40. When element is not null, a matching stack
        // must also carry ARTIFACT data equal to that element, the value 0 and Alex's UUID, so
        // released relics must come back bound to Alex.
        for (int slot = 0; slot < 41; slot++) {
            class_1799 stack = alex.method_31548().method_5438(slot);
            ArtifactData data = stack.method_58694(ModComponents.ARTIFACT);
            if (stack.method_31574(item) && (element == null || data.equals(new ArtifactData(element, 0, Optional.of(alex.method_5667()))))) found++;
        }
        return found;
    }

    /**
     * The sword goes into one hand and the extractor into the other, so callers can test both
     * sides. The use always goes through the main hand, and sneaking stays on afterwards.
     */
    private class_1269 extract(class_1799 sword, boolean swordInMain) {
        alex.method_6122(swordInMain ? MAIN : OFF, sword);
        alex.method_6122(swordInMain ? OFF : MAIN, new class_1799(ModItems.GEM_EXTRACTOR));
        alex.setSneaking(true);
        return server.useBlock(alex, ALTAR, MAIN);
    }

    @Test
    void dualSwordCastsCyclesHitsAndSplitsBackIntoItsRelics() {
        class_1799 sword = dual(ModItems.STONE_RELIC, ModItems.FIRE_RELIC);
        alex.method_6122(MAIN, sword);
        // With no sneaking, a use casts the current element's power; BLUE_FLAME_MODE shows that
        // fire was the selected element.
        assertEquals(class_1269.field_5812, server.useItem(alex, MAIN));
        assertTrue(alex.method_6059(ModEffects.BLUE_FLAME_MODE), "fire's secondary power");
        // One sneak-use moves the mode from fire to stone, the other relic in the recipe.
        assertEquals("Mode: Stone", sneakUse());
        class_1308 zombie = zombie();
        server.attack(alex, zombie);
        // In stone mode, a hit leaves class_1294.field_5901 on the zombie with amplifier 2.
        assertEquals(2, zombie.method_6112(class_1294.field_5901).method_5578(), "stone's hit effect");

        assertEquals(class_1269.field_5812, extract(sword, true));
        assertTrue(alex.method_6047().method_7909() != ModItems.DUAL_RELIC_SWORD);
        // A dual extraction adds 2 to the extractor's method_7919 value; the sixfold extraction
        // below adds 4.
        assertEquals(2, alex.method_6079().method_7919());
        // Each part comes back: one class_1802.field_22022, and both relics bound to Alex.
        assertEquals(1, count(class_1802.field_22022, null));
        assertEquals(1, count(ModItems.FIRE_RELIC, Element.FIRE));
        assertEquals(1, count(ModItems.STONE_RELIC, Element.STONE));
        assertEquals("The dual relic sword has been split back into its relics.", last());
    }

    @Test
    void aDualSwordWithAmberCyclesThroughBothAmberModes() {
        alex.method_6122(MAIN, dual(ModItems.AMBER_RELIC, ModItems.SHADOW_RELIC));
        // The amber relic contributes two modes, Absorb and Use, so a dual sword with amber and
        // shadow cycles through three modes before it repeats.
        assertEquals(List.of("Mode: Absorb", "Mode: Use", "Mode: Shadow"), List.of(sneakUse(), sneakUse(), sneakUse()));
    }

    @Test
    void aDualSwordIsInertOnceRegularRelicsAreDestroyed() {
        class_1799 sword = dual(ModItems.WATER_RELIC, ModItems.FIRE_RELIC);
        alex.method_6122(MAIN, sword);
        state.destroyRegularRelicsForever();
        // Once destroyRegularRelicsForever has run, the use is refused and the hit no longer
        // applies water's class_1294.field_5909.
        assertEquals(class_1269.field_5814, server.useItem(alex, MAIN));
        class_1308 zombie = zombie();
        server.attack(alex, zombie);
        assertFalse(zombie.method_6059(class_1294.field_5909));
    }

    @Test
    void dualExtractionNeedsSneakingTheAltarAndAnExtractorInEitherHand() {
        class_1799 sword = dual(ModItems.WATER_RELIC, ModItems.AIR_RELIC);
        alex.method_6122(MAIN, sword);
        alex.setSneaking(true);
        // Each of the three refusals below returns field_5811 and leaves the sword in place: first
        // with no extractor, then on the block above the altar, then without sneaking.
        assertEquals(class_1269.field_5811, server.useBlock(alex, ALTAR, MAIN), "no extractor");
        alex.method_6122(OFF, new class_1799(ModItems.GEM_EXTRACTOR));
        assertEquals(class_1269.field_5811, server.useBlock(alex, ALTAR.method_10084(), MAIN), "not the altar");
        alex.setSneaking(false);
        assertEquals(class_1269.field_5811, server.useBlock(alex, ALTAR, MAIN), "not sneaking");
        // With the sword in the off hand, the extractor is in the main hand, which is why the main
        // hand stack is the one whose method_7919 value rises.
        assertEquals(class_1269.field_5812, extract(sword, false));
        assertEquals(2, alex.method_6047().method_7919());
        assertEquals(1, count(ModItems.AIR_RELIC, Element.AIR));
    }

    @Test
    void sixfoldRelicAndSwordCycleCastHitAndTheExtractionPaysOutOnceTheGuardiansFall() {
        class_1799 relic = sixfold(ModItems.SYMBIOSIS_RELIC);
        alex.method_6122(MAIN, relic);
        // The sixfold's first sneak-use selects fire, and a plain use then casts fire's power just
        // as the dual sword did.
        assertEquals("Mode: Fire", sneakUse());
        assertEquals(class_1269.field_5812, server.useItem(alex, MAIN));
        assertTrue(alex.method_6059(ModEffects.BLUE_FLAME_MODE));
        class_1799 sword = sixfold(ModItems.SYMBIOSIS_RELIC_SWORD);
        alex.method_6122(MAIN, sword);
        assertEquals("Mode: Fire", sneakUse());
        class_1308 zombie = zombie();
        server.attack(alex, zombie);
        assertTrue(zombie.isOnFire());

        // A sixfold extraction pays nothing out at first: the sword is used up, the extractor's
        // method_7919 value rises by 4, and a fight with guardians begins.
        assertEquals(class_1269.field_5812, extract(sword, true));
        assertTrue(alex.method_6047().method_7960());
        assertEquals(4, alex.method_6079().method_7919());
        assertEquals("The sixfold extraction has begun. Defeat the guardians!", last());
        SixfoldExtractionData data = state.sixfoldExtractions().get(alex.method_5667());
        // The number of guardians comes from the configured sixfoldExtractionMobs.
        assertEquals(ZalderexConfig.get().sixfoldExtractionMobs, data.mobs().size());
        class_3213 bar = alex.bossBars().iterator().next();
        assertTrue(bar.method_14092().contains(alex));
        TestServer.tick(server, 1);
        // After one tick the bar reads 1.0, as none of the guardians has died yet.
        assertEquals(1.0F, bar.percent());
        for (UUID id : data.mobs()) kill(id);
        // The tick after the last kill clears the boss bar and the extraction entry together and
        // releases the relics.
        TestServer.tick(server, 1);
        assertTrue(alex.bossBars().isEmpty() && state.sixfoldExtractions().isEmpty());
        assertEquals("Sixfold extraction complete. The relics have been released.", last());
        for (class_1792 item : List.of(ModItems.SYMBIOSIS_RELIC, ModItems.AMBER_RELIC, ModItems.SHADOW_RELIC))
            assertEquals(1, count(item, ((RelicItem) item).element()), item.toString());
        assertEquals(1, count(class_1802.field_22022, null));
    }

    @Test
    void aSecondExtractionIsRefusedWhileGuardiansRemain() {
        extract(sixfold(ModItems.SYMBIOSIS_RELIC_SWORD), true);
        List<UUID> mobs = List.copyOf(state.sixfoldExtractions().get(alex.method_5667()).mobs());
        // Kills the first mobs.size() / 2 guardians. For example, with 6 guardians, 3 die and 3
        // remain, which gives the bar reading of 0.5 checked below.
        for (UUID id : mobs.subList(0, mobs.size() / 2)) kill(id);
        TestServer.tick(server, 1);
        assertEquals(0.5F, alex.bossBars().iterator().next().percent());
        assertEquals(mobs.size() - mobs.size() / 2, state.sixfoldExtractions().get(alex.method_5667()).mobs().size());
        class_1799 second = sixfold(ModItems.SYMBIOSIS_RELIC_SWORD);
        // While guardians remain, a second extraction is refused with field_5814, and nothing is
        // consumed.
        assertEquals(class_1269.field_5814, extract(second, true));
        assertEquals("A sixfold extraction is already in progress.", last());
        // The refused sword is still the same stack object in the main hand, and the extractor's
        // method_7919 value is still 0.
        assertTrue(alex.method_6047() == second && alex.method_6079().method_7919() == 0);
        assertEquals(0, count(ModItems.AMBER_RELIC, null));
    }

    @Test
    void theSixfoldIsDormantOnceRegularRelicsAreDestroyed() {
        alex.method_6122(MAIN, sixfold(ModItems.SYMBIOSIS_RELIC));
        alex.method_6122(OFF, sixfold(ModItems.SYMBIOSIS_RELIC_SWORD));
        state.destroyRegularRelicsForever();
        alex.setSneaking(true);
        assertEquals(class_1269.field_5814, server.useItem(alex, MAIN));
        // Once relics are destroyed, a sneak-use is refused and the selected index of
        // SIXFOLD_RELIC stays at 0, so the mode does not change.
        assertEquals(0, alex.method_6047().method_58694(ModComponents.SIXFOLD_RELIC).selected());
        assertEquals(class_1269.field_5814, server.useItem(alex, OFF));
        assertEquals("The relics have been destroyed; this power lies dormant.", last());
    }
}
