/*
 * Reloads Prismatic Gem Light definitions along with client resources. prepare reads the text of
 * each zalderex .json file under gemlights. apply clears the existing definitions, passes each
 * text to GemLightJsonLoader, then tells PrismaticGemLightsClient to drop its upload marker.
 * Because reading and loading are split, apply receives a finished, immutable list.
 */
package de.zalderex.client;

import de.zalderex.ZalderexMod;

import dev.prismatic.gemlights.api.GemLights;
import dev.prismatic.gemlights.internal.GemLightJsonLoader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.fabric.api.resource.v1.reloader.SimpleResourceReloader;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3302;

@Environment(EnvType.CLIENT)
final class GemLightResourceReloadListener
	extends SimpleResourceReloader<List<GemLightResourceReloadListener.ResourceText>> {
	private GemLightResourceReloadListener() {
	}

	static void register() {
		ResourceLoader.get(class_3264.field_14188).registerReloader(
			ZalderexMod.id("gemlights"),
			new GemLightResourceReloadListener()
		);
	}

	@Override
	protected List<ResourceText> prepare(class_3302.class_11558 state) {
		Map<?, class_3298> resources = state.method_72361().method_14488(
			"gemlights",
			id -> "zalderex".equals(id.method_12836()) && id.method_12832().endsWith(".json")
		);
		List<ResourceText> prepared = new ArrayList<>(resources.size());
		// Sorting by resource id gives the same load order on every reload, whatever order the map
		// returns.
		resources.entrySet().stream()
			.sorted(Comparator.comparing(entry -> entry.getKey().toString()))
			.forEach(entry -> readResource(entry.getKey().toString(), entry.getValue(), prepared));
		return List.copyOf(prepared);
	}

	private static void readResource(String resourceId, class_3298 resource, List<ResourceText> prepared) {
		try (var reader = resource.method_43039()) {
			prepared.add(new ResourceText(resourceId, reader.lines().collect(Collectors.joining("\n"))));
		} catch (IOException exception) {
			// A file that cannot be read is logged and left out, and the rest of the reload
			// carries on.
			ZalderexMod.LOGGER.warn("Skipping unreadable gem light resource {}", resourceId, exception);
		}
	}

	@Override
	protected void apply(List<ResourceText> prepared, class_3302.class_11558 state) {
		// Clearing first means a file removed from the packs stops contributing, and loaded counts
		// only the files tryLoad accepts, with its messages going to the log.
		GemLights.clearForResourceReload();
		int loaded = 0;
		for (ResourceText resource : prepared) {
			if (GemLightJsonLoader.tryLoad(
				resource.id(),
				new StringReader(resource.json()),
				message -> ZalderexMod.LOGGER.warn(message)
			)) {
				loaded++;
			}
		}

		// Resets the upload marker so the next Iris frame uploads the new definitions.
		PrismaticGemLightsClient.invalidateBackendAfterResourceReload();
		ZalderexMod.LOGGER.info("Loaded {} Prismatic Gem Light definition files.", loaded);
	}

	@Environment(EnvType.CLIENT)
	record ResourceText(String id, String json) {
	}
}
