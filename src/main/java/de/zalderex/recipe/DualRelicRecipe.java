/*
 * A special crafting recipe that combines a field_22022 item, two EVERYTHING_CRYSTAL items and two
 * relics of different regular elements into a DUAL_RELIC_SWORD. gems() validates the five-item
 * grid and returns the two elements in a fixed order, or an empty list. matches tests the list's
 * size, and assemble builds the result from it.
 */
package de.zalderex.recipe;

import com.mojang.serialization.MapCodec;

import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.DualRelicData;
import de.zalderex.relic.Element;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9334;
import net.minecraft.class_9694;
import net.minecraft.class_9695;

public final class DualRelicRecipe extends class_1852 {
	public static final DualRelicRecipe INSTANCE = new DualRelicRecipe();
	public static final MapCodec<DualRelicRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
	public static final class_9139<class_9129, DualRelicRecipe> STREAM_CODEC = class_9139.method_56431(INSTANCE);
	public static final class_1865<DualRelicRecipe> SERIALIZER = new ZalderexRecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

	private DualRelicRecipe() {
		super(class_7710.field_40251);
	}

	public boolean matches(class_9694 input, class_1937 level) {
		return gems(input).size() == 2;
	}

	public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
		List<Element> elements = gems(input);
		if (elements.size() != 2) {
			return class_1799.field_8037;
		}
		class_1799 result = new class_1799(ModItems.DUAL_RELIC_SWORD);
		// Stores the elements in ordinal order, with 0 as the third DualRelicData value. The model
		// id is built from both elements' method_15434 strings, as dual_relic_sword_ followed by
		// the first, an underscore and the second.
		result.method_57379(ModComponents.DUAL_RELIC, new DualRelicData(elements.get(0), elements.get(1), 0));
		result.method_57379(class_9334.field_54199, de.zalderex.ZalderexMod.id("dual_relic_sword_" + elements.get(0).method_15434() + "_" + elements.get(1).method_15434()));
		result.method_57379(class_9334.field_49641, true);
		return result;
	}

	@Override
	public class_1865<DualRelicRecipe> method_8119() {
		return SERIALIZER;
	}

	/**
	 * Bridge from the generic input type to the typed assemble.
	 */
	public class_1799 method_8116(class_9695 input, class_7225.class_7874 registries) {
		return assemble((class_9694) input, registries);
	}

	public boolean method_8115(class_9695 input, class_1937 level) {
		return matches((class_9694) input, level);
	}

	private static List<Element> gems(class_9694 input) {
		// Five ingredients must be present. One sword, two crystals and two relics account for all
		// five.
		if (input.method_59990() != 5) {
			return List.of();
		}
		boolean sword = false;
		int crystals = 0;
		List<Element> elements = new ArrayList<>();
		for (int i = 0; i < input.method_59983(); i++) {
			class_1799 stack = input.method_59984(i);
			if (stack.method_7960()) {
				continue;
			}
			// A second field_22022 item skips this branch, matches no relic below and ends the
			// search with an empty list.
			if (stack.method_31574(class_1802.field_22022) && !sword) {
				sword = true;
			} else if (stack.method_31574(ModItems.EVERYTHING_CRYSTAL)) {
				crystals++;
			} else {
				Element found = null;
				// Only elements where isRegularElement() is true are tried, so relics of other
				// elements, or any unknown item, fail the match.
				for (Element candidate : Element.values()) {
					if (candidate.isRegularElement() && stack.method_31574(ModItems.relic(candidate))) {
						found = candidate;
						break;
					}
				}
				// Two relics of the same element are rejected here instead of being counted.
				if (found == null || elements.contains(found)) {
					return List.of();
				}
				elements.add(found);
			}
		}
		if (!sword || crystals != 2 || elements.size() != 2) {
			return List.of();
		}
		// Sorting by ordinal makes grid order irrelevant. Relics placed later-element first give
		// the same pair and model id as the reverse order.
		elements.sort(Comparator.comparingInt(Enum::ordinal));
		return elements;
	}
}
