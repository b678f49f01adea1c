/*
 * Creates and registers the items declared here while the class is being initialized, then places
 * them in creative tabs. Static fields run top to bottom. Each per-element helper (createRelic,
 * createSword, createCrystal, createCompass) calls register and stores the result in its EnumMap.
 * The standalone items call register directly. The relic, sword, crystal and compass lookups read
 * those maps. initialize() is a static call, so invoking it forces every field initializer to run
 * first; all registration is therefore done before the tab callbacks are attached.
 */
package de.zalderex.registry;

import de.zalderex.ZalderexMod;
import de.zalderex.relic.AttunementCrystalItem;
import de.zalderex.relic.CapturedPowerItem;
import de.zalderex.relic.DualRelicSwordItem;
import de.zalderex.relic.Element;
import de.zalderex.relic.ElementCompassItem;
import de.zalderex.relic.GemDestroyerItem;
import de.zalderex.relic.GemExtractorItem;
import de.zalderex.relic.RelicItem;
import de.zalderex.relic.RelicSwordItem;
import de.zalderex.relic.ShadowScepterItem;
import de.zalderex.relic.ShatteredGemHeartItem;
import de.zalderex.relic.SixfoldRelicItem;
import de.zalderex.relic.SixfoldRelicSwordItem;
import de.zalderex.relic.UniversalCrystalItem;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9886;

/** All item registration — one item per element where appropriate. */
public final class ModItems {
    /**
     * These maps must be declared above the item fields. Static initializers run in textual order,
     * so a helper called by a field further down would otherwise find its map still null. EnumMap
     * iterates in Element declaration order.
     */
    private static final Map<Element, class_1792> RELICS  = new EnumMap<>(Element.class);
    private static final Map<Element, class_1792> SWORDS  = new EnumMap<>(Element.class);
    private static final Map<Element, class_1792> CRYSTALS = new EnumMap<>(Element.class);
    private static final Map<Element, class_1792> COMPASSES = new EnumMap<>(Element.class);

