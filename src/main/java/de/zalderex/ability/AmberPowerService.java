/*
 * Implements the amber relic's two modes: absorbing a weakened mob the player aims at into a
 * captured power clump, and spending a clump held in the other hand to trigger an effect chosen by
 * the clump's family. cast picks the mode; absorb finds the target with aimedLiving, maps its
 * entity id to a family through family(), and hands over the clump; useCaptured reads the clump
 * from the opposite hand, checks and starts a per-family cooldown in RelicWorldState, then
 * activate runs the effect. The area effects share hostiles and damageNear, which filter targets
 * with hostile() and scale damage with the config multipliers. Summoned allies are recorded in
 * TEMPORARY_ALLIES with an expiry tick, and the tick handler registered by initialize discards
 * them once that tick is reached.
 */
package de.zalderex.ability;

import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.AmberMode;
import de.zalderex.relic.CapturedMobPower;
import de.zalderex.relic.CapturedPowerFamily;
import de.zalderex.world.RelicWorldState;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1687;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

public final class AmberPowerService {
    // summoned allies by UUID, mapped to the server tick at which they are discarded
    private static final Map<UUID, Long> TEMPORARY_ALLIES = new HashMap<>();

    private AmberPowerService() {
    }

    /**
     * Registers the ally expiry sweep. At the end of every server tick, each entry whose expiry
     * tick is at or before the current tick is removed. Its entity is looked up by UUID and
     * discarded if found. For example, an ally spawned at tick 1000 with 400 ticks of life is
     * removed at the end of tick 1400.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            long now = server.method_3780();
            TEMPORARY_ALLIES.entrySet().removeIf(entry -> {
                // A strictly later expiry keeps the entry, so an ally lives exactly its full tick
                // count.
                if (entry.getValue() > now) return false;
                // Only the UUID is stored, not the level, so every level is searched. The entry is
                // dropped even if no level holds the entity, so unloaded or dead allies leave no
                // stale entries behind.
                for (class_3218 level : server.method_3738()) {
                    class_1297 entity = level.method_66347(entry.getKey());
                    if (entity != null) entity.method_31472();
                }
                return true;
            });
        });
    }

    /**
     * ABSORB captures a mob; every other mode spends a held power. Both paths return false after
     * showing a status message when nothing happened.
     */
    public static boolean cast(class_3218 level, class_3222 player, class_1268 amberHand, AmberMode mode) {
        return mode == AmberMode.ABSORB ? absorb(level, player) : useCaptured(level, player, amberHand);
    }

    /**
     * Capture fails when no living entity lies on the look line within range, when the target is a
     * player or method_5655 holds, or when its health exceeds max health times the threshold. For
     * example, a threshold of 0.25 on a 20-health mob requires health of at most 5.
     */
    private static boolean absorb(class_3218 level, class_3222 player) {
        ZalderexConfig config = ZalderexConfig.get();
        // hostileOnly is false here, so capture is not limited to entities hostile() accepts;
        // players are rejected separately below.
        class_1309 target = aimedLiving(level, player, config.amberCaptureRange, false);
        if (target == null || target instanceof class_1657 || target.method_5655()
                || target.method_6032() > target.method_6063() * config.amberCaptureHealthThreshold) {
            player.method_7353(class_2561.method_43471("message.zalderex.amber_capture_failed"), true);
            return false;
        }
        // A null family means the entity matched no id keyword and is not a class_1308.
        CapturedPowerFamily family = family(target);
        if (family == null) {
            player.method_7353(class_2561.method_43471("message.zalderex.amber_unsupported"), true);
            return false;
        }
        // The full namespaced id is stored in the clump, while family() matches only the path
        // part.
        String mobId = class_7923.field_41177.method_10221(target.method_5864()).toString();
        class_1799 clump = new class_1799(ModItems.CAPTURED_POWER_CLUMP);
        clump.method_57379(ModComponents.CAPTURED_MOB_POWER, new CapturedMobPower(family, mobId));
        target.method_31472();
        // When the inventory cannot take the clump, it is dropped at the player, so the captured
        // power is not lost after the mob has been discarded.
        if (!player.method_31548().method_7394(clump)) player.method_7328(clump, false);
        level.method_65096(class_2398.field_29642, target.method_23317(), target.method_23318() + 0.8, target.method_23321(),
                100, 0.8, 1.0, 0.8, 0.12);
        level.method_65096(class_2398.field_11215, player.method_23317(), player.method_23320(), player.method_23321(), 60, 0.5, 0.5, 0.5, 0.1);
        level.method_8396(null, player.method_24515(), class_3417.field_14931, class_3419.field_15248, 1.2F, 0.65F);
        player.method_64398(class_2561.method_43469("message.zalderex.amber_captured",
                class_2561.method_43471("power.zalderex." + family.method_15434())));
        return true;
    }

