/*
 * Keeps the server's tuning values in one shared static instance that starts as defaults and is
 * replaced by values read from zalderex-server.json in the loader's config directory. load() reads
 * the file twice: once as a JSON tree to check the stored configVersion, once through Gson into a
 * new object. It then applies the version 2 radius migration, clamps the values in validate, and
 * writes the result back. get() returns whatever instance is current, so callers see defaults
 * until load() has run.
 */
package de.zalderex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.zalderex.ZalderexMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Server config held as one shared instance. Public fields map directly to JSON keys of the same
 * name in zalderex-server.json.
 */
public final class ZalderexConfig {
    /**
     * Pretty printing makes the file that load() writes back one key per line, so it stays
     * hand-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class is initialised, from the loader's config directory.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("zalderex-server.json");
    /**
     * Holds defaults until load() swaps it, so get() never returns null.
     */
    private static ZalderexConfig instance = new ZalderexConfig();

    /**
     * Read before deserialising to decide whether the version 2 migration applies; load() then
     * always stores 2.
     */
    public int configVersion = 2;
    public boolean terrainDamage = false;
    public boolean friendlyFire = false;

    public boolean autoPlaceShrines = true;
    public int shrineMinimumRadius = 2048;
    public int shrineMaximumRadius = 8192;
    public int ascendantChamberMinimumRadius = 9000;
    public int ascendantChamberMaximumRadius = 16000;

    public int chamberBaseMobsPerWave = 6;
    public float chamberHealthPerExtraPlayer = 0.35F;
    public float chamberDamagePerExtraPlayer = 0.10F;
    public int symbiosisCooldownSeconds = 15;
    /**
     * Clamped to 200 through 72000 in validate.
     */
    public int artifactReturnTicks = 6000;

    /**
     * Clamped to 0 through 2.0 in validate; mobDamageMultiplier below allows up to 5.0.
     */
    public float playerDamageMultiplier = 0.60F;
    public float mobDamageMultiplier = 1.0F;
    /**
     * Clamped to 0.1 through 2.0, so it never reaches zero.
     */
    public double particleDensity = 1.0D;
    public int waterPrimaryCooldownSeconds = 12;
    public int waterSpecialCooldownSeconds = 32;
    public int firePrimaryCooldownSeconds = 10;
    public int fireSpecialCooldownSeconds = 30;
    public int airPrimaryCooldownSeconds = 8;
    public int airSpecialCooldownSeconds = 26;
    public int stonePrimaryCooldownSeconds = 14;
    public int stoneSpecialCooldownSeconds = 34;
    public int lightningPrimaryCooldownSeconds = 9;
    public int lightningSpecialCooldownSeconds = 28;
    public int timePrimaryCooldownSeconds = 11;
    public int timeSpecialCooldownSeconds = 32;
    public int shadowPrimaryCooldownSeconds = 8;
    public int shadowSpecialCooldownSeconds = 30;
    public int creationPrimaryCooldownSeconds = 14;
    public int creationSpecialCooldownSeconds = 28;

    public int amberPowerCooldownSeconds = 16;
    public int amberSoundCooldownSeconds = 40;
    public double amberCaptureRange = 16.0D;
    /**
     * Kept between 0.05 and 1.0 by validate.
     */
    public float amberCaptureHealthThreshold = 0.35F;
    public float shadowStrikeDamage = 8.0F;
    public float shadowNightfallDamage = 24.0F;
    public int shadowNightfallDurationSeconds = 12;
    public int amberWaves = 20;
    public int shadowWaves = 12;
    public int amberBaseMobsPerWave = 8;
    public int shadowBaseMobsPerWave = 7;
    /**
     * Clamped to 64 through 8192 per tick.
     */
    public int resetBlocksPerTick = 1024;
    public int arenaResetCooldownSeconds = 5;

    public float dualSwordDamageBonus = 6.0F;
    public float sixfoldSwordDamageBonus = 10.0F;
    public float gemDestroyerHealthThreshold = 0.25F;
    public int shadowDomainDurationSeconds = 600;
    public double shadowDomainRadius = 20.0D;
    public float shadowDomainDamagePerSecond = 2.0F;
    public int sixfoldExtractionMobs = 8;

