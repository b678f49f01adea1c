/*
 * Starts a fresh server and a player Alex before each test, then checks relic binding, tooltip
 * lines and the mod's recipes by handing grids of stacks to server.craft. Each recipe is paired
 * with a near-miss grid that must give an empty stack, and some tests inspect the grid afterwards
 * to see what the craft left or wore down. A relic is bound on a server tick after it enters an
 * inventory, so tests tick once before reading its owner.
 */
package de.zalderex.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalderex.TestServer;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.AmberMode;
import de.zalderex.relic.ArmorRelicSocket;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.DualRelicData;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_10712;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_8053;
import net.minecraft.class_8056;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Relic binding, tooltips and the mod's recipes, crafted through the stand-in server's crafting grid. */
class CraftingJobsTest {
    @TempDir
    Path dir;
    MinecraftServer server;
    class_3222 alex;

    @BeforeEach
    void start() {
        server = TestServer.start(dir);
        alex = server.join("Alex");
    }

    /** A mutable grid of fresh stacks; a null item is an empty slot. */
    static List<class_1799> grid(class_1792... items) {
        List<class_1799> grid = new ArrayList<>();
        // Each item gets its own new stack, so a craft can consume or change one slot without
        // touching another.
        for (class_1792 item : items) grid.add(item == null ? class_1799.field_8037 : new class_1799(item));
        return grid;
    }

    private class_1799 craft(int width, int height, class_1792... items) {
        // Always crafts as Alex; the grid's owner checks below depend on that.
        return server.craft(alex, grid(items), width, height);
    }

    private static List<String> tooltip(class_1799 stack) {
        List<String> lines = new ArrayList<>();
        // Collects each tooltip line as plain text in the order the item emits it.
        stack.method_7909().method_67187(stack, class_1792.class_9635.field_51353, class_10712.DEFAULT, text -> lines.add(text.getString()), class_1836.field_41070);
        return lines;
    }

    private static Optional<?> owner(class_1799 stack) {
        // Expects the stack to carry ARTIFACT data and returns its optional owner.
        return stack.method_58694(ModComponents.ARTIFACT).owner();
    }

    @Test
    void relicsAreBoundWhenCarriedOrCraftedAndTheirTooltipsFollow() {
        class_1799 amber = new class_1799(ModItems.AMBER_RELIC);
        // Unbound and with no mode set, the amber relic shows only two lines.
        assertEquals(List.of("Unique relic", "Absorb"), tooltip(amber));
        // Putting it in slot 9 and ticking once lets the carry check bind it to Alex.
        alex.method_31548().method_5447(9, amber);
        TestServer.tick(server, 1);
        ArtifactData data = amber.method_58694(ModComponents.ARTIFACT);
        assertEquals(new ArtifactData(Element.AMBER, 0, Optional.of(alex.method_5667())), data);
        // The world state must accept the data the binding produced.
        assertTrue(RelicWorldState.get(server).isValid(data));
        // Once bound, Soulbound appears, and setting the mode to USE shows Use in place of Absorb.
        amber.method_57379(ModComponents.AMBER_MODE, AmberMode.USE);
        assertEquals(List.of("Unique relic", "Soulbound", "Use"), tooltip(amber));
        // The four regular relics in a 2 by 2 grid craft the white relic, bound to the crafter.
        class_1799 white = craft(2, 2, ModItems.WATER_RELIC, ModItems.FIRE_RELIC, ModItems.AIR_RELIC, ModItems.STONE_RELIC);
        assertEquals(Optional.of(alex.method_5667()), owner(white));
        assertEquals(List.of("Unique relic", "Soulbound"), tooltip(white));
    }

    @Test
    void aBoundRelicKeepsItsOwnerWhenAnotherPlayerCarriesIt() {
        // A recovered relic is already bound to Alex.
        class_1799 relic = RelicWorldState.get(server).recover(Element.WATER, alex);
        class_3222 bob = server.join("Bob");
        bob.method_31548().method_5447(3, relic);
        TestServer.tick(server, 1);
        // Being carried and ticked in Bob's inventory must not rebind it to Bob.
        assertEquals(new ArtifactData(Element.WATER, 1, Optional.of(alex.method_5667())), relic.method_58694(ModComponents.ARTIFACT));
    }

