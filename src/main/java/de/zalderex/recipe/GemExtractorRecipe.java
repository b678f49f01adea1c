/*
 * A special crafting recipe that splits a relic sword into its element's relic. One RelicSwordItem
 * plus one GEM_EXTRACTOR yields ModItems.relic(element), keeping any ARTIFACT data. findSword
 * validates the two-item grid for matches and assemble. method_17704 decides what each slot leaves
 * behind: a field_22022 item where the sword was, and a worn copy of the extractor.
 */
package de.zalderex.recipe;

import com.mojang.serialization.MapCodec;

import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.RelicSwordItem;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9694;
import net.minecraft.class_9695;

public final class GemExtractorRecipe extends class_1852 {
	public static final GemExtractorRecipe INSTANCE = new GemExtractorRecipe();
	public static final MapCodec<GemExtractorRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
	public static final class_9139<class_9129, GemExtractorRecipe> STREAM_CODEC = class_9139.method_56431(INSTANCE);
	public static final class_1865<GemExtractorRecipe> SERIALIZER = new ZalderexRecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

	private GemExtractorRecipe() {
		super(class_7710.field_40251);
	}

	public boolean matches(class_9694 input, class_1937 level) {
		return !findSword(input).method_7960();
	}

	public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
		class_1799 sword = findSword(input);
		// The instanceof check also binds relicSword, whose element() chooses which relic item is
		// produced.
		if (sword.method_7960() || !(sword.method_7909() instanceof RelicSwordItem relicSword)) {
			return class_1799.field_8037;
		}
		class_1799 relic = new class_1799(ModItems.relic(relicSword.element()));
		// ARTIFACT data moves from the sword to the relic only when it is present; otherwise the
		// relic has no ARTIFACT component.
		ArtifactData data = sword.method_58694(ModComponents.ARTIFACT);
		if (data != null) {
			relic.method_57379(ModComponents.ARTIFACT, data);
		}
		return relic;
	}

	@Override
	public class_2371<class_1799> method_17704(class_9694 input) {
		// Slots start empty, so any slot not handled below, and the slot of a broken extractor,
		// leaves nothing behind.
		class_2371<class_1799> remaining = class_2371.method_10213(input.method_59983(), class_1799.field_8037);
		for (int i = 0; i < input.method_59983(); i++) {
			class_1799 stack = input.method_59984(i);
			if (stack.method_7909() instanceof RelicSwordItem) {
				// The relic sword is replaced by a new field_22022 item with default components,
				// so none of the sword's other data carries over.
				remaining.set(i, new class_1799(class_1802.field_22022));
			} else if (stack.method_31574(ModItems.GEM_EXTRACTOR)) {
				// Works on a copy of count 1; the stack in the input is not modified here.
				class_1799 tool = stack.method_46651(1);
				// Adds one damage per use; at max damage, e.g. 15 of 16, the tool breaks and is
				// not returned.
				int nextDamage = tool.method_7919() + 1;
				if (nextDamage < tool.method_7936()) {
					tool.method_7974(nextDamage);
					remaining.set(i, tool);
				}
			}
		}
		return remaining;
	}

	@Override
	public class_1865<GemExtractorRecipe> method_8119() {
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

	private static class_1799 findSword(class_9694 input) {
		// Exactly two ingredients are required. A second relic sword, a second extractor or any
		// other item returns empty.
		if (input.method_59990() != 2) {
			return class_1799.field_8037;
		}
		class_1799 sword = class_1799.field_8037;
		boolean extractor = false;
		for (int i = 0; i < input.method_59983(); i++) {
			class_1799 stack = input.method_59984(i);
			if (stack.method_7960()) {
				continue;
			}
			if (stack.method_7909() instanceof RelicSwordItem) {
				if (!sword.method_7960()) {
					return class_1799.field_8037;
				}
				sword = stack;
			} else if (stack.method_31574(ModItems.GEM_EXTRACTOR) && !extractor) {
				extractor = true;
			} else {
				return class_1799.field_8037;
			}
		}
		// A lone sword without the extractor does not match.
		return extractor ? sword : class_1799.field_8037;
	}
}
