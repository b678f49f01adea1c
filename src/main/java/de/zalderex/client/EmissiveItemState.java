/*
 * Marks item render states as emissive in a synchronized weak-keyed map, so a mark goes away once
 * its state is garbage collected.
 */
package de.zalderex.client;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10444;

@Environment(EnvType.CLIENT)
public final class EmissiveItemState {
	private static final Map<class_10444, Boolean> STATES = Collections.synchronizedMap(new WeakHashMap<>());

	private EmissiveItemState() {
	}

	/**
	 * Clearing removes the key instead of storing false, so isEmissive only has to test whether
	 * the key is present.
	 */
	public static void set(class_10444 state, boolean emissive) {
		if (emissive) {
			STATES.put(state, Boolean.TRUE);
		} else {
			STATES.remove(state);
		}
	}

	public static boolean isEmissive(class_10444 state) {
		return STATES.containsKey(state);
	}
}
