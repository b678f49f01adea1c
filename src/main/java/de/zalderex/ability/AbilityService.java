/*
 * Runs elemental relic abilities on the server. cast checks and starts a per-ability cooldown in
 * RelicWorldState, then either applies an instant effect or stores a timed one in a static map
 * keyed by the caster's UUID. initialize registers tickActiveAbilities at the end of every server
 * tick, and that callback advances each stored FireWave, BlueBeam, AreaPower, PrismVolley and
 * Slam, dropping an entry once its owner lookup returns null or it has run its course. Because the
 * maps are shared static state, a new cast of the same timed ability replaces the caster's
 * previous entry. Targeting goes through targetsInBeam and hostileTo, and damage and particle
 * counts pass through scaledDamage and particles, which read ZalderexConfig on every call.
 */
package de.zalderex.ability;

import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModBlocks;
import de.zalderex.registry.ModEffects;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Static-only service; every timed ability lives in one of the UUID-keyed maps below until the
 * tick callback removes it.
 */
public final class AbilityService {
    /**
     * One running instance per caster per map: put in the cast methods overwrites any earlier
     * entry for the same UUID, restarting its timer.
     */
    private static final Map<UUID, FireWave> FIRE_WAVES = new HashMap<>();
    private static final Map<UUID, Slam> SLAMS = new HashMap<>();
    private static final Map<UUID, BlueBeam> BLUE_BEAMS = new HashMap<>();
    /**
     * These three maps share the AreaPower record, but each is advanced by its own tick method
     * with its own radius and damage rule, so an entry must stay in the map that matches the
     * ability that created it.
     */
    private static final Map<UUID, AreaPower> STORMS = new HashMap<>();
    private static final Map<UUID, AreaPower> CHRONO_FIELDS = new HashMap<>();
    private static final Map<UUID, AreaPower> HORIZONS = new HashMap<>();
    private static final Map<UUID, PrismVolley> PRISM_VOLLEYS = new HashMap<>();

    private AbilityService() {}

    /**
     * Each call adds another END_SERVER_TICK registration, so calling this twice would advance
     * every active ability twice per tick.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(AbilityService::tickActiveAbilities);
    }

    /**
     * Returns true only when the ability actually fired; false means it was still on cooldown or
     * startCooldown refused. A symbiosis cast always takes the secondary branch with a 1.25 damage
     * scale, so castPrimary is only reached with symbiosis and secondary both false and therefore
     * always receives a scale of 1.0.
     */
    public static boolean cast(class_3218 level, class_3222 player, Element element, boolean secondary, boolean symbiosis) {
        ZalderexConfig config = ZalderexConfig.get();
        // The cooldown key is "symbiosis_" (symbiosis only) + the element string + "_primary" or
        // "_secondary", so symbiosis and plain casts of one element, and primary and secondary
        // slots, each keep separate cooldowns.
        String ability = (symbiosis ? "symbiosis_" : "") + element.method_15434() + (secondary ? "_secondary" : "_primary");
        // Symbiosis casts use one shared config value whatever the element or slot.
        int cooldown = symbiosis ? config.symbiosisCooldownSeconds : cooldown(element, secondary, config);
        RelicWorldState state = RelicWorldState.get(player.method_51469().method_8503());
        long remaining = state.cooldownRemaining(player, ability);
        if (remaining > 0) {
            // remaining is divided by 20 and rounded up for the message, so 25 remaining units
            // show as 2 and 1 unit shows as 1.
            player.method_7353(class_2561.method_43469("message.zalderex.cooldown", (long) Math.ceil(remaining / 20.0D)), true);
            return false;
        }
        // The cooldown is started before any effect runs; if startCooldown returns false nothing
        // is cast and no message is sent.
        if (!state.startCooldown(player, ability, cooldown)) {
            return false;
        }

        float symbiosisScale = symbiosis ? 1.25F : 1.0F;
        // The telegraph rings are drawn before the secondary effect so they appear with every
        // special or symbiosis cast.
        if (symbiosis || secondary) {
            specialTelegraph(level, player, element);
            castSecondary(level, player, element, config, symbiosisScale);
        }
        else {
            castPrimary(level, player, element, config, symbiosisScale);
        }
        return true;
    }

    /**
     * Exhaustive switch over Element, so adding an enum constant forces a new case here. AMBER and
     * SYMBIOSIS return one value regardless of the secondary flag.
     */
    private static int cooldown(Element element, boolean secondary, ZalderexConfig config) {
        return switch (element) {
            case WATER -> secondary ? config.waterSpecialCooldownSeconds : config.waterPrimaryCooldownSeconds;
            case FIRE -> secondary ? config.fireSpecialCooldownSeconds : config.firePrimaryCooldownSeconds;
            case AIR -> secondary ? config.airSpecialCooldownSeconds : config.airPrimaryCooldownSeconds;
            case STONE -> secondary ? config.stoneSpecialCooldownSeconds : config.stonePrimaryCooldownSeconds;
            case LIGHTNING -> secondary ? config.lightningSpecialCooldownSeconds : config.lightningPrimaryCooldownSeconds;
            case TIME -> secondary ? config.timeSpecialCooldownSeconds : config.timePrimaryCooldownSeconds;
            case SHADOW -> secondary ? config.shadowSpecialCooldownSeconds : config.shadowPrimaryCooldownSeconds;
            case CREATION -> secondary ? config.creationSpecialCooldownSeconds : config.creationPrimaryCooldownSeconds;
            case AMBER -> config.amberPowerCooldownSeconds;
            case SYMBIOSIS -> config.symbiosisCooldownSeconds;
        };
    }