    private static boolean useCaptured(class_3218 level, class_3222 player, class_1268 amberHand) {
        // The power must sit in the hand opposite the amber: main hand amber reads the off hand,
        // and any other hand reads the main hand.
        class_1268 powerHand = amberHand == class_1268.field_5808 ? class_1268.field_5810 : class_1268.field_5808;
        CapturedMobPower power = player.method_5998(powerHand).method_58694(ModComponents.CAPTURED_MOB_POWER);
        if (power == null) {
            player.method_7353(class_2561.method_43471("message.zalderex.amber_need_power"), true);
            return false;
        }
        ZalderexConfig config = ZalderexConfig.get();
        // SOUND has its own cooldown length. All other families share one length, but each family
        // has its own key, so their timers run independently.
        int cooldown = power.family() == CapturedPowerFamily.SOUND
                ? config.amberSoundCooldownSeconds : config.amberPowerCooldownSeconds;
        RelicWorldState state = RelicWorldState.get(level.method_8503());
        String key = "amber_" + power.family().method_15434();
        long remaining = state.cooldownRemaining(player, key);
        if (remaining > 0) {
            // The remaining time is in ticks and is shown as seconds rounded up. For example, 41
            // ticks divided by 20 is 2.05, which shows as 3.
            player.method_7353(class_2561.method_43469("message.zalderex.cooldown", (long) Math.ceil(remaining / 20.0)), true);
            return false;
        }
        // The cooldown starts before activate, so it applies even when the effect finds no target.
        state.startCooldown(player, key, cooldown);
        activate(level, player, power.family());
        return true;
    }

