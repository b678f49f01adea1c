package de.zalderex;

import de.zalderex.ability.AbilityService;
import de.zalderex.ability.AmberPowerService;
import de.zalderex.ability.PlayerPowerService;
import de.zalderex.ability.ShadowDomainService;
import de.zalderex.command.ZalderexCommands;
import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModBlocks;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModEffects;
import de.zalderex.registry.ModItems;
import de.zalderex.registry.ModRecipes;
import de.zalderex.relic.DualExtractionService;
import de.zalderex.relic.SixfoldExtractionService;
import de.zalderex.relic.SoulboundService;
import de.zalderex.shrine.ArenaResetService;
import de.zalderex.shrine.ShrineService;
import de.zalderex.world.RelicLootService;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZalderexMod implements ModInitializer {
    public static final String MOD_ID = "zalderex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Config is loaded first so every service below can read ZalderexConfig.get() while it
        // registers; components, effects, blocks and items are registered before the services and
        // commands that refer to them.
        ZalderexConfig.load();
        ModComponents.initialize();
        ModEffects.initialize();
        ModBlocks.initialize();
        ModItems.initialize();
        ModRecipes.initialize();
        PlayerPowerService.initialize();
        AbilityService.initialize();
        AmberPowerService.initialize();
        ShadowDomainService.initialize();
        SoulboundService.initialize();
        DualExtractionService.initialize();
        SixfoldExtractionService.initialize();
        RelicLootService.initialize();
        ShrineService.initialize();
        ArenaResetService.initialize();
        ZalderexCommands.initialize();
        LOGGER.info("Zalderex awakens.");
    }

    /**
     * Builds an identifier in this mod's namespace, so id("clump") names zalderex:clump.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