    private static void castPrimary(class_3218 level, class_3222 player, Element element, ZalderexConfig config, float symbiosisScale) {
        switch (element) {
            case WATER -> applyAbyssalPressure(level, player, config);
            // Starting a new wave replaces any running one for this player, which resets its
            // radius to 1 and empties its hit set.
            case FIRE -> FIRE_WAVES.put(player.method_5667(), new FireWave(level.method_75260(), new HashSet<>(), config.fireWaveDamage * symbiosisScale));
            case AIR -> applyWeightless(level, player, config.weightlessDurationSeconds);
            case STONE -> {
                // Duration is the configured seconds multiplied by 20, the same seconds-to-ticks
                // factor used throughout this class.
                player.method_6092(new class_1293(ModEffects.THORN_GUARD, config.thornGuardDurationSeconds * 20, 0, false, true));
                level.method_65096(class_2398.field_11215, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), particles(90), 0.9D, 1.1D, 0.9D, 0.08D);
                level.method_8396(null, player.method_24515(), class_3417.field_15150.comp_349(), class_3419.field_15248, 1.4F, 0.65F);
            }
            // Every damage value in this method is multiplied by symbiosisScale, which is 1.0 on
            // this path, so it stays at the configured base.
            case LIGHTNING -> chainLightning(level, player, config.lightningChainDamage * symbiosisScale);
            case TIME -> timeFracture(level, player, config, symbiosisScale);
            case SHADOW -> shadowStrike(level, player, config.shadowStrikeDamage * symbiosisScale);
            case CREATION -> prismGuard(level, player, config);
            case AMBER -> {
            }
            case SYMBIOSIS -> {
            }
        }
    }

    private static void castSecondary(class_3218 level, class_3222 player, Element element, ZalderexConfig config, float symbiosisScale) {
        switch (element) {
            case WATER -> freezeTarget(level, player, config, symbiosisScale);
            case FIRE -> {
                // Both effects share the configured duration, but the beam itself is timed
                // separately by BlueBeam and ends at age 80 whatever that duration is.
                player.method_6092(new class_1293(ModEffects.BLUE_FLAME_MODE, config.blueFireDurationSeconds * 20, 0, false, true));
                player.method_6092(new class_1293(class_1294.field_5918, config.blueFireDurationSeconds * 20, 0, false, true));
                BLUE_BEAMS.put(player.method_5667(), new BlueBeam(level.method_75260(), config.blueFireBeamDamage * symbiosisScale));
                level.method_65096(class_2398.field_22246, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), particles(140), 1.2D, 1.2D, 1.2D, 0.08D);
                level.method_8396(null, player.method_24515(), class_3417.field_23116, class_3419.field_15248, 1.8F, 1.3F);
            }
            case AIR -> airShockwave(level, player, config.airShockwaveDamage * symbiosisScale);
            case STONE -> beginSlam(player);
            // The storm centre is fixed 28 blocks along the caster's look direction at cast time
            // and does not follow the caster afterwards.
            case LIGHTNING -> STORMS.put(player.method_5667(), new AreaPower(aimPoint(player, 28.0D), level.method_75260(),
                    config.lightningStormDurationSeconds * 20, config.lightningStormPulseDamage * symbiosisScale));
            // The chrono field is likewise anchored 20 blocks ahead at cast time.
            case TIME -> CHRONO_FIELDS.put(player.method_5667(), new AreaPower(aimPoint(player, 20.0D), level.method_75260(),
                    config.chronoDurationSeconds * 20, config.chronoCollapseDamage * symbiosisScale));
            // The nightfall centre is the caster's position captured once here; moving away later
            // does not move the area.
            case SHADOW -> HORIZONS.put(player.method_5667(), new AreaPower(player.method_73189(), level.method_75260(),
                    config.shadowNightfallDurationSeconds * 20, config.shadowNightfallDamage * symbiosisScale));
            case CREATION -> beginPrismVolley(level, player, config.creationLanceDamage * symbiosisScale);
            case AMBER -> {
            }
            case SYMBIOSIS -> {
            }
        }
    }

    /**
     * Each removeIf lambda returns true to drop an entry and false to keep it for the next tick.
     * Every branch resolves the owner by UUID first and uses the owner's current level, not the
     * level the ability was cast in.
     */
    private static void tickActiveAbilities(MinecraftServer server) {
        FIRE_WAVES.entrySet().removeIf(entry -> {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null) return true;
            class_3218 level = player.method_51469();
            FireWave wave = entry.getValue();
            // age counts from startedAt in the level's time, so one wave lasts ages 0 through 14,
            // fifteen ticks, before the check below removes it.
            long age = level.method_75260() - wave.startedAt;
            if (age > 14) return true;
            // The ring grows 4/7 of a block per tick: age 0 gives radius 1, age 7 gives 5 and age
            // 14 gives 9.
            double radius = 1.0D + age * (4.0D / 7.0D);
            // The search box is inflated by radius + 1 to contain the whole band tested below; the
            // box is only a coarse filter.
            for (class_1309 target : level.method_8390(class_1309.class, player.method_5829().method_1014(radius + 1.0D),
                    candidate -> hostileTo(player, candidate))) {
                double distance = target.method_73189().method_1022(player.method_73189());
                // A target is hit only inside the band from radius - 1.5 (floored at 0) to radius
                // + 1; at radius 5 that is 3.5 to 6. The set add runs last, so a target is marked
                // only when inside the band, and a false return skips anyone already hit by this
                // wave.
                if (distance > radius + 1.0D || distance < Math.max(0.0D, radius - 1.5D) || !wave.hit.add(target.method_5667())) continue;
                target.method_64397(level, player.method_48923().method_48802(player), scaledDamage(target, wave.damage));
                target.method_5639(8.0F);
            }
            // 36 particles at 10-degree steps trace the current ring at the caster's feet.
            for (int i = 0; i < 36; i++) {
                double angle = Math.PI * 2.0D * i / 36.0D;
                level.method_65096(class_2398.field_11240, player.method_23317() + Math.cos(angle) * radius, player.method_23318() + 0.15D,
                        player.method_23321() + Math.sin(angle) * radius, 1, 0.05D, 0.05D, 0.05D, 0.01D);
            }
            level.method_65096(class_2398.field_11237, player.method_23317(), player.method_23318() + 0.1D, player.method_23321(),
                    particles(8), radius * 0.45D, 0.15D, radius * 0.45D, 0.01D);
            return false;
        });

        // Ages 0 to 19 only show charge particles; from age 20 a beam fires every 10 ticks (20, 30
        // ... 70), six pulses in all, and the entry is removed at age 80.
        BLUE_BEAMS.entrySet().removeIf(entry -> {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null) return true;
            BlueBeam beam = entry.getValue();
            long age = player.method_51469().method_75260() - beam.startedAt;
            if (age >= 80) return true;
            if (age < 20) {
                player.method_51469().method_65096(class_2398.field_22246, player.method_23317(),
                        player.method_23320(), player.method_23321(), particles(8), 0.35D, 0.35D, 0.35D, 0.02D);
                return false;
            }
            if ((age - 20) % 10 == 0) blueFireBeam(player.method_51469(), player, beam.pulseDamage);
            return false;
        });

        // Each of these helpers returns true when its entry should be removed.
        STORMS.entrySet().removeIf(entry -> tickStorm(server, entry.getKey(), entry.getValue()));
        CHRONO_FIELDS.entrySet().removeIf(entry -> tickChrono(server, entry.getKey(), entry.getValue()));
        HORIZONS.entrySet().removeIf(entry -> tickHorizon(server, entry.getKey(), entry.getValue()));
        PRISM_VOLLEYS.entrySet().removeIf(entry -> tickPrismVolley(server, entry.getKey(), entry.getValue()));
        // A slam ends by landing after the 4-tick grace window or by the 100-tick timeout; the
        // timeout removes it without calling finishSlam, so no damage is dealt.
        SLAMS.entrySet().removeIf(entry -> {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null) return true;
            Slam slam = entry.getValue();
            // maxFall is the deepest drop below startY seen so far; it starts at 0, so a slam that
            // only rises keeps it at 0. Starting at y 70 and reaching 62 gives 8.
            slam.maxFall = Math.max(slam.maxFall, slam.startY - player.method_23318());
            // The grace window stops the slam from finishing on the ticks right after beginSlam,
            // while the same flag that chose the upward launch may still be true. Slams use the
            // server tick counter rather than the level time used by the other abilities.
            if (server.method_3780() - slam.startTick > 4 && player.method_24828()) {
                finishSlam(player, slam.maxFall);
                return true;
            }
            return server.method_3780() - slam.startTick > 100;
        });
    }

    /**
     * center and startedAt are fixed at cast time and duration is in the seconds-times-20 units
     * used for age. damage means a per-pulse hit for storms, the single collapse hit for chrono
     * fields, and the total spread over all pulses for nightfall.
     */
    private record AreaPower(class_243 center, long startedAt, int duration, float damage) {}

    /**
     * 72 particle points spaced 0.5 apart draw 36 blocks, matching the 36-block range passed to
     * targetsInBeam. Every hostile target in the 0.65-wide beam is hit, not only the nearest one.
     */
    private static void blueFireBeam(class_3218 level, class_3222 player, float damage) {
        class_243 origin = player.method_33571();
        class_243 look = player.method_5720().method_1029();
        for (int i = 1; i <= 72; i++) {
            class_243 point = origin.method_1019(look.method_1021(i * 0.5D));
            level.method_65096(class_2398.field_22246, point.field_1352, point.field_1351, point.field_1350, 2, 0.06D, 0.06D, 0.06D, 0.01D);
        }
        for (class_1309 target : targetsInBeam(level, player, 36.0D, 0.65D, true)) {
            target.method_64397(level, player.method_48923().method_48802(player), scaledDamage(target, damage));
            target.method_6092(new class_1293(ModEffects.SOUL_BURN, 100, 0, false, true));
        }
        level.method_8396(null, player.method_24515(), class_3417.field_23060.comp_349(), class_3419.field_15248, 1.5F, 1.6F);
    }

    private static void applyAbyssalPressure(class_3218 level, class_3222 player, ZalderexConfig config) {
        // A wide 2.5 beam that affects every hostile target in it; players get their own
        // configured duration.
        for (class_1309 target : targetsInBeam(level, player, 24.0D, 2.5D, true)) {
            int duration = target instanceof class_3222 ? config.abyssalPressurePlayerDurationSeconds : config.abyssalPressureDurationSeconds;
            target.method_6092(new class_1293(ModEffects.ABYSSAL_PRESSURE, duration * 20, 0, false, true));
            level.method_65096(class_2398.field_11238, target.method_23317(), target.method_23318() + 0.8D, target.method_23321(), particles(50), 0.7D, 1.0D, 0.7D, 0.12D);
        }
        level.method_65096(class_2398.field_11247, player.method_23317(), player.method_23320(), player.method_23321(), particles(90), 1.0D, 1.0D, 1.0D, 0.2D);
        level.method_8396(null, player.method_24515(), class_3417.field_15177, class_3419.field_15248, 1.3F, 0.75F);
    }

    private static void freezeTarget(class_3218 level, class_3222 player, ZalderexConfig config, float symbiosisScale) {
        // Only the first target is frozen; targetsInBeam sorts by distance, so that is the nearest
        // one in the beam.
        List<class_1309> targets = targetsInBeam(level, player, 24.0D, 1.0D, true);
        if (targets.isEmpty()) return;
        class_1309 target = targets.getFirst();
        int duration = target instanceof class_3222 ? config.freezePlayerDurationSeconds : config.freezeDurationSeconds;
        // The duration is rounded after scaling, so 4 seconds with a symbiosis scale gives 4 * 20
        // * 1.25 = 100.
        target.method_6092(new class_1293(ModEffects.FROZEN, Math.round(duration * 20 * symbiosisScale), 0, false, true));
        // Adds 200 to the value read through method_32315, stacking on whatever the target already
        // has.
        target.method_32317(target.method_32315() + 200);
        level.method_65096(class_2398.field_28013, target.method_23317(), target.method_23318() + 1.0D, target.method_23321(), particles(180), 0.8D, 1.0D, 0.8D, 0.08D);
        level.method_65096(class_2398.field_11230, target.method_23317(), target.method_23318() + 1.0D, target.method_23321(), particles(60), 0.7D, 1.0D, 0.7D, 0.04D);
        level.method_8396(null, target.method_24515(), class_3417.field_15081, class_3419.field_15248, 1.6F, 0.55F);
    }

    private static void applyWeightless(class_3218 level, class_3222 player, int durationSeconds) {
        // hostileOnly is false here, so allies and passive entities can be chosen; with nobody in
        // the beam the caster receives the effect instead.
        List<class_1309> targets = targetsInBeam(level, player, 24.0D, 1.5D, false);
        class_1309 target = targets.isEmpty() ? player : targets.getFirst();
        target.method_6092(new class_1293(ModEffects.WEIGHTLESS, durationSeconds * 20, 0, false, true));
        level.method_65096(class_2398.field_11204, target.method_23317(), target.method_23318() + 0.5D, target.method_23321(), particles(80), 0.7D, 1.0D, 0.7D, 0.08D);
        level.method_65096(class_2398.field_11207, target.method_23317(), target.method_23318() + 0.8D, target.method_23321(), particles(24), 0.6D, 0.9D, 0.6D, 0.05D);
    }

    private static void airShockwave(class_3218 level, class_3222 player, float damage) {
        // Every hostile within the 10-block inflated box is damaged and thrown away from the
        // caster.
        for (class_1309 target : level.method_8390(class_1309.class, player.method_5829().method_1014(10.0D), entity -> hostileTo(player, entity))) {
            class_243 away = target.method_73189().method_1020(player.method_73189());
            // Only the horizontal offset is used, so the push is sideways and the fixed 1.5
            // supplies the lift.
            class_243 knockback = new class_243(away.field_1352, 0.0D, away.field_1350);
            // A target within about 0.1 blocks horizontally (squared length under 0.01) has no
            // usable direction, so the look vector is used instead; that vector may include a
            // vertical part, which shortens the horizontal push after normalising.
            if (knockback.method_1027() < 0.01D) knockback = player.method_5720();
            knockback = knockback.method_1029();
            target.method_64397(level, player.method_48923().method_48802(player), scaledDamage(target, damage));
            // Normalised direction times 4.5 sideways plus 1.5 upward replaces the target's
            // velocity rather than adding to it.
            target.method_18800(knockback.field_1352 * 4.5D, 1.5D, knockback.field_1350 * 4.5D);
            target.field_6037 = true;
        }
        level.method_65096(class_2398.field_49140, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), particles(18), 4.0D, 2.0D, 4.0D, 0.1D);
        level.method_65096(class_2398.field_11204, player.method_23317(), player.method_23318() + 0.4D, player.method_23321(), particles(160), 5.0D, 1.0D, 5.0D, 0.18D);
        level.method_8396(null, player.method_24515(), class_3417.field_49049.comp_349(), class_3419.field_15248, 2.0F, 0.6F);
    }

    /**
     * startY is recorded before the launch, so fall is measured against the height where the slam
     * began. When method_24828 is true the caster is sent up at 1.4, otherwise driven down at
     * -2.8, keeping the horizontal velocity.
     */
    private static void beginSlam(class_3222 player) {
        SLAMS.put(player.method_5667(), new Slam(player.method_51469().method_8503().method_3780(), player.method_23318()));
        if (player.method_24828()) {
            player.method_18800(player.method_18798().field_1352, 1.4D, player.method_18798().field_1350);
            player.field_6037 = true;
        }
        else {
            player.method_18800(player.method_18798().field_1352, -2.8D, player.method_18798().field_1350);
            player.field_6037 = true;
        }
    }

    /**
     * Damage is 10 plus twice the fall, capped at 20 extra: a 6-block fall gives 22, and any fall
     * of 10 or more gives 30. A slam launched from the ground that lands at its start height gives
     * about 10.
     */
    private static void finishSlam(class_3222 player, double fall) {
        class_3218 level = player.method_51469();
        float damage = 10.0F + (float) Math.min(20.0D, fall * 2.0D);
        // The box reaches 7 blocks sideways but only 3 vertically.
        for (class_1309 target : level.method_8390(class_1309.class, player.method_5829().method_1009(7.0D, 3.0D, 7.0D),
                entity -> hostileTo(player, entity))) {
            // The full 3D offset is normalised here, but only its x and z parts set the push; y is
            // fixed at 0.9.
            class_243 away = target.method_73189().method_1020(player.method_73189()).method_1029();
            target.method_64397(level, player.method_48923().method_48802(player), scaledDamage(target, damage));
            target.method_18800(away.field_1352 * 1.8D, 0.9D, away.field_1350 * 1.8D);
            target.field_6037 = true;
        }
        player.method_6092(new class_1293(class_1294.field_5910, 200, 1, false, true));
        level.method_65096(class_2398.field_11236, player.method_23317(), player.method_23318(), player.method_23321(), particles(24), 4.0D, 0.5D, 4.0D, 0.05D);
        level.method_65096(class_2398.field_22247, player.method_23317(), player.method_23318() + 0.2D, player.method_23321(), particles(180), 4.0D, 0.8D, 4.0D, 0.25D);
        level.method_8396(null, player.method_24515(), class_3417.field_49785, class_3419.field_15248, 2.0F, 0.7F);
    }

    /**
     * Damage falls by 20 percent per jump: a base of 10 deals 10, 8, 6.4, 5.12 and 4.096 across at
     * most five targets.
     */
    private static void chainLightning(class_3218 level, class_3222 player, float baseDamage) {
        List<class_1309> beam = targetsInBeam(level, player, 28.0D, 1.2D, true);
        // The chain starts only when the 28-block, 1.2-wide beam holds a hostile target, beginning
        // from the nearest one.
        if (beam.isEmpty()) return;
        class_1309 current = beam.getFirst();
        // hit stops the chain from jumping back to an entity it already struck.
        Set<UUID> hit = new HashSet<>();
        class_243 from = player.method_33571();
        float damage = baseDamage;

        for (int jump = 0; jump < 5 && current != null; jump++) {
            hit.add(current.method_5667());
            sparkLine(level, from, current.method_33571(), class_2398.field_29644);
            current.method_64397(level, player.method_48923().method_48802(player), scaledDamage(current, damage));
            current.method_6092(new class_1293(ModEffects.ELECTRIFIED, 80, 0, false, true));
            from = current.method_33571();
            class_1309 previous = current;
            // The next link is the nearest hostile, not yet hit, within 8 blocks of the previous
            // target; when none exists current becomes null and the loop stops early.
            class_1309 next = level.method_8390(class_1309.class, previous.method_5829().method_1014(8.0D),
                            candidate -> hostileTo(player, candidate) && !hit.contains(candidate.method_5667())).stream()
                    .min(Comparator.comparingDouble(candidate -> candidate.method_5858(previous)))
                    .orElse(null);
            current = next;
            damage *= 0.8F;
        }
        level.method_8396(null, player.method_24515(), class_3417.field_14865, class_3419.field_15248, 0.8F, 1.8F);
    }

    private static void timeFracture(class_3218 level, class_3222 player, ZalderexConfig config, float symbiosisScale) {
        // Single-target power: only the nearest hostile in the beam is damaged and slowed, and
        // with no target nothing happens at all, not even the sound.
        List<class_1309> targets = targetsInBeam(level, player, 24.0D, 1.0D, true);
        if (targets.isEmpty()) return;
        class_1309 target = targets.getFirst();
        int duration = target instanceof class_3222 ? config.timeFracturePlayerDurationSeconds : config.timeFractureMobDurationSeconds;
        target.method_64397(level, player.method_48923().method_48802(player), scaledDamage(target, config.timeFractureDamage * symbiosisScale));
        target.method_6092(new class_1293(ModEffects.TIME_FRACTURE, duration * 20, 0, false, true));
        target.method_6092(new class_1293(class_1294.field_5911, duration * 20, 0, false, true));
        // The third effect uses amplifier 2 while the first two use 0; all three share the same
        // duration.
        target.method_6092(new class_1293(class_1294.field_5901, duration * 20, 2, false, true));
        sparkLine(level, player.method_33571(), target.method_33571(), class_2398.field_11249);
        level.method_8396(null, target.method_24515(), class_3417.field_43154, class_3419.field_15248, 1.5F, 0.65F);
    }

    private static void shadowStrike(class_3218 level, class_3222 player, float damage) {
        List<class_1309> targets = targetsInBeam(level, player, 20.0D, 1.4D, true);
        // end defaults to the 20-block aim point so the spark line and burst are drawn even when
        // nothing is hit.
        class_243 end = aimPoint(player, 20.0D);
        if (!targets.isEmpty()) {
            class_1309 target = targets.getFirst();
            end = target.method_33571();
            target.method_64397(level, player.method_48923().method_48802(player), scaledDamage(target, damage));
            // Players get 60 ticks and other entities 100, the same split for all three effects.
            target.method_6092(new class_1293(class_1294.field_5919,
                    target instanceof class_3222 ? 60 : 100, 0));
            target.method_6092(new class_1293(class_1294.field_38092,
                    target instanceof class_3222 ? 60 : 100, 0));
            target.method_6092(new class_1293(ModEffects.SHADOW_BLACKOUT,
                    target instanceof class_3222 ? 60 : 100, 0, false, true, true));
        }
        sparkLine(level, player.method_33571(), end, class_2398.field_38002);
        level.method_65096(class_2398.field_23190, end.field_1352, end.field_1351, end.field_1350, particles(70), 0.7D, 0.8D, 0.7D, 0.12D);
        level.method_8396(null, player.method_24515(), class_3417.field_38830, class_3419.field_15248, 0.8F, 0.55F);
    }

    private static void prismGuard(class_3218 level, class_3222 player, ZalderexConfig config) {
        player.method_6092(new class_1293(ModEffects.PRISM_GUARD, config.prismGuardDurationSeconds * 20, 0, false, true));
        // Takes the larger of the current method_6067 value and the configured capacity, so
        // recasting never lowers a higher existing value.
        player.method_6073(Math.max(player.method_6067(), config.prismGuardCapacity));
        level.method_65096(class_2398.field_11207, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), particles(90), 1.0D, 1.1D, 1.0D, 0.05D);
        level.method_8396(null, player.method_24515(), class_3417.field_26980, class_3419.field_15248, 1.6F, 1.45F);
    }

    private static void beginPrismVolley(class_3218 level, class_3222 player, float damage) {
        // Targets are sorted nearest-first; PrismVolley keeps this order for its round-robin.
        List<class_1309> targets = level.method_8390(class_1309.class, player.method_5829().method_1014(10.0D),
                entity -> hostileTo(player, entity));
        targets.sort(Comparator.comparingDouble(entity -> entity.method_5858(player)));
        // A volley is stored only when there is at least one target; the ally buff below is
        // applied either way.
        if (!targets.isEmpty()) {
            // A copy is stored, so the snapshot is fixed: entities that enter the area later are
            // never shot.
            PRISM_VOLLEYS.put(player.method_5667(), new PrismVolley(level.method_75260(), damage, new ArrayList<>(targets)));
        }
        // Allies are the caster plus entities matched by method_5722 within 10 blocks; each gets a
        // 120-tick effect at amplifier 1.
        for (class_1309 ally : level.method_8390(class_1309.class, player.method_5829().method_1014(10.0D),
                entity -> entity == player || player.method_5722(entity))) {
            ally.method_6092(new class_1293(class_1294.field_5898, 120, 1, false, true));
            level.method_65096(class_2398.field_11207, ally.method_23317(), ally.method_23318() + 1.0D, ally.method_23321(), particles(18), 0.45D, 0.65D, 0.45D, 0.03D);
        }
    }

    private static boolean tickStorm(MinecraftServer server, UUID ownerId, AreaPower storm) {
        class_3222 owner = server.method_3760().method_14602(ownerId);
        if (owner == null) return true;
        class_3218 level = owner.method_51469();
        long age = level.method_75260() - storm.startedAt;
        // Removal needs age > duration, so the storm runs duration + 1 ticks; with duration 200 it
        // lasts ages 0 to 200.
        if (age > storm.duration) return true;

        // The area is a cube of half-width 7 around the fixed centre, not a sphere.
        for (class_1309 target : level.method_8390(class_1309.class, new class_238(storm.center, storm.center).method_1014(7.0D),
                entity -> hostileTo(owner, entity))) {
            // Each tick adds 7 percent of the horizontal offset and 2 percent of the vertical
            // offset to the target's velocity; a target 5 blocks east gets -0.35 added to its x
            // velocity.
            class_243 pull = storm.center.method_1020(target.method_73189()).method_18805(0.07D, 0.02D, 0.07D);
            target.method_18799(target.method_18798().method_1019(pull));
            target.field_6037 = true;
            // Pulses fall on ages 30, 60, 90 and so on, skipping age 0; a 200-tick storm deals six
            // pulses at ages 30 to 180.
            if (age > 0 && age % 30 == 0) {
                target.method_64397(level, owner.method_48923().method_48802(owner), scaledDamage(target, storm.damage));
                target.method_6092(new class_1293(ModEffects.ELECTRIFIED, 80, 0, false, true));
                // The spark line starts 6 blocks above the centre so strikes appear to come from
                // above.
                sparkLine(level, storm.center.method_1031(0.0D, 6.0D, 0.0D), target.method_33571(), class_2398.field_29644);
            }
        }
        level.method_65096(class_2398.field_29644, storm.center.field_1352, storm.center.field_1351 + 1.0D, storm.center.field_1350,
                particles(10), 4.5D, 2.0D, 4.5D, 0.04D);
        return false;
    }

    private static boolean tickChrono(MinecraftServer server, UUID ownerId, AreaPower field) {
        class_3222 owner = server.method_3760().method_14602(ownerId);
        if (owner == null) return true;
        class_3218 level = owner.method_51469();
        long age = level.method_75260() - field.startedAt;
        class_238 area = new class_238(field.center, field.center).method_1014(9.0D);
        // When age reaches duration the field collapses: every hostile in the 9-block cube takes
        // field.damage once and the entry is removed in the same tick.
        if (age >= field.duration) {
            for (class_1309 target : level.method_8390(class_1309.class, area, entity -> hostileTo(owner, entity))) {
                target.method_64397(level, owner.method_48923().method_48802(owner), scaledDamage(target, field.damage));
            }
            level.method_65096(class_2398.field_11249, field.center.field_1352, field.center.field_1351 + 1.0D, field.center.field_1350,
                    particles(180), 6.0D, 2.5D, 6.0D, 0.12D);
            return true;
        }
        // The owner is excluded; other players that are neither hostile (per hostileTo) nor
        // matched by method_5722 are left alone.
        for (class_1309 target : level.method_8390(class_1309.class, area, entity -> entity != owner)) {
            if (hostileTo(owner, target)) {
                // Multiplying velocity by 0.25 every tick keeps hostiles nearly stopped for as
                // long as they stay inside.
                target.method_18799(target.method_18798().method_1021(0.25D));
                target.field_6037 = true;
            }
            else if (owner.method_5722(target)) {
                // Allies get two 30-tick effects renewed every tick, so they last only briefly
                // after the ally leaves or the field ends.
                target.method_6092(new class_1293(class_1294.field_5904, 30, 1, true, false));
                target.method_6092(new class_1293(class_1294.field_5917, 30, 1, true, false));
            }
        }
        // Projectiles in the area are filtered with the same method_5805 check used for entities
        // elsewhere, and those not owned by the caster lose 90 percent of their velocity each
        // tick.
        for (class_1676 projectile : level.method_8390(class_1676.class, area, class_1297::method_5805)) {
            if (projectile.method_24921() != owner) {
                projectile.method_18799(projectile.method_18798().method_1021(0.1D));
            }
        }
        level.method_65096(class_2398.field_11249, field.center.field_1352, field.center.field_1351 + 0.2D, field.center.field_1350,
                particles(8), 5.0D, 0.2D, 5.0D, 0.01D);
        return false;
    }

    private static boolean tickHorizon(MinecraftServer server, UUID ownerId, AreaPower horizon) {
        class_3222 owner = server.method_3760().method_14602(ownerId);
        if (owner == null) return true;
        class_3218 level = owner.method_51469();
        long age = level.method_75260() - horizon.startedAt;
        // As with storms, the area stays active through age == duration.
        if (age > horizon.duration) return true;

        // The effect area is a cube of half-width 18; the particle ring below marks the radius-18
        // circle inside it.
        for (class_1309 target : level.method_8390(class_1309.class, new class_238(horizon.center, horizon.center).method_1014(18.0D),
                entity -> hostileTo(owner, entity))) {
            // These 50-tick effects are renewed every tick, so they keep running up to 50 ticks
            // after a target leaves or the area ends.
            target.method_6092(new class_1293(class_1294.field_38092, 50, 0, false, true));
            target.method_6092(new class_1293(class_1294.field_5919, 50, 0, false, true));
            target.method_6092(new class_1293(ModEffects.SHADOW_BLACKOUT, 50, 0, false, true, true));
            if (age > 0 && age % 20 == 0) {
                // The total is split across one pulse per 20 ticks: damage 30 with duration 200
                // gives 30 / 10 = 3 per pulse, on ages 20 to 200, ten pulses for 30 in all.
                // Durations under 20 do not split the damage.
                float pulse = horizon.damage / Math.max(1.0F, horizon.duration / 20.0F);
                target.method_64397(level, owner.method_48923().method_48802(owner), scaledDamage(target, pulse));
            }
        }
        level.method_65096(class_2398.field_38002, horizon.center.field_1352, horizon.center.field_1351 + 1.0D, horizon.center.field_1350,
                particles(20), 9.0D, 4.0D, 9.0D, 0.03D);
        for (int i = 0; i < 40; i++) {
            double angle = i * Math.PI * 2.0D / 40.0D;
            // Ring points step through heights 0 to 4 above centre + 1 using i % 5, giving a
            // staggered wall.
            level.method_65096(class_2398.field_23190, horizon.center.field_1352 + Math.cos(angle) * 18.0D,
                    horizon.center.field_1351 + 1.0D + i % 5, horizon.center.field_1350 + Math.sin(angle) * 18.0D, 1, 0.0D, 0.1D, 0.0D, 0.01D);
        }
        return false;
    }

    private static boolean tickPrismVolley(MinecraftServer server, UUID ownerId, PrismVolley volley) {
        class_3222 owner = server.method_3760().method_14602(ownerId);
        // An empty snapshot ends the volley at once.
        if (owner == null || volley.targets.isEmpty()) return true;
        class_3218 level = owner.method_51469();
        long age = level.method_75260() - volley.startedAt;
        // One shot every four ticks.
        if (age % 4 != 0) return age > 50;
        if (volley.shots >= 10) return true;
        class_1309 target = volley.nextTarget();
        // When no target qualifies the entry is kept until age passes 50, even though no more
        // shots can land.
        if (target == null || !target.method_5805()) return volley.shots >= 10 || age > 50;

        sparkLine(level, owner.method_73189().method_1031(0.0D, 1.4D, 0.0D), target.method_33571(), class_2398.field_11207);
        target.method_64397(level, owner.method_48923().method_48802(owner), scaledDamage(target, volley.damage));
        // Hits are counted per UUID so nextTarget can enforce its five-hit cap.
        volley.hits.merge(target.method_5667(), 1, Integer::sum);
        volley.shots++;
        return volley.shots >= 10 || age > 50;
    }

    /**
     * startTick is read from the server tick counter; maxFall starts at 0 and is the only mutable
     * field.
     */
    private static final class Slam {
        final int startTick;
        final double startY;
        double maxFall;

        Slam(int startTick, double startY) {
            this.startTick = startTick;
            this.startY = startY;
        }
    }

    /**
     * Mutable volley state: shots counts all fired bolts (at most 10), hits counts bolts per
     * target, and cursor walks the fixed target list.
     */
    private static final class PrismVolley {
        final long startedAt;
        final float damage;
        final List<class_1309> targets;
        final Map<UUID, Integer> hits = new HashMap<>();
        int shots;
        int cursor;

        PrismVolley(long startedAt, float damage, List<class_1309> targets) {
            this.startedAt = startedAt;
            this.damage = damage;
            this.targets = targets;
        }

        /**
         * Checks each slot at most once per call, starting at cursor; cursor keeps increasing, so
         * targets A, B, C are shot A, B, C, A, B in turn. Dead targets and those already hit five
         * times are skipped, and null means none qualifies. With one target the volley ends after
         * five hits even though ten shots are allowed.
         */
        class_1309 nextTarget() {
            for (int attempts = 0; attempts < targets.size(); attempts++) {
                class_1309 target = targets.get(cursor++ % targets.size());
                if (target.method_5805() && hits.getOrDefault(target.method_5667(), 0) < 5) {
                    return target;
                }
            }
            return null;
        }
    }

    /**
     * The point range blocks from method_33571 along the normalised look vector, ignoring any
     * blocks in between.
     */
    private static class_243 aimPoint(class_3222 player, double range) {
        return player.method_33571().method_1019(player.method_5720().method_1029().method_1021(range));
    }

    private record FireWave(long startedAt, Set<UUID> hit, float damage) {
    }

    private record BlueBeam(long startedAt, float pulseDamage) {
    }

    /**
     * Tries six heights from 2 above to 3 below requested, shifting the player's box by the offset
     * from its current position, and returns the first candidate for which method_8587 is true, or
     * null when none is.
     */
    private static class_243 safeTeleport(class_3218 level, class_3222 player, class_243 requested) {
        for (int y = 2; y >= -3; y--) {
            class_243 candidate = requested.method_1031(0.0D, y, 0.0D);
            class_243 delta = candidate.method_1020(player.method_73189());
            if (level.method_8587(player, player.method_5829().method_997(delta))) {
                return candidate;
            }
        }
        return null;
    }

    private static void sparkLine(class_3218 level, class_243 from, class_243 to, class_2394 particle) {
        double distance = from.method_1022(to);
        // About three particles per block, with endpoints included: 10 blocks gives 30 steps and
        // 31 particles, and a zero-length line still gives 2 steps, so 3 particles at the same
        // point.
        int steps = Math.max(2, (int) (distance * 3.0D));
        class_243 delta = to.method_1020(from);
        for (int i = 0; i <= steps; i++) {
            class_243 point = from.method_1019(delta.method_1021(i / (double) steps));
            level.method_65096(particle, point.field_1352, point.field_1351, point.field_1350, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    private static boolean hostileTo(class_3222 player, class_1309 target) {
        // The caster and anything failing method_5805 are never hostile.
        if (target == player || !target.method_5805()) return false;
        // Players count only when friendlyFire is on and method_5722 does not match them; every
        // other entity passing the first check is treated as hostile, passive ones included.
        if (target instanceof class_3222) return ZalderexConfig.get().friendlyFire && !player.method_5722(target);
        return true;
    }

    private static List<class_1309> targetsInBeam(class_3218 level, class_3222 player, double range, double width, boolean hostileOnly) {
        class_243 origin = player.method_33571();
        class_243 look = player.method_5720().method_1029();
        // Coarse search: the caster's box stretched along the look vector by range and inflated by
        // width; the exact test below trims it to a cylinder.
        class_238 area = player.method_5829().method_18804(look.method_1021(range)).method_1014(width);
        List<class_1309> result = level.method_8390(class_1309.class, area,
                entity -> entity != player && entity.method_5805() && (!hostileOnly || hostileTo(player, entity)));
        result.removeIf(target -> {
            class_243 relative = target.method_33571().method_1020(origin);
            double forward = relative.method_1026(look);
            // forward is the distance along the look vector; anything behind the origin or past
            // range is dropped.
            if (forward < 0.0D || forward > range) return true;
            // Keeps targets whose perpendicular distance from the line is at most width: looking
            // along +x, a target at relative offset (10, 0, 0.8) stays with width 1 and is dropped
            // with width 0.65.
            return relative.method_1020(look.method_1021(forward)).method_1033() > width;
        });
        // Sorted by squared distance to the caster, so getFirst in the callers is the nearest
        // valid target.
        result.sort(Comparator.comparingDouble(entity -> entity.method_5858(player)));
        return result;
    }

    private static float scaledDamage(class_1309 target, float damage) {
        // Players and other entities use separate multipliers, read from the config on every call.
        return damage * (target instanceof class_3222 ? ZalderexConfig.get().playerDamageMultiplier : ZalderexConfig.get().mobDamageMultiplier);
    }

    private static int particles(int base) {
        // Scales by particleDensity and keeps at least one particle: base 90 at density 0.5 gives
        // 45, and density 0 still gives 1.
        return Math.max(1, (int) Math.round(base * ZalderexConfig.get().particleDensity));
    }

    private static void specialTelegraph(class_3218 level, class_3222 player, Element element) {
        // Exhaustive switch, so every Element has a ring particle; CREATION and SYMBIOSIS share
        // one.
        class_2400 particle = switch (element) {
            case WATER -> class_2398.field_11202;
            case FIRE -> class_2398.field_22246;
            case AIR -> class_2398.field_11204;
            case STONE -> class_2398.field_22247;
            case LIGHTNING -> class_2398.field_29644;
            case TIME -> class_2398.field_11249;
            case SHADOW -> class_2398.field_38002;
            case CREATION, SYMBIOSIS -> class_2398.field_11207;
            case AMBER -> class_2398.field_29642;
        };
        // Three rings at radii 0.9, 1.8 and 2.7 with 24 points each, 72 particles that are not
        // scaled by particleDensity.
        for (int ring = 1; ring <= 3; ring++) {
            double radius = ring * 0.9D;
            for (int i = 0; i < 24; i++) {
                double angle = Math.PI * 2.0D * i / 24.0D;
                level.method_65096(particle, player.method_23317() + Math.cos(angle) * radius, player.method_23318() + 0.08D,
                        player.method_23321() + Math.sin(angle) * radius, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            }
        }
    }

    private static void tidalWave(class_3218 level, class_3222 player, float damage, double range, double push) {
        class_243 origin = player.method_33571();
        class_243 look = player.method_5720().method_1029();
        class_238 area = player.method_5829().method_18804(look.method_1021(range)).method_1014(4.0D);
        for (class_1309 target : level.method_8390(class_1309.class, area, entity -> hostileTo(player, entity))) {
            class_243 relative = target.method_33571().method_1020(origin);
            // A target counts only within range of the origin and inside a cone around the look
            // vector: a cosine above 0.55 means within about 56.6 degrees.
            if (relative.method_1027() <= range * range && relative.method_1029().method_1026(look) > 0.55D) {
                target.method_64397(level, player.method_48923().method_48802(player), damage);
                // Pushes along the look direction horizontally, scaled by push, with a fixed 0.45
                // upward part.
                target.method_5762(look.field_1352 * push, 0.45D, look.field_1350 * push);
                target.method_5646();
            }
        }
        class_243 center = origin.method_1019(look.method_1021(range * 0.5D));
        level.method_65096(class_2398.field_11202, center.field_1352, center.field_1351, center.field_1350, 160, range * 0.35D, 2.0D, range * 0.35D, 0.25D);
        level.method_8396(null, player.method_24515(), class_3417.field_14737, class_3419.field_15248, 2.0F, 0.7F);
    }

    private static void healingRain(class_3218 level, class_3222 player, float heal, double radius) {
        class_238 area = player.method_5829().method_1014(radius);
        // The caster and entities matched by method_5722 inside the inflated box are healed.
        List<class_1309> allies = level.method_8390(class_1309.class, area,
                entity -> entity == player || player.method_5722(entity));
        for (class_1309 ally : allies) {
            ally.method_6025(heal);
            ally.method_6092(new class_1293(class_1294.field_5924, 200, 1, false, true));
            ally.method_5646();
        }
        level.method_65096(class_2398.field_11242, player.method_23317(), player.method_23318() + 3.0D, player.method_23321(), 180, radius, 3.0D, radius, 0.15D);
        level.method_8396(null, player.method_24515(), class_3417.field_14700, class_3419.field_15248, 1.5F, 1.2F);
    }

    private static void meteor(class_3218 level, class_3222 player, float damage, float power) {
        class_243 look = player.method_5720().method_1029();
        // The impact point is fixed 18 blocks along the look vector; the loop below draws one
        // particle burst per block up to it.
        class_243 impact = player.method_33571().method_1019(look.method_1021(18.0D));
        for (int i = 1; i <= 18; i++) {
            class_243 point = player.method_33571().method_1019(look.method_1021(i));
            level.method_65096(class_2398.field_11240, point.field_1352, point.field_1351, point.field_1350, 4, 0.18D, 0.18D, 0.18D, 0.02D);
        }
        // Hostiles within a 5-block cube of the impact take the damage before the explosion is
        // triggered.
        for (class_1309 target : level.method_8390(class_1309.class, new class_238(impact, impact).method_1014(5.0D),
                entity -> hostileTo(player, entity))) {
            target.method_64397(level, player.method_48923().method_48802(player), damage);
            target.method_5639(10.0F);
        }
        // fire is true here, so safeExplosion may also place the fire block at the impact.
        safeExplosion(level, player, impact, power, true);
        level.method_8396(null, player.method_24515(), class_3417.field_14970, class_3419.field_15248, 2.0F, 0.55F);
    }

    private static void inferno(class_3218 level, class_3222 player, float damage, double radius, float burnSeconds) {
        class_238 area = player.method_5829().method_1014(radius);
        // Every hostile inside the caster's box inflated by radius takes damage and burnSeconds is
        // passed on.
        for (class_1309 target : level.method_8390(class_1309.class, area, entity -> hostileTo(player, entity))) {
            target.method_64397(level, player.method_48923().method_48802(player), damage);
            target.method_5639(burnSeconds);
        }
        level.method_65096(class_2398.field_11240, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 260, radius, 1.8D, radius, 0.1D);
        level.method_8396(null, player.method_24515(), class_3417.field_15013, class_3419.field_15248, 2.0F, 0.6F);
    }

    private static void windDash(class_3218 level, class_3222 player, float damage, double distance) {
        class_243 look = player.method_5720().method_1029();
        // The hit area is the caster's box stretched along the look vector by distance and
        // inflated by 2.5.
        class_238 area = player.method_5829().method_18804(look.method_1021(distance)).method_1014(2.5D);
        for (class_1309 target : level.method_8390(class_1309.class, area, entity -> hostileTo(player, entity))) {
            target.method_64397(level, player.method_48923().method_48802(player), damage);
            target.method_5762(look.field_1352 * 1.7D, 0.5D, look.field_1350 * 1.7D);
        }
        // The caster's velocity is replaced by the look vector times 2.6 plus 0.25 upward, so the
        // dash follows the aim.
        player.method_18799(look.method_1021(2.6D).method_1031(0.0D, 0.25D, 0.0D));
        player.field_6037 = true;
        level.method_65096(class_2398.field_11204, player.method_23317(), player.method_23318() + 0.5D, player.method_23321(), 100, 1.2D, 1.0D, 1.2D, 0.2D);
        level.method_8396(null, player.method_24515(), class_3417.field_49049.comp_349(), class_3419.field_15248, 2.0F, 0.8F);
    }

    private static void tornado(class_3218 level, class_3222 player, float damage, double radius, double lift) {
        class_238 area = player.method_5829().method_1014(radius);
        for (class_1309 target : level.method_8390(class_1309.class, area, entity -> hostileTo(player, entity))) {
            target.method_64397(level, player.method_48923().method_48802(player), damage);
            // A half-block vector toward the caster; its x and z parts pull targets inward while
            // lift sets the upward part.
            class_243 inward = player.method_73189().method_1020(target.method_73189()).method_1029().method_1021(0.5D);
            target.method_5762(inward.field_1352, lift, inward.field_1350);
        }
        level.method_65096(class_2398.field_11204, player.method_23317(), player.method_23318() + 2.5D, player.method_23321(), 280, radius, 4.0D, radius, 0.22D);
        level.method_8396(null, player.method_24515(), class_3417.field_47723, class_3419.field_15248, 2.0F, 0.65F);
    }

    private static void quake(class_3218 level, class_3222 player, float damage, double radius, float explosionPower) {
        // Vertical reach is fixed at 4 while horizontal reach follows radius.
        class_238 area = player.method_5829().method_1009(radius, 4.0D, radius);
        for (class_1309 target : level.method_8390(class_1309.class, area, entity -> hostileTo(player, entity))) {
            target.method_64397(level, player.method_48923().method_48802(player), damage);
            target.method_5762(0.0D, 1.1D, 0.0D);
            target.method_6092(new class_1293(class_1294.field_5909, 80, 2));
        }
        // The explosion is centred half a block below the caster's feet, and fire is false.
        safeExplosion(level, player, new class_243(player.method_23317(), player.method_23318() - 0.5D, player.method_23321()), explosionPower, false);
        level.method_65096(class_2398.field_22247, player.method_23317(), player.method_23318() + 0.2D, player.method_23321(), 220, radius, 1.0D, radius, 0.18D);
    }

    private static void stoneAegis(class_3218 level, class_3222 player, int duration) {
        // Unlike the configured abilities, duration here is passed straight through without the
        // times-20 conversion; both effects use amplifier 3.
        player.method_6092(new class_1293(class_1294.field_5907, duration, 3, false, true));
        player.method_6092(new class_1293(class_1294.field_5898, duration, 3, false, true));
        level.method_65096(class_2398.field_11215, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 160, 1.0D, 1.0D, 1.0D, 0.1D);
        level.method_8396(null, player.method_24515(), class_3417.field_14931, class_3419.field_15248, 1.5F, 0.7F);
    }

    private static void safeExplosion(class_3218 level, class_3222 player, class_243 center, float power, boolean fire) {
        // The explosion call itself passes false and field_40888; extra block removal happens only
        // through the loop below when terrainDamage is on.
        level.method_8537(player, center.field_1352, center.field_1351, center.field_1350, power, false, class_1937.class_7867.field_40888);
        if (!ZalderexConfig.get().terrainDamage) return;
        // The block radius is power rounded up and at least 1: power 2.5 gives radius 3, a 7x7x7
        // cube of positions kept only where the squared distance is at most 9.
        int radius = Math.max(1, (int) Math.ceil(power));
        class_2338 origin = class_2338.method_49638(center);
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-radius, -radius, -radius), origin.method_10069(radius, radius, radius))) {
            if (pos.method_10262(origin) > radius * radius) continue;
            class_2680 state = level.method_8320(pos);
            // Only blocks that are not air and not protected are removed, with the player passed
            // as the cause.
            if (!state.method_26215() && !isProtected(state, level, pos)) {
                level.method_8651(pos, true, player);
            }
        }
        // Fire is placed only when the rule value read through method_76185 is at least 0, the
        // space above origin is air and the origin block passes method_51367.
        if (fire && level.method_64395().method_76185(class_1928.field_56559) >= 0) {
            class_2338 top = origin.method_10084();
            if (level.method_8320(top).method_26215() && level.method_8320(origin).method_51367()) {
                level.method_8501(top, class_2246.field_10036.method_9564());
            }
        }
    }

    private static boolean isProtected(class_2680 state, class_3218 level, class_2338 pos) {
        class_2248 block = state.method_26204();
        // A block is protected when method_26214 is negative, when ModBlocks marks it a shrine
        // block, or when it is one of the ten listed class_2246 blocks.
        return state.method_26214(level, pos) < 0.0F || ModBlocks.isShrineBlock(block)
                || block == class_2246.field_10316 || block == class_2246.field_10027 || block == class_2246.field_10398
                || block == class_2246.field_10525 || block == class_2246.field_10395 || block == class_2246.field_10263
                || block == class_2246.field_10465 || block == class_2246.field_16540 || block == class_2246.field_10499
                || block == class_2246.field_9987;
    }
}