    public float fireWaveDamage = 12.0F;

    public int blueFireDurationSeconds = 4;
    public float blueFireBeamDamage = 4.0F;
    public int blueFireShotIntervalSeconds = 1;
    public int thornGuardDurationSeconds = 15;

    public int weightlessDurationSeconds = 12;
    public float airShockwaveDamage = 10.0F;

    public int abyssalPressureDurationSeconds = 90;
    public int abyssalPressurePlayerDurationSeconds = 45;
    public int freezeDurationSeconds = 8;
    public int freezePlayerDurationSeconds = 4;

    /**
     * Unlike the fields clamped in validate, these damage and duration values are used exactly as
     * read from JSON, except fireExplosionPower.
     */
    public float lightningChainDamage = 9.0F;
    public float lightningStormPulseDamage = 6.0F;
    public int lightningStormDurationSeconds = 6;

    public float timeFractureDamage = 8.0F;
    public int timeFractureMobDurationSeconds = 5;
    public int timeFracturePlayerDurationSeconds = 3;
    public float chronoCollapseDamage = 16.0F;
    public int chronoDurationSeconds = 8;
    public float shadowMarkDamage = 8.0F;
    public float eventHorizonDamage = 26.0F;
    public int eventHorizonDurationSeconds = 6;
    public float prismGuardCapacity = 10.0F;
    public int prismGuardDurationSeconds = 8;
    public float creationLanceDamage = 4.0F;

    public float waterWaveDamage = 14.0F;
    public int waterWaveCooldownSeconds = 16;
    public float waterHealAmount = 10.0F;
    public int waterHealCooldownSeconds = 45;

    public float fireMeteorDamage = 18.0F;
    public float fireExplosionPower = 4.0F;
    public int fireMeteorCooldownSeconds = 18;
    public float fireInfernoDamage = 24.0F;
    public int fireInfernoCooldownSeconds = 45;

    public float airDashDamage = 12.0F;
    public int airDashCooldownSeconds = 8;
    public float airTornadoDamage = 18.0F;
    public int airTornadoCooldownSeconds = 35;

    public float stoneQuakeDamage = 20.0F;
    public int stoneQuakeCooldownSeconds = 18;
    public int stoneAegisCooldownSeconds = 60;

    /**
     * Returns the current shared instance; a later load() may replace it, so a reference held
     * across reloads can go stale.
     */
    public static ZalderexConfig get() {
        return instance;
    }