    /**
     * Each family uses fixed ranges, radii, damage and push values. Damage always passes through
     * scaled(), and the closing sound plays for every family.
     */
    private static void activate(class_3218 level, class_3222 player, CapturedPowerFamily family) {
        switch (family) {
            case EXPLOSION -> {
                // A blast 14 blocks ahead along the look direction: 24 damage within radius 6 and
                // a push of 2.4.
                class_243 center = aimPoint(player, 14);
                damageNear(level, player, center, 6.0, 24.0F, 2.4);
                level.method_65096(class_2398.field_11221, center.field_1352, center.field_1351, center.field_1350, 1, 0, 0, 0, 0);
            }
            case BEAST -> {
                // Centred on the player's own position, so nearby hostiles on every side are hit
                // with 18 damage in radius 7.
                damageNear(level, player, player.method_73189(), 7.0, 18.0F, 2.8);
            }
            case PREDATOR -> {
                class_243 look = player.method_5720();
                // Horizontal speed is the look direction times 2.2, with a fixed upward 0.75
                // regardless of pitch. The hit lands 10 blocks ahead of the player's position, not
                // the eye.
                player.method_18800(look.field_1352 * 2.2, 0.75, look.field_1350 * 2.2);
                player.field_6037 = true;
                damageNear(level, player, player.method_73189().method_1019(look.method_1021(10)), 4.0, 12.0F, 1.35);
            }
            case SWARM -> {
                class_243 center = aimPoint(player, 18);
                // Applies two effects for 120 ticks (6 seconds) with amplifiers 1 and 3 to every
                // hostile in radius 5 around a point 18 blocks ahead. No direct damage is dealt.
                for (class_1309 target : hostiles(level, player, center, 5.0)) {
                    target.method_6092(new class_1293(class_1294.field_5899, 120, 1));
                    target.method_6092(new class_1293(class_1294.field_5909, 120, 3));
                }
                level.method_65096(class_2398.field_11249, center.field_1352, center.field_1351, center.field_1350, 100, 4, 2, 4, 0.05);
            }
            case UNDEAD -> {
                // Spawns five allies that alternate by parity: units 0, 2 and 4 are field_6137 and
                // units 1 and 3 are field_6051. Each lives 400 ticks and gets an effect of the
                // same length.
                for (int unit = 0; unit < 5; unit++) {
                    class_1308 ally = spawnAlly(level, player,
                            unit % 2 == 0 ? class_1299.field_6137 : class_1299.field_6051, 400);
                    // spawnAlly returns null when the entity type could not be created, so that
                    // unit is skipped.
                    if (ally != null) {
                        ally.method_6092(new class_1293(class_1294.field_5910, 400, 1));
                    }
                }
            }
            case WITHER -> {
                class_243 look = player.method_5720().method_1029();
                // Fires three skulls at offsets -1, 0 and 1. Each direction is nudged by 0.035 per
                // offset on x, the opposite on z and 0.012 on y, then renormalised, giving a
                // narrow fan.
                for (int offset = -1; offset <= 1; offset++) {
                    class_243 direction = look.method_1031(offset * 0.035, offset * 0.012, -offset * 0.035).method_1029();
                    class_1687 skull = new class_1687(level, player, direction);
                    skull.method_5814(player.method_23317(), player.method_23320() - 0.15, player.method_23321());
                    skull.method_5780("zalderex_amber_projectile");
                    level.method_8649(skull);
                }
                level.method_65096(class_2398.field_23114, player.method_23317(), player.method_23320(), player.method_23321(), 45, 0.4, 0.3, 0.4, 0.08);
            }
            case INFERNO -> {
                // Five centres lie 10 to 14 blocks ahead of the eyes, one block apart. Their
                // radius-2.2 query boxes overlap, so one target can be included in several of the
                // five passes.
                for (int offset = -2; offset <= 2; offset++) {
                    class_243 center = player.method_33571().method_1019(player.method_5720().method_1021(12 + offset));
                    damageNear(level, player, center, 2.2, 5.5F, 0.4);
                    level.method_65096(class_2398.field_22246, center.field_1352, center.field_1351, center.field_1350, 28, 0.5, 0.5, 0.5, 0.05);
                }
            }
            case STORM -> {
                class_243 look = player.method_5720();
                // Velocity is replaced, not added to: the look direction times 2.8 plus 0.35
                // upward.
                player.method_18799(look.method_1021(2.8).method_1031(0, 0.35, 0));
                // Marks velocity as changed so the dash is sent to the client.
                player.field_6037 = true;
                // Hostiles in radius 7 around a point 6 blocks ahead are flung along the player's
                // look direction, not away from a centre.
                for (class_1309 target : hostiles(level, player, player.method_73189().method_1019(look.method_1021(6)), 7.0)) {
                    target.method_18799(look.method_1021(2.5).method_1031(0, 0.8, 0));
                    target.field_6037 = true;
                }
                level.method_65096(class_2398.field_49140, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 10, 2.0, 1.0, 2.0, 0.1);
            }
            case OCEAN -> {
                // Only a hostile target within 28 blocks is struck. The two self effects and the
                // particle line happen even with no target, and the line then ends at the 28-block
                // aim point.
                class_1309 target = aimedLiving(level, player, 28, true);
                if (target != null) {
                    target.method_64397(level, player.method_48923().method_48802(player), scaled(target, 20.0F));
                }
                player.method_6092(new class_1293(class_1294.field_5900, 200, 1));
                player.method_6092(new class_1293(class_1294.field_5923, 200, 0));
                line(level, player.method_33571(), target == null ? aimPoint(player, 28) : target.method_33571(), class_2398.field_11238);
            }
            case VOID -> {
                // The teleport destination is 14 blocks ahead of the player's position, adjusted
                // by safeTeleport. If nothing fits, the player stays put, but the attack still
                // follows.
                class_243 destination = safeTeleport(level, player, player.method_73189().method_1019(player.method_5720().method_1021(14)));
                if (destination != null) player.method_5859(destination.field_1352, destination.field_1351, destination.field_1350);
                // The target is searched after the teleport, so the aim starts from the new
                // position.
                class_1309 target = aimedLiving(level, player, 20, true);
                if (target != null) {
                    target.method_64397(level, player.method_48923().method_48802(player), scaled(target, 12.0F));
                    target.method_6092(new class_1293(class_1294.field_5902, 100, 3));
                }
                level.method_65096(class_2398.field_11214, player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                        100, 1, 1, 1, 0.3);
            }
            case ALCHEMY -> {
                class_243 center = aimPoint(player, 16);
                // Each hostile in radius 6 around a point 16 blocks ahead gets three effects and
                // then 10 scaled damage.
                for (class_1309 target : hostiles(level, player, center, 6.0)) {
                    target.method_6092(new class_1293(class_1294.field_5911, 160, 2));
                    target.method_6092(new class_1293(class_1294.field_5909, 160, 2));
                    target.method_6092(new class_1293(class_1294.field_5899, 100, 0));
                    target.method_64397(level, player.method_48923().method_48815(player, player), scaled(target, 10.0F));
                }
                level.method_65096(class_2398.field_11249, center.field_1352, center.field_1351, center.field_1350, 130, 4, 2, 4, 0.1);
            }
            case SOUND -> {
                class_243 from = player.method_33571();
                class_243 to = from.method_1019(player.method_5720().method_1021(30));
                // The particle line always spans the full 30 blocks, whether or not a target is
                // hit.
                line(level, from, to, class_2398.field_38908);
                class_1309 target = aimedLiving(level, player, 30, true);
                if (target != null) {
                    target.method_64397(level, player.method_48923().method_48821(player), scaled(target, 24.0F));
                }
            }
        }
        level.method_8396(null, player.method_24515(), class_3417.field_43154, class_3419.field_15248, 1.5F, 0.8F);
    }

