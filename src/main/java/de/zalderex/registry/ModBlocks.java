/*
 * Registers, when the class is first initialized, one altar, spawn anchor and relic core for each
 * of nine elements, each with a matching block item, plus one standalone domain core block without
 * an item. createShrineBlock does the registration and records each shrine block in one of three
 * element-keyed maps, which the lookup methods then read. elementOf and isShrineBlock search those
 * maps by block identity.
 */
package de.zalderex.registry;

import de.zalderex.ZalderexMod;
import de.zalderex.relic.Element;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModBlocks {
    /**
     * These maps must stay declared above the block fields. Static initializers run in order and
     * createShrineBlock writes into them, so a later declaration would leave them null and throw
     * NullPointerException during class setup.
     */
    private static final Map<Element, class_2248> ALTARS = new EnumMap<>(Element.class);
    private static final Map<Element, class_2248> SPAWN_ANCHORS = new EnumMap<>(Element.class);
    private static final Map<Element, class_2248> RELIC_CORES = new EnumMap<>(Element.class);

    public static final class_2248 WATER_ALTAR = createAltar(Element.WATER);
    public static final class_2248 FIRE_ALTAR = createAltar(Element.FIRE);
    public static final class_2248 AIR_ALTAR = createAltar(Element.AIR);
    public static final class_2248 STONE_ALTAR = createAltar(Element.STONE);
    public static final class_2248 LIGHTNING_ALTAR = createAltar(Element.LIGHTNING);
    public static final class_2248 TIME_ALTAR = createAltar(Element.TIME);
    public static final class_2248 SHADOW_ALTAR = createAltar(Element.SHADOW);
    public static final class_2248 CREATION_ALTAR = createAltar(Element.CREATION);
    public static final class_2248 AMBER_ALTAR = createAltar(Element.AMBER);

    /**
     * Spawn anchors differ only in the last argument passed as light, which ranges from 8 for
     * shadow to 15. The relic cores below use 15, except shadow at 10.
     */
    public static final class_2248 WATER_SPAWN_ANCHOR = createShrineBlock(Element.WATER, "spawn_anchor", SPAWN_ANCHORS, 13);
    public static final class_2248 FIRE_SPAWN_ANCHOR = createShrineBlock(Element.FIRE, "spawn_anchor", SPAWN_ANCHORS, 15);
    public static final class_2248 AIR_SPAWN_ANCHOR = createShrineBlock(Element.AIR, "spawn_anchor", SPAWN_ANCHORS, 14);
    public static final class_2248 STONE_SPAWN_ANCHOR = createShrineBlock(Element.STONE, "spawn_anchor", SPAWN_ANCHORS, 12);
    public static final class_2248 LIGHTNING_SPAWN_ANCHOR = createShrineBlock(Element.LIGHTNING, "spawn_anchor", SPAWN_ANCHORS, 15);
    public static final class_2248 TIME_SPAWN_ANCHOR = createShrineBlock(Element.TIME, "spawn_anchor", SPAWN_ANCHORS, 13);
    public static final class_2248 SHADOW_SPAWN_ANCHOR = createShrineBlock(Element.SHADOW, "spawn_anchor", SPAWN_ANCHORS, 8);
    public static final class_2248 CREATION_SPAWN_ANCHOR = createShrineBlock(Element.CREATION, "spawn_anchor", SPAWN_ANCHORS, 15);
    public static final class_2248 AMBER_SPAWN_ANCHOR = createShrineBlock(Element.AMBER, "spawn_anchor", SPAWN_ANCHORS, 14);

    public static final class_2248 WATER_RELIC_CORE = createShrineBlock(Element.WATER, "relic_core", RELIC_CORES, 15);
    public static final class_2248 FIRE_RELIC_CORE = createShrineBlock(Element.FIRE, "relic_core", RELIC_CORES, 15);
    public static final class_2248 AIR_RELIC_CORE = createShrineBlock(Element.AIR, "relic_core", RELIC_CORES, 15);
    public static final class_2248 STONE_RELIC_CORE = createShrineBlock(Element.STONE, "relic_core", RELIC_CORES, 15);
    public static final class_2248 LIGHTNING_RELIC_CORE = createShrineBlock(Element.LIGHTNING, "relic_core", RELIC_CORES, 15);
    public static final class_2248 TIME_RELIC_CORE = createShrineBlock(Element.TIME, "relic_core", RELIC_CORES, 15);
    public static final class_2248 SHADOW_RELIC_CORE = createShrineBlock(Element.SHADOW, "relic_core", RELIC_CORES, 10);
    public static final class_2248 CREATION_RELIC_CORE = createShrineBlock(Element.CREATION, "relic_core", RELIC_CORES, 15);
    public static final class_2248 AMBER_RELIC_CORE = createShrineBlock(Element.AMBER, "relic_core", RELIC_CORES, 15);

    /**
     * This goes through registerStandalone, so it gets no block item and enters none of the maps;
     * isShrineBlock returns false for it and elementOf returns null.
     */
    public static final class_2248 SHADOW_DOMAIN_CORE = registerStandalone(
            "shadow_domain_core",
            class_4970.class_2251.method_9637()
                    .method_9629(45.0F, 1200.0F)
                    .method_9631(state -> 2)
                    .method_42327());

    private ModBlocks() {
    }

    private static class_2248 registerStandalone(String path, class_4970.class_2251 properties) {
        // The same key is used to register the block and is attached to the properties, so both
        // carry one id.
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, ZalderexMod.id(path));
        return class_2246.method_63052(key, properties.method_63500(key));
    }

    private static class_2248 createAltar(Element element) {
        return createShrineBlock(element, "altar", ALTARS, 12);
    }

    private static class_2248 createShrineBlock(
            Element element,
            String suffix,
            Map<Element, class_2248> target,
            int light) {
        // The block and its item share this path, built from the element's method_15434 value, an
        // underscore and the suffix. An altar's path therefore ends in _altar and an anchor's in
        // _spawn_anchor.
        String path = element.method_15434() + "_" + suffix;
        class_5321<class_2248> blockKey = class_5321.method_29179(class_7924.field_41254, ZalderexMod.id(path));
        class_2248 block = class_2246.method_63052(
                blockKey,
                class_4970.class_2251.method_9637()
                        .method_63500(blockKey)
                        .method_9629(-1.0F, 3_600_000.0F)
                        .method_9631(state -> light)
                        .method_42327());
        class_5321<class_1792> itemKey = class_5321.method_29179(class_7924.field_41197, ZalderexMod.id(path));
        class_1747 blockItem = new class_1747(block, new class_1792.class_1793()
                .method_63686(itemKey)
                .method_63685());
        blockItem.method_7713(class_1792.field_8003, blockItem);
        class_2378.method_39197(class_7923.field_41178, itemKey, blockItem);
        // The entry is recorded only after both registrations return, so a failure above leaves
        // the map without this element. A second call for the same element and map would overwrite
        // the entry.
        target.put(element, block);
        return block;
    }

    /**
     * Each lookup returns null for an element that no field above registered, since EnumMap.get
     * yields null for absent keys.
     */
    public static class_2248 altar(Element element) { return ALTARS.get(element); }
    public static class_2248 spawnAnchor(Element element) { return SPAWN_ANCHORS.get(element); }
    public static class_2248 relicCore(Element element) { return RELIC_CORES.get(element); }

    /**
     * Compares by identity across altars first, then relic cores. Spawn anchors are not searched,
     * so passing one returns null, just like an unrelated block.
     */
    public static Element elementOf(class_2248 block) {
        for (Map.Entry<Element, class_2248> entry : ALTARS.entrySet()) {
            if (entry.getValue() == block) return entry.getKey();
        }
        for (Map.Entry<Element, class_2248> entry : RELIC_CORES.entrySet()) {
            if (entry.getValue() == block) return entry.getKey();
        }
        return null;
    }

    public static boolean isShrineBlock(class_2248 block) {
        // Unlike elementOf, this also counts spawn anchors.
        return ALTARS.containsValue(block) || SPAWN_ANCHORS.containsValue(block) || RELIC_CORES.containsValue(block);
    }

    public static void initialize() {
        // Referencing this class runs the static block/item registrations.
    }
}
