/*
 * A special crafting recipe that turns one of four netherite armor items carrying a field_49607
 * component, plus one UNIVERSAL_CRYSTAL, into a socketed copy of that armor. armor() validates the
 * grid and finds the piece, and both matches and assemble go through it. The bridge methods cast
 * the generic input to class_9694 for them. The recipe carries no data, so a single shared
 * INSTANCE stands behind both unit codecs and SERIALIZER.
 */
package de.zalderex.recipe;

import com.mojang.serialization.MapCodec;

import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.ArmorRelicSocket;
import de.zalderex.relic.Element;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_8053;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9334;
import net.minecraft.class_9694;
import net.minecraft.class_9695;

public final class ArmorSocketRecipe extends class_1852 {
	public static final ArmorSocketRecipe INSTANCE = new ArmorSocketRecipe();
	/**
	 * Unit codecs write nothing and always decode to INSTANCE, which is why the constructor is
	 * private.
	 */
	public static final MapCodec<ArmorSocketRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
	public static final class_9139<class_9129, ArmorSocketRecipe> STREAM_CODEC = class_9139.method_56431(INSTANCE);
	public static final class_1865<ArmorSocketRecipe> SERIALIZER = new ZalderexRecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

	private ArmorSocketRecipe() {
		super(class_7710.field_40251);
	}

	public boolean matches(class_9694 input, class_1937 level) {
		return !armor(input).method_7960();
	}

	public class_1799 assemble(class_9694 input, class_7225.class_7874 registries) {
		// Copies with count 1, so the result is a single piece even if the input stack held more.
		class_1799 result = armor(input).method_46651(1);
		if (result.method_7960()) {
			return result;
		}
		class_8053 trim = result.method_58694(class_9334.field_49607);
		// The pattern comes from the trim's registry key when its holder has one. With no trim, or
		// a holder without a key, it falls back to the id sentry.
		class_2960 pattern = trim == null
				? de.zalderex.ZalderexMod.id("sentry")
				: trim.comp_3180().method_40230().map(key -> key.method_29177()).orElse(de.zalderex.ZalderexMod.id("sentry"));
		// Every new socket starts with WATER as both the socketed element and the active element.
		result.method_57379(ModComponents.ARMOR_RELIC_SOCKET, new ArmorRelicSocket(pattern, Element.WATER));
		result.method_57379(ModComponents.ACTIVE_RELIC_ELEMENT, Element.WATER);
		result.method_57379(class_9334.field_49641, true);
		return result;
	}

	@Override
	public class_1865<ArmorSocketRecipe> method_8119() {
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

	private static class_1799 armor(class_9694 input) {
		// method_59990 must be exactly 2. The loop then accepts only one crystal and one armor
		// piece, so a second crystal, a second armor piece or any other item returns empty.
		if (input.method_59990() != 2) {
			return class_1799.field_8037;
		}
		class_1799 armor = class_1799.field_8037;
		boolean crystal = false;
		for (int i = 0; i < input.method_59983(); i++) {
			class_1799 stack = input.method_59984(i);
			if (stack.method_7960()) {
				continue;
			}
			if (stack.method_31574(ModItems.UNIVERSAL_CRYSTAL) && !crystal) {
				crystal = true;
			} else if (isNetheriteArmor(stack) && armor.method_7960()) {
				armor = stack;
			} else {
				return class_1799.field_8037;
			}
		}
		// Armor without a field_49607 component does not match, so a crystal plus a bare netherite
		// piece yields empty.
		return crystal && armor.method_57826(class_9334.field_49607) ? armor : class_1799.field_8037;
	}

	private static boolean isNetheriteArmor(class_1799 stack) {
		return stack.method_31574(class_1802.field_22027)
				|| stack.method_31574(class_1802.field_22028)
				|| stack.method_31574(class_1802.field_22029)
				|| stack.method_31574(class_1802.field_22030);
	}
}