    /**
     * Keywords are tested against the id path in order, and the first match wins. Because of that
     * order, "wither_skeleton" becomes WITHER before the "skeleton" test for UNDEAD, and
     * "cave_spider" contains "spider" and becomes SWARM. Unmatched class_1308 entities fall back
     * to BEAST; anything else returns null.
     */
    private static CapturedPowerFamily family(class_1309 entity) {
        String id = class_7923.field_41177.method_10221(entity.method_5864()).method_12832();
        if (id.contains("warden")) return CapturedPowerFamily.SOUND;
        if (id.equals("wither") || id.contains("wither_skeleton")) return CapturedPowerFamily.WITHER;
        if (id.contains("creeper")) return CapturedPowerFamily.EXPLOSION;
        if (contains(id, "wolf", "fox", "cat", "ocelot", "polar_bear")) return CapturedPowerFamily.PREDATOR;
        if (contains(id, "spider", "silverfish", "endermite", "bee")) return CapturedPowerFamily.SWARM;
        if (contains(id, "ravager", "hoglin", "goat", "iron_golem",
                "zoglin")) return CapturedPowerFamily.BEAST;
        if (contains(id, "zombie", "skeleton", "husk", "stray", "drowned", "bogged", "zombie_villager")) {
            return CapturedPowerFamily.UNDEAD;
        }
        if (contains(id, "blaze", "ghast", "magma_cube", "strider")) return CapturedPowerFamily.INFERNO;
        if (contains(id, "breeze", "phantom")) return CapturedPowerFamily.STORM;
        if (contains(id, "guardian", "dolphin", "squid", "axolotl")) return CapturedPowerFamily.OCEAN;
        if (contains(id, "enderman", "shulker", "ender_dragon")) return CapturedPowerFamily.VOID;
        if (contains(id, "witch", "evoker", "illusioner", "vindicator", "pillager")) return CapturedPowerFamily.ALCHEMY;
        return entity instanceof class_1308 ? CapturedPowerFamily.BEAST : null;
    }

    /**
     * Returns true if any test string occurs as a substring of the value, and false when no tests
     * are given.
     */
    private static boolean contains(String value, String... tests) {
        for (String test : tests) if (value.contains(test)) return true;
        return false;
    }

    /**
     * The candidate box is the player's bounding box stretched by range along the look direction
     * and grown by 2. Entities are then kept only if their eye position projects onto the ray at a
     * distance greater than 0 and up to range, and lies less than 1.8 blocks off it. The candidate
     * closest to the player wins. For example, with range 28, an entity 10 blocks ahead and 1
     * block to the side has along 10 and offset 1, so it is kept.
     */
    private static class_1309 aimedLiving(class_3218 level, class_3222 player, double range,
                                          boolean hostileOnly) {
        class_243 origin = player.method_33571();
        class_243 look = player.method_5720().method_1029();
        return level.method_8390(class_1309.class, player.method_5829().method_18804(look.method_1021(range)).method_1014(2),
                        entity -> entity != player && entity.method_5805() && (!hostileOnly || hostile(player, entity)))
                .stream()
                // keep entities in front of the player and within 1.8 blocks of the look ray
                .filter(entity -> {
                    class_243 offset = entity.method_33571().method_1020(origin);
                    double along = offset.method_1026(look);
                    return along > 0 && along <= range && offset.method_1020(look.method_1021(along)).method_1033() < 1.8;
                })
                .min(Comparator.comparingDouble(player::method_5858))
                .orElse(null);
    }

    /**
     * Queries a cube of half-width radius around the centre, not a sphere, so corner targets can
     * be up to radius times √3 away. For radius 6 that is about 10.4 blocks.
     */
    private static List<class_1309> hostiles(class_3218 level, class_3222 player, class_243 center, double radius) {
        return level.method_8390(class_1309.class, new class_238(center, center).method_1014(radius),
                entity -> hostile(player, entity));
    }