    @Test
    void eachRecipeCraftsFromItsGridAndRefusesAWrongOne() {
        assertTrue(craft(2, 1, ModItems.FIRE_RELIC_SWORD, ModItems.GEM_EXTRACTOR).method_31574(ModItems.FIRE_RELIC));
        // The extractor recipe takes exactly one sword; a second sword in a 3 by 1 row gives
        // nothing.
        assertTrue(craft(3, 1, ModItems.FIRE_RELIC_SWORD, ModItems.WATER_RELIC_SWORD, ModItems.GEM_EXTRACTOR).method_7960());

        assertTrue(craft(2, 2, ModItems.STONE_RELIC, ModItems.AIR_RELIC, ModItems.FIRE_RELIC, ModItems.WATER_RELIC).method_31574(ModItems.SYMBIOSIS_RELIC));
        // The same four relics in a 4 by 1 row do not match the 2 by 2 shape.
        assertTrue(craft(4, 1, ModItems.STONE_RELIC, ModItems.AIR_RELIC, ModItems.FIRE_RELIC, ModItems.WATER_RELIC).method_7960());

        List<class_1799> armor = grid(class_1802.field_22028, ModItems.UNIVERSAL_CRYSTAL);
        // A registry key for the wild pattern, so a trim component can be put on the armor stack.
        class_5321<class_8056> wild = class_5321.method_29179(class_5321.ofRegistry(class_2960.method_60656("trim_pattern")), class_2960.method_60656("wild"));
        armor.get(0).method_57379(class_9334.field_49607, new class_8053(null, new class_6880.class_6883<>(wild, new class_8056("wild"))));
        class_1799 socketed = server.craft(alex, armor, 2, 1);
        assertTrue(socketed.method_31574(class_1802.field_22028));
        // The socket records the trim's pattern id and WATER as its element.
        assertEquals(new ArmorRelicSocket(class_2960.method_60656("wild"), Element.WATER), socketed.method_58694(ModComponents.ARMOR_RELIC_SOCKET));
        assertTrue(craft(2, 1, class_1802.field_22028, ModItems.UNIVERSAL_CRYSTAL).method_7960(), "armor without a trim");

        // Stone is top-left and fire bottom-middle, yet the data names FIRE first and STONE
        // second.
        class_1799 dual = craft(3, 2, ModItems.STONE_RELIC, ModItems.EVERYTHING_CRYSTAL, class_1802.field_22022, ModItems.EVERYTHING_CRYSTAL, ModItems.FIRE_RELIC, null);
        assertEquals(new DualRelicData(Element.FIRE, Element.STONE, 0), dual.method_58694(ModComponents.DUAL_RELIC));
        // The result's model id is built from both elements.
        assertEquals(class_2960.method_60655("zalderex", "dual_relic_sword_fire_stone"), dual.method_58694(class_9334.field_54199));
        // Two relics of the same element are refused.
        assertTrue(craft(3, 2, ModItems.FIRE_RELIC, ModItems.EVERYTHING_CRYSTAL, class_1802.field_22022, ModItems.EVERYTHING_CRYSTAL, ModItems.FIRE_RELIC, null).method_7960());

        assertTrue(craft(3, 2, ModItems.SYMBIOSIS_RELIC, ModItems.EVERYTHING_CRYSTAL, ModItems.AMBER_RELIC, ModItems.EVERYTHING_CRYSTAL, ModItems.SHADOW_RELIC, null)
                .method_31574(ModItems.SIXFOLD_RELIC));
        // The sword form of symbiosis together with a plain sword is refused.
        assertTrue(craft(3, 2, ModItems.SYMBIOSIS_RELIC_SWORD, ModItems.EVERYTHING_CRYSTAL, ModItems.AMBER_RELIC, ModItems.EVERYTHING_CRYSTAL, ModItems.SHADOW_RELIC, class_1802.field_22022)
                .method_7960(), "white sword with a plain sword");
    }

    @Test
    void gemExtractionReturnsANetheriteSwordWearsTheExtractorAndKeepsTheSwordsBinding() {
        class_1799 sword = new class_1799(ModItems.AIR_RELIC_SWORD);
        class_3222 bob = server.join("Bob");
        bob.method_31548().method_5447(0, sword);
        TestServer.tick(server, 1);
        // A mutable list so the grid can be read after crafting to see what the craft left in each
        // slot.
        List<class_1799> grid = new ArrayList<>(List.of(sword, new class_1799(ModItems.GEM_EXTRACTOR)));
        class_1799 relic = server.craft(alex, grid, 2, 1);
        // Bob carried the sword first, so the relic is bound to Bob although Alex crafts it.
        assertEquals(Optional.of(bob.method_5667()), owner(relic), "the sword's binding moves to the relic");
        assertTrue(grid.get(0).method_31574(class_1802.field_22022));
        // The extractor stays in the grid with 1 damage.
        assertEquals(1, grid.get(1).method_7919());
        grid = grid(ModItems.AIR_RELIC_SWORD, ModItems.GEM_EXTRACTOR);
        // Damage is set to one below the maximum so this use wears it out.
        grid.get(1).method_7974(grid.get(1).method_7936() - 1);
        server.craft(alex, grid, 2, 1);
        assertTrue(grid.get(1).method_7960(), "a worn-out extractor breaks");
    }

    @Test
    void dualRecipeRefusesALegacyRelic() {
        // A legacy relic such as lightning is not accepted in the dual recipe.
        assertTrue(craft(3, 2, ModItems.LIGHTNING_RELIC, ModItems.EVERYTHING_CRYSTAL, class_1802.field_22022, ModItems.EVERYTHING_CRYSTAL, ModItems.FIRE_RELIC, null).method_7960());
    }

    @Test
    void sixfoldRecipeGivesTheSwordFormWithASwordAndStopsOnceRegularRelicsAreDestroyed() {
        class_1792[] withPlainSword = {ModItems.SYMBIOSIS_RELIC, ModItems.EVERYTHING_CRYSTAL, ModItems.AMBER_RELIC, ModItems.EVERYTHING_CRYSTAL, ModItems.SHADOW_RELIC, class_1802.field_22022};
        // A plain sword in the last slot gives the sword form.
        assertTrue(craft(3, 2, withPlainSword).method_31574(ModItems.SIXFOLD_RELIC_SWORD));
        assertTrue(craft(3, 2, ModItems.SYMBIOSIS_RELIC_SWORD, ModItems.EVERYTHING_CRYSTAL, ModItems.AMBER_RELIC, ModItems.EVERYTHING_CRYSTAL, ModItems.SHADOW_RELIC, null)
                .method_31574(ModItems.SIXFOLD_RELIC_SWORD));
        // Once the regular relics are destroyed, the same grid no longer crafts.
        RelicWorldState.get(server).destroyRegularRelicsForever();
        assertTrue(craft(3, 2, withPlainSword).method_7960());
    }
}