    /**
     * One relic for each element listed here. For an element without a line here, relic(element)
     * returns null.
     */
    public static final class_1792 WATER_RELIC = createRelic(Element.WATER);
    public static final class_1792 FIRE_RELIC = createRelic(Element.FIRE);
    public static final class_1792 AIR_RELIC = createRelic(Element.AIR);
    public static final class_1792 STONE_RELIC = createRelic(Element.STONE);
    public static final class_1792 LIGHTNING_RELIC = createRelic(Element.LIGHTNING);
    public static final class_1792 TIME_RELIC = createRelic(Element.TIME);
    public static final class_1792 SHADOW_RELIC = createRelic(Element.SHADOW);
    public static final class_1792 CREATION_RELIC = createRelic(Element.CREATION);
    public static final class_1792 AMBER_RELIC = createRelic(Element.AMBER);
    public static final class_1792 SYMBIOSIS_RELIC = createRelic(Element.SYMBIOSIS);
    /**
     * Every element sword passes a baseline of 7.0F to method_66333, together with -2.4F. The only
     * exception is symbiosis, which passes 11.0F.
     */
    public static final class_1792 WATER_RELIC_SWORD = createSword(Element.WATER, 7.0F);
    public static final class_1792 FIRE_RELIC_SWORD = createSword(Element.FIRE, 7.0F);
    public static final class_1792 AIR_RELIC_SWORD = createSword(Element.AIR, 7.0F);
    public static final class_1792 STONE_RELIC_SWORD = createSword(Element.STONE, 7.0F);
    public static final class_1792 LIGHTNING_RELIC_SWORD = createSword(Element.LIGHTNING, 7.0F);
    public static final class_1792 TIME_RELIC_SWORD = createSword(Element.TIME, 7.0F);
    public static final class_1792 SHADOW_RELIC_SWORD = createSword(Element.SHADOW, 7.0F);
    public static final class_1792 CREATION_RELIC_SWORD = createSword(Element.CREATION, 7.0F);
    public static final class_1792 AMBER_RELIC_SWORD = createSword(Element.AMBER, 7.0F);
    public static final class_1792 SYMBIOSIS_RELIC_SWORD = createSword(Element.SYMBIOSIS, 11.0F);
    /**
     * Built directly with its own numbers (9.0F, -2.4F) instead of through createSword. It is
     * therefore never stored in SWORDS, so sword() cannot return it; this field is the only way to
     * reach it.
     */
    public static final class_1792 DUAL_RELIC_SWORD = register("dual_relic_sword",
            DualRelicSwordItem::new,
            new class_1792.class_1793()
                    .method_66333(class_9886.field_52590, 9.0F, -2.4F)
                    .method_7894(class_1814.field_8904)
                    .method_24359()
                    .method_7889(1));
    public static final class_1792 EVERYTHING_CRYSTAL = register("everything_crystal", class_1792::new,
            new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8904));
    public static final class_1792 CAPTURED_POWER_CLUMP = register("captured_power_clump", CapturedPowerItem::new,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359());
    public static final class_1792 SHADOW_SCEPTER = register("shadow_scepter", ShadowScepterItem::new,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359());
    /**
     * Same pattern as the dual sword, with 13.0F and -2.35F. Like the other standalone items, it
     * is reachable only through this field.
     */
    public static final class_1792 SIXFOLD_RELIC_SWORD = register("sixfold_relic_sword",
            SixfoldRelicSwordItem::new,
            new class_1792.class_1793()
                    .method_66333(class_9886.field_52590, 13.0F, -2.35F)
                    .method_7894(class_1814.field_8904)
                    .method_24359()
                    .method_7889(1));
    public static final class_1792 SIXFOLD_RELIC = register("sixfold_relic", SixfoldRelicItem::new,
            new class_1792.class_1793().method_7894(class_1814.field_8904).method_24359().method_7889(1));
    /**
     * Besides method_66333 with 12.0F and -2.6F, these settings call method_7895(512). The element
     * swords do not make that call; GEM_EXTRACTOR makes it with 16.
     */
    public static final class_1792 GEM_DESTROYER = register("gem_destroyer", GemDestroyerItem::new,
            new class_1792.class_1793()
                    .method_66333(class_9886.field_52590, 12.0F, -2.6F)
                    .method_7895(512)
                    .method_7894(class_1814.field_8904)
                    .method_24359()
                    .method_7889(1));
    /**
     * The three destroyer fragments are plain class_1792 instances with no behaviour class of
     * their own. Only their ids tell them apart.
     */
    public static final class_1792 DESTROYER_EDGE_FRAGMENT = register("destroyer_edge_fragment", class_1792::new,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359());
    public static final class_1792 DESTROYER_CORE_FRAGMENT = register("destroyer_core_fragment", class_1792::new,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359());
    public static final class_1792 DESTROYER_SEAL_FRAGMENT = register("destroyer_seal_fragment", class_1792::new,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359());
    public static final class_1792 SHATTERED_GEM_HEART = register("shattered_gem_heart", ShatteredGemHeartItem::new,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359());
    /**
     * Crystals exist for just four elements, so crystal(element) returns null for the other listed
     * elements. Neither tab callback in initialize adds these four crystals.
     */
    public static final class_1792 WATER_CRYSTAL = createCrystal(Element.WATER);
    public static final class_1792 FIRE_CRYSTAL = createCrystal(Element.FIRE);
    public static final class_1792 AIR_CRYSTAL = createCrystal(Element.AIR);
    public static final class_1792 STONE_CRYSTAL = createCrystal(Element.STONE);
    public static final class_1792 UNIVERSAL_CRYSTAL = register("universal_attunement_crystal",
            UniversalCrystalItem::new,
            new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8904));
    public static final class_1792 GEM_EXTRACTOR = register("gem_extractor", GemExtractorItem::new,
            new class_1792.class_1793().method_7895(16).method_7894(class_1814.field_8903));
    /**
     * Nine compasses; SYMBIOSIS has none. The second tab callback skips it through its containsKey
     * check.
     */
    public static final class_1792 WATER_COMPASS = createCompass(Element.WATER);
    public static final class_1792 FIRE_COMPASS = createCompass(Element.FIRE);
    public static final class_1792 AIR_COMPASS = createCompass(Element.AIR);
    public static final class_1792 STONE_COMPASS = createCompass(Element.STONE);
    public static final class_1792 LIGHTNING_COMPASS = createCompass(Element.LIGHTNING);
    public static final class_1792 TIME_COMPASS = createCompass(Element.TIME);
    public static final class_1792 SHADOW_COMPASS = createCompass(Element.SHADOW);
    public static final class_1792 CREATION_COMPASS = createCompass(Element.CREATION);
    public static final class_1792 AMBER_COMPASS = createCompass(Element.AMBER);
    /**
     * The id is the element's method_15434 string plus "_relic"; an element whose string were
     * "fire" would give "fire_relic". The lambda captures the element, so each RelicItem is built
     * knowing it. The map stores the instance that was actually registered.
     */
    private static class_1792 createRelic(Element element) {
        class_1792 item = register(element.method_15434() + "_relic",
                settings -> new RelicItem(element, settings),
                new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904).method_24359());
        RELICS.put(element, item);
        return item;
    }

    /**
     * damageBaseline goes into method_66333 alongside the fixed -2.4F that every element sword
     * shares. The path suffix is "_relic_sword".
     */
    private static class_1792 createSword(Element element, float damageBaseline) {
        class_1792 item = register(element.method_15434() + "_relic_sword",
                settings -> new RelicSwordItem(element, settings),
                new class_1792.class_1793()
                        .method_66333(class_9886.field_52590, damageBaseline, -2.4F)
                        .method_7894(class_1814.field_8904)
                        .method_24359());
        SWORDS.put(element, item);
        return item;
    }

    /**
     * Crystals stack to 16, where relics and compasses use method_7889(1). The path suffix is
     * "_attunement_crystal", and the AttunementCrystalItem receives the captured element.
     */
    private static class_1792 createCrystal(Element element) {
        class_1792 item = register(element.method_15434() + "_attunement_crystal",
                settings -> new AttunementCrystalItem(element, settings),
                new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903));
        CRYSTALS.put(element, item);
        return item;
    }

    /**
     * The path suffix is "_shrine_compass". The result is recorded in COMPASSES, which the second
     * tab callback in initialize reads.
     */
    private static class_1792 createCompass(Element element) {
        class_1792 item = register(element.method_15434() + "_shrine_compass",
                settings -> new ElementCompassItem(element, settings),
                new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903));
        COMPASSES.put(element, item);
        return item;
    }

    /**
     * Builds the key from the mod namespace via ZalderexMod.id(path) and attaches it to the
     * settings with method_63686 before the factory runs, so the item is constructed from settings
     * that already carry its key. The item is then registered under that same key, and whatever
     * the registry call returns is handed back. Taking a factory of the settings lets the helpers
     * pass their element through a lambda, while plain items use a constructor reference.
     */
    private static class_1792 register(String path, Function<class_1792.class_1793, class_1792> factory,
            class_1792.class_1793 properties) {
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, ZalderexMod.id(path));
        class_1792 item = factory.apply(properties.method_63686(key));
        return class_2378.method_39197(class_7923.field_41178, key, item);
    }

    /**
     * Each lookup returns null for an element without an entry, because EnumMap.get returns null
     * for absent keys.
     */
    public static class_1792 relic(Element element) { return RELICS.get(element); }

    public static class_1792 sword(Element element) { return SWORDS.get(element); }

    public static class_1792 crystal(Element element) { return CRYSTALS.get(element); }

    public static class_1792 compass(Element element) { return COMPASSES.get(element); }

    /**
     * Relics and swords are interleaved in Element.values() order, each element's relic directly
     * followed by its sword. The containsKey checks skip any element without an entry. The
     * standalone items then follow in the fixed order written below.
     */
    public static void initialize() {
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            for (Element element : Element.values()) {
                if (RELICS.containsKey(element)) entries.method_45421(RELICS.get(element));
                if (SWORDS.containsKey(element)) entries.method_45421(SWORDS.get(element));
            }
            entries.method_45421(UNIVERSAL_CRYSTAL);
            entries.method_45421(GEM_EXTRACTOR);
            entries.method_45421(EVERYTHING_CRYSTAL);
            entries.method_45421(CAPTURED_POWER_CLUMP);
            entries.method_45421(DUAL_RELIC_SWORD);
            entries.method_45421(SHADOW_SCEPTER);
            entries.method_45421(SIXFOLD_RELIC_SWORD);
            entries.method_45421(SIXFOLD_RELIC);
            entries.method_45421(GEM_DESTROYER);
            entries.method_45421(DESTROYER_EDGE_FRAGMENT);
            entries.method_45421(DESTROYER_CORE_FRAGMENT);
            entries.method_45421(DESTROYER_SEAL_FRAGMENT);
        });

        // Compasses go into a separate tab, again ordered by Element.values(). SYMBIOSIS has no
        // compass, so it is skipped.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            for (Element element : Element.values()) {
                if (COMPASSES.containsKey(element)) entries.method_45421(COMPASSES.get(element));
            }
        });
    }

    /**
     * Private and empty: the class only holds static state and is never instantiated.
     */
    private ModItems() {
    }
}