    /**
     * Rejects the caster and dead targets. Other players are skipped only when friendly fire is
     * off and method_5722 holds for them; otherwise players always count as hostile. Non-players
     * count as hostile unless method_5722 holds for them.
     */
    private static boolean hostile(class_3222 player, class_1309 target) {
        if (target == player || !target.method_5805()) return false;
        if (target instanceof class_3222 other && !ZalderexConfig.get().friendlyFire
                && player.method_5722(other)) return false;
        return target instanceof class_3222 || !player.method_5722(target);
    }

    /**
     * Each hostile takes scaled damage, then gets its velocity set to point away from the centre
     * with the push length plus push times 0.35 upward. For example, a push of 2.4 gives 0.84
     * upward.
     */
    private static void damageNear(class_3218 level, class_3222 player, class_243 center, double radius,
                                   float damage, double push) {
        for (class_1309 target : hostiles(level, player, center, radius)) {
            target.method_64397(level, player.method_48923().method_48802(player), scaled(target, damage));
            class_243 away = target.method_73189().method_1020(center);
            // A target within 0.1 block of the centre (0.01 squared) gets no push, which avoids
            // normalising a near-zero vector. It is still flagged as changed.
            if (away.method_1027() > 0.01) {
                target.method_18799(away.method_1029().method_1021(push).method_1031(0, push * 0.35, 0));
            }
            target.field_6037 = true;
        }
        level.method_65096(class_2398.field_29642, center.field_1352, center.field_1351, center.field_1350, 90, radius * 0.6, 1.2, radius * 0.6, 0.1);
    }

    /**
     * The spawn point is offset on x and z by nextInt(5) − 2, giving −2 to 2 blocks, at the
     * owner's height and yaw. The ally is tagged, named, put on the owner's team when one exists,
     * spawned, and recorded with an expiry of the current tick plus ticks.
     */
    private static class_1308 spawnAlly(class_3218 level, class_3222 owner,
                                        class_1299<? extends class_1308> type,
                                        int ticks) {
        class_1308 mob = type.method_5883(level, class_3730.field_16467);
        if (mob == null) return null;
        mob.method_5808(owner.method_23317() + level.method_8409().method_43048(5) - 2, owner.method_23318(),
                owner.method_23321() + level.method_8409().method_43048(5) - 2, owner.method_36454(), 0);
        mob.method_5780("zalderex_amber_ally");
        mob.method_5665(class_2561.method_43471("entity.zalderex.amber_ally"));
        // The ally joins its owner's team, so neither treats the other as hostile.
        if (owner.method_5781() != null) level.method_14170().method_1172(mob.method_5820(), owner.method_5781());
        mob.method_5971();
        level.method_8649(mob);
        TEMPORARY_ALLIES.put(mob.method_5667(), (long) level.method_8503().method_3780() + ticks);
        return mob;
    }

    /**
     * The point range blocks from the eyes along the normalised look direction.
     */
    private static class_243 aimPoint(class_3222 player, double range) {
        return player.method_33571().method_1019(player.method_5720().method_1029().method_1021(range));
    }

    /**
     * Tries seven heights, from 2 blocks above the requested point down to 4 below. It returns the
     * first candidate where the player's bounding box, moved there, passes method_8587, or null
     * when none does.
     */
    private static class_243 safeTeleport(class_3218 level, class_3222 player, class_243 requested) {
        for (int y = 2; y >= -4; y--) {
            class_243 candidate = requested.method_1031(0, y, 0);
            if (level.method_8587(player, player.method_5829().method_997(candidate.method_1020(player.method_73189())))) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Multiplies by the player multiplier for player targets and by the mob multiplier otherwise.
     * For example, 24 damage with a multiplier of 0.5 becomes 12.
     */
    private static float scaled(class_1309 target, float value) {
        return value * (target instanceof class_3222
                ? ZalderexConfig.get().playerDamageMultiplier : ZalderexConfig.get().mobDamageMultiplier);
    }

    private static void line(class_3218 level, class_243 from, class_243 to, class_2394 particle) {
        class_243 delta = to.method_1020(from);
        // Uses three particles per block, and at least one step. A 30-block line gives 90 steps
        // and 91 particles including both ends; a zero-length line gives two particles at the same
        // point.
        int steps = Math.max(1, (int) (delta.method_1033() * 3));
        for (int i = 0; i <= steps; i++) {
            class_243 point = from.method_1019(delta.method_1021((double) i / steps));
            level.method_65096(particle, point.field_1352, point.field_1351, point.field_1350, 1, 0, 0, 0, 0);
        }
    }
}
