/*
 * A special crafting recipe that fuses two EVERYTHING_CRYSTAL items, an AMBER_RELIC, a
 * SHADOW_RELIC and a symbiosis piece into a sixfold relic or sixfold sword. valid() checks the
 * grid for both matches and assemble. matches also consults RelicWorldState, and assemble picks
 * the output item based on which symbiosis piece is present.
 */
package de.zalderex.recipe;

import com.mojang.serialization.MapCodec;

import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.SixfoldRelicData;
import de.zalderex.world.RelicWorldState;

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

public final class SixfoldRelicRecipe extends class_1852 {
	public static final SixfoldRelicRecipe INSTANCE = new SixfoldRelicRecipe();
	public static final MapCodec<SixfoldRelicRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
	public static final class_9139<class_9129, SixfoldRelicRecipe> STREAM_CODEC = class_9139.method_56431(INSTANCE);
	public static final class_1865<SixfoldRelicRecipe> SERIALIZER = new ZalderexRecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

	private SixfoldRelicRecipe() {
		super(class_7710.field_40251);
	}

	public boolean matches(class_9694 input, class_1937 level) {
		// When level.method_8608() is true, the world-state check is skipped and only the grid is
		// tested. Otherwise crafting is refused once regularRelicsDestroyed() reports true.
		// assemble does not repeat this check.
		return valid(input) && (level.method_8608() || !RelicWorldState.get(level.method_8503()).regularRelicsDestroyed());
	}

	public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
		if (!valid(input)) {
			return class_1799.field_8037;
		}
		// The symbiosis sword alone, or the symbiosis relic with a field_22022 item, yields
		// SIXFOLD_RELIC_SWORD. The symbiosis relic alone yields SIXFOLD_RELIC. valid() limits
		// which combinations reach this point.
		boolean createsSword = false;
		for (int i = 0; i < input.method_59983(); i++) {
			class_1799 stack = input.method_59984(i);
			if (stack.method_31574(ModItems.SYMBIOSIS_RELIC_SWORD) || stack.method_31574(class_1802.field_22022)) {
				createsSword = true;
			}
		}
		class_1799 result = new class_1799(createsSword ? ModItems.SIXFOLD_RELIC_SWORD : ModItems.SIXFOLD_RELIC);
		// Every result starts with SixfoldRelicData(0) and field_49641 set to true.
		result.method_57379(ModComponents.SIXFOLD_RELIC, new SixfoldRelicData(0));
		result.method_57379(class_9334.field_49641, true);
		return result;
	}

	@Override
	public class_1865<SixfoldRelicRecipe> method_8119() {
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

	private static boolean valid(class_9694 input) {
		// Five or six ingredients are allowed. The symbiosis-sword layout and the bare-relic
		// layout use five; relic plus field_22022 uses six.
		if (input.method_59990() != 5 && input.method_59990() != 6) {
			return false;
		}
		int crystals = 0;
		boolean whiteSword = false;
		boolean whiteGem = false;
		boolean netheriteSword = false;
		boolean amber = false;
		boolean shadow = false;
		for (int i = 0; i < input.method_59983(); i++) {
			class_1799 stack = input.method_59984(i);
			if (stack.method_7960()) {
				continue;
			}
			if (stack.method_31574(ModItems.EVERYTHING_CRYSTAL)) {
				// Crystals are counted without a limit here and checked for exactly 2 at the end.
				crystals++;
			} else if (stack.method_31574(ModItems.SYMBIOSIS_RELIC_SWORD) && !whiteSword) {
				whiteSword = true;
			} else if (stack.method_31574(ModItems.SYMBIOSIS_RELIC) && !whiteGem) {
				whiteGem = true;
			} else if (stack.method_31574(class_1802.field_22022) && !netheriteSword) {
				netheriteSword = true;
			} else if (stack.method_31574(ModItems.AMBER_RELIC) && !amber) {
				amber = true;
			} else if (stack.method_31574(ModItems.SHADOW_RELIC) && !shadow) {
				shadow = true;
			} else {
				// A duplicate of any single-use item, or any unrelated item, ends the match.
				return false;
			}
		}
		// The symbiosis sword excludes both the symbiosis relic and field_22022. With the
		// symbiosis relic, the field_22022 item is optional: two crystals, amber, shadow, the
		// relic and field_22022 together make a valid six-item grid.
		return crystals == 2
				&& amber
				&& shadow
				&& ((whiteSword && !whiteGem && !netheriteSword) || (!whiteSword && whiteGem));
	}
}