    /**
     * Loads, migrates, clamps and rewrites the config; on any I/O or runtime error it logs and
     * falls back to fresh defaults.
     */
    public static void load() {
        try {
            // Creates the config directory first so the write at the end can succeed on a first
            // run.
            Files.createDirectories(PATH.getParent());
            // When the file is absent, the current instance is kept, validated and written out. On
            // a first start that gives a default file, and on a reload it keeps the values already
            // in memory.
            if (Files.exists(PATH)) {
                String raw = Files.readString(PATH, StandardCharsets.UTF_8);
                // A top level that is not a JSON object makes getAsJsonObject throw, which ends in
                // the catch and resets to defaults.
                JsonObject json = JsonParser.parseString(raw).getAsJsonObject();
                // A file with no configVersion key counts as old, just like a version of 0 or 1. A
                // non-numeric version throws from getAsInt.
                boolean beforeBlackoutUpgrade = !json.has("configVersion") || json.get("configVersion").getAsInt() < 2;
                // Gson fills a new object built with the no-arg constructor, so keys missing from
                // the file keep their field defaults and unknown keys are ignored.
                ZalderexConfig loaded = GSON.fromJson(raw, ZalderexConfig.class);
                if (loaded != null) {
                    // Configs older than version 2 with a shadow domain radius of 10 are moved to 20.
                    if (beforeBlackoutUpgrade && loaded.shadowDomainRadius == 10.0D) {
                        // This runs before validate, whose 4 to 32 range leaves 20 unchanged.
                        loaded.shadowDomainRadius = 20.0D;
                    }
                    // Stamping version 2 here means the written file carries it, so the radius
                    // migration runs at most once per file.
                    loaded.configVersion = 2;
                    // The instance is swapped before validation, so it is clamped in place by the
                    // next step.
                    instance = loaded;
                }
            }
            validate(instance);
            // Writing the clamped object back fills in missing keys and replaces out-of-range
            // values in the file. For example, a mobDamageMultiplier of 9 is saved as 5.0.
            Files.writeString(PATH, GSON.toJson(instance), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException exception) {
            // This also catches failures from the final write, so a file that parsed correctly can
            // still end with defaults in memory.
            ZalderexMod.LOGGER.error("Could not load Zalderex config; using defaults", exception);
            // The fresh defaults skip validate and are not written to disk.
            instance = new ZalderexConfig();
        }
    }

    /**
     * Mutates the given config in place; bounds are inclusive and values already in range pass
     * through unchanged.
     */
    private static void validate(ZalderexConfig config) {
        // The four radius lines must run in this order, since each lower bound is built from the
        // value just raised above it. For example, minimum 100 becomes 512, and a maximum of 600
        // then becomes 1024. The chamber minimum becomes at least 1536 and the chamber maximum at
        // least 2560.
        config.shrineMinimumRadius = Math.max(512, config.shrineMinimumRadius);
        config.shrineMaximumRadius = Math.max(config.shrineMinimumRadius + 512, config.shrineMaximumRadius);
        config.ascendantChamberMinimumRadius = Math.max(config.shrineMaximumRadius + 512, config.ascendantChamberMinimumRadius);
        // The chamber band needs a 1024 gap, twice the 512 used between the other bounds.
        config.ascendantChamberMaximumRadius = Math.max(config.ascendantChamberMinimumRadius + 1024, config.ascendantChamberMaximumRadius);
        // With int arguments Math.clamp returns an int, so 20 becomes 16 and 0 becomes 3.
        config.chamberBaseMobsPerWave = Math.clamp(config.chamberBaseMobsPerWave, 3, 16);
        // The float overload keeps the type, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        config.chamberHealthPerExtraPlayer = Math.clamp(config.chamberHealthPerExtraPlayer, 0.0F, 1.0F);
        config.chamberDamagePerExtraPlayer = Math.clamp(config.chamberDamagePerExtraPlayer, 0.0F, 0.5F);
        config.fireExplosionPower = Math.clamp(config.fireExplosionPower, 0.0F, 16.0F);
        // A floor of 1 keeps every cooldown in seconds above zero; 300 caps it at five minutes.
        config.symbiosisCooldownSeconds = Math.clamp(config.symbiosisCooldownSeconds, 1, 300);
        config.artifactReturnTicks = Math.clamp(config.artifactReturnTicks, 200, 72000);
        config.playerDamageMultiplier = Math.clamp(config.playerDamageMultiplier, 0.0F, 2.0F);
        config.mobDamageMultiplier = Math.clamp(config.mobDamageMultiplier, 0.0F, 5.0F);
        config.particleDensity = Math.clamp(config.particleDensity, 0.1D, 2.0D);
        config.blueFireShotIntervalSeconds = Math.clamp(config.blueFireShotIntervalSeconds, 1, 10);
        // All sixteen element primary and special cooldowns share the same 1 to 300 second range.
        config.waterPrimaryCooldownSeconds = Math.clamp(config.waterPrimaryCooldownSeconds, 1, 300);
        config.waterSpecialCooldownSeconds = Math.clamp(config.waterSpecialCooldownSeconds, 1, 300);
        config.firePrimaryCooldownSeconds = Math.clamp(config.firePrimaryCooldownSeconds, 1, 300);
        config.fireSpecialCooldownSeconds = Math.clamp(config.fireSpecialCooldownSeconds, 1, 300);
        config.airPrimaryCooldownSeconds = Math.clamp(config.airPrimaryCooldownSeconds, 1, 300);
        config.airSpecialCooldownSeconds = Math.clamp(config.airSpecialCooldownSeconds, 1, 300);
        config.stonePrimaryCooldownSeconds = Math.clamp(config.stonePrimaryCooldownSeconds, 1, 300);
        config.stoneSpecialCooldownSeconds = Math.clamp(config.stoneSpecialCooldownSeconds, 1, 300);
        config.lightningPrimaryCooldownSeconds = Math.clamp(config.lightningPrimaryCooldownSeconds, 1, 300);
        config.lightningSpecialCooldownSeconds = Math.clamp(config.lightningSpecialCooldownSeconds, 1, 300);
        config.timePrimaryCooldownSeconds = Math.clamp(config.timePrimaryCooldownSeconds, 1, 300);
        config.timeSpecialCooldownSeconds = Math.clamp(config.timeSpecialCooldownSeconds, 1, 300);
        config.shadowPrimaryCooldownSeconds = Math.clamp(config.shadowPrimaryCooldownSeconds, 1, 300);
        config.shadowSpecialCooldownSeconds = Math.clamp(config.shadowSpecialCooldownSeconds, 1, 300);
        config.creationPrimaryCooldownSeconds = Math.clamp(config.creationPrimaryCooldownSeconds, 1, 300);
        config.creationSpecialCooldownSeconds = Math.clamp(config.creationSpecialCooldownSeconds, 1, 300);
        config.amberPowerCooldownSeconds = Math.clamp(config.amberPowerCooldownSeconds, 1, 300);
        config.amberSoundCooldownSeconds = Math.clamp(config.amberSoundCooldownSeconds, 1, 300);
        // Range is kept between 4.0 and 64.0.
        config.amberCaptureRange = Math.clamp(config.amberCaptureRange, 4.0D, 64.0D);
        config.amberCaptureHealthThreshold = Math.clamp(config.amberCaptureHealthThreshold, 0.05F, 1.0F);
        // Wave counts and base mobs per wave get a floor of 1, so a trial never has zero waves or
        // empty waves.
        config.amberWaves = Math.clamp(config.amberWaves, 1, 40);
        config.shadowWaves = Math.clamp(config.shadowWaves, 1, 40);
        config.amberBaseMobsPerWave = Math.clamp(config.amberBaseMobsPerWave, 1, 24);
        config.shadowBaseMobsPerWave = Math.clamp(config.shadowBaseMobsPerWave, 1, 24);
        config.resetBlocksPerTick = Math.clamp(config.resetBlocksPerTick, 64, 8192);
        // Player durations have tighter caps than mob durations here: 12 against 30, and 300
        // against 600.
        config.freezeDurationSeconds = Math.clamp(config.freezeDurationSeconds, 1, 30);
        config.freezePlayerDurationSeconds = Math.clamp(config.freezePlayerDurationSeconds, 1, 12);
        config.abyssalPressureDurationSeconds = Math.clamp(config.abyssalPressureDurationSeconds, 1, 600);
        config.abyssalPressurePlayerDurationSeconds = Math.clamp(config.abyssalPressurePlayerDurationSeconds, 1, 300);
        // Capped at 0.50, half the ceiling that amberCaptureHealthThreshold allows.
        config.gemDestroyerHealthThreshold = Math.clamp(config.gemDestroyerHealthThreshold, 0.05F, 0.50F);
        config.shadowDomainDurationSeconds = Math.clamp(config.shadowDomainDurationSeconds, 30, 1800);
        // A radius read as 50 is saved as 32.
        config.shadowDomainRadius = Math.clamp(config.shadowDomainRadius, 4.0D, 32.0D);
        config.shadowDomainDamagePerSecond = Math.clamp(config.shadowDomainDamagePerSecond, 0.0F, 20.0F);
        // Allowed range is 4 to 20.
        config.sixfoldExtractionMobs = Math.clamp(config.sixfoldExtractionMobs, 4, 20);
    }
}
