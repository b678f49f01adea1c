/*
 * Grants elemental powers to players from the relics they carry and from the socketed armor they
 * wear. initialize hooks server ticks, entity loading, damage, item use and attacks. On every
 * tenth tick, applyPowers rebuilds each player's carried elements from inventory components and
 * RelicWorldState, renews status effects through addEffect, and sets or removes fixed-id attribute
 * modifiers through modifier. nearestGem picks one active element by inventory distance; that
 * element drives armor sockets in applyPowers and gates fire retaliation in afterDamage through
 * activeSocketCount. The RETALIATING flag stops damage dealt inside afterDamage from running
 * afterDamage's own reactions again.
 */
package de.zalderex.ability;

import de.zalderex.ZalderexMod;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModEffects;
import de.zalderex.relic.ArmorRelicSocket;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.DualRelicData;
import de.zalderex.relic.Element;
import de.zalderex.relic.SixfoldRelicData;
import de.zalderex.world.RelicWorldState;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8054;
import net.minecraft.class_8055;
import net.minecraft.class_8111;
import net.minecraft.class_9274;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

/**
 * A holder of static members only; the private constructor blocks instances, and its own mutable
 * state is just the RETALIATING flag.
 */
public final class PlayerPowerService {
    /**
     * Each id keys exactly one bonus, and modifier removes it by this id when the amount is 0. Two
     * bonuses must never share an id, or zeroing one would drop the other.
     */
    private static final class_2960 ARMOR_ID = ZalderexMod.id("attuned_armor");
    private static final class_2960 TOUGHNESS_ID = ZalderexMod.id("attuned_toughness");
    private static final class_2960 WATER_HEALTH_ID = ZalderexMod.id("water_health");
    private static final class_2960 WATER_SPEED_ID = ZalderexMod.id("water_speed");
    private static final class_2960 AIR_SPEED_ID = ZalderexMod.id("air_speed");
    private static final class_2960 AIR_FALL_ID = ZalderexMod.id("air_fall");
    private static final class_2960 AIR_RELIC_FALL_ID = ZalderexMod.id("air_relic_fall");
    private static final class_2960 STONE_ARMOR_ID = ZalderexMod.id("stone_armor");
    private static final class_2960 STONE_KNOCKBACK_ID = ZalderexMod.id("stone_knockback");
    private static final class_2960 STONE_RELIC_KNOCKBACK_ID = ZalderexMod.id("stone_relic_knockback");
    private static final class_2960 LIGHTNING_ATTACK_ID = ZalderexMod.id("lightning_attack");
    private static final class_2960 LIGHTNING_ARMOR_ATTACK_ID = ZalderexMod.id("lightning_armor_attack");
    private static final class_2960 LIGHTNING_ARMOR_SPEED_ID = ZalderexMod.id("lightning_armor_speed");
    private static final class_2960 TIME_BREAK_ID = ZalderexMod.id("time_break_speed");
    private static final class_2960 TIME_ATTACK_ID = ZalderexMod.id("time_attack_speed");
    private static final class_2960 SHADOW_SPEED_ID = ZalderexMod.id("shadow_speed");
    private static final class_2960 SHADOW_DAMAGE_ID = ZalderexMod.id("shadow_damage");
    private static final class_2960 CREATION_BLOCK_REACH_ID = ZalderexMod.id("creation_block_reach");
    private static final class_2960 CREATION_ENTITY_REACH_ID = ZalderexMod.id("creation_entity_reach");
    private static final class_2960 AMBER_KNOCKBACK_ID = ZalderexMod.id("amber_knockback");
    private static final class_2960 AMBER_ARMOR_ATTACK_ID = ZalderexMod.id("amber_armor_attack");
    private static final class_2960 AMBER_ARMOR_SPEED_ID = ZalderexMod.id("amber_armor_speed");
    private static final class_2960 AMBER_ARMOR_KNOCKBACK_ID = ZalderexMod.id("amber_armor_knockback");
    /**
     * This flag is set to true around every damage call made from afterDamage and reset in a
     * finally block, so an exception cannot leave it stuck. While it is true, afterDamage returns
     * at once, so retaliation damage never triggers further retaliation. The ThreadLocal keeps the
     * flag per thread.
     */
    private static final ThreadLocal<Boolean> RETALIATING = ThreadLocal.withInitial(() -> false);

    private PlayerPowerService() {
    }

    /**
     * Must run once at startup; each extra call registers every handler again, so each would then
     * fire more than once per event.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(PlayerPowerService::tickServer);
        // On load, item entities holding any artifact, dual or sixfold component are marked, with
        // no validity check.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> protectArtifactEntity(entity));
        ServerLivingEntityEvents.AFTER_DAMAGE.register(PlayerPowerService::afterDamage);
        // Returning false cancels the damage. A player hit by a source matching
        // class_8111.field_42336 while carries reports LIGHTNING takes none; non-players and other
        // sources are always allowed.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !(entity instanceof class_3222 player) || !source.method_49708(class_8111.field_42336) || !carries(player, Element.LIGHTNING));
        // Both callbacks answer class_1269.field_5814 for a player with ModEffects.FROZEN and
        // field_5811 for everyone else.
        UseItemCallback.EVENT.register((player, level, hand) ->
                player.method_6059(ModEffects.FROZEN) ? class_1269.field_5814 : class_1269.field_5811);
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
                player.method_6059(ModEffects.FROZEN) ? class_1269.field_5814 : class_1269.field_5811);
    }

    private static void tickServer(MinecraftServer server) {
        // Work happens only on ticks divisible by 10. For example, tick 30 applies powers, and
        // tick 40 also rescans item entities because 40 % 20 == 0.
        if (server.method_3780() % 10 != 0) {
            return;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            applyPowers(player);
        }
        // Every 20 ticks, all entities in every level are scanned, and item entities whose stack
        // passes isValidArtifact are marked again. This complements the ENTITY_LOAD hook for items
        // already in the world.
        if (server.method_3780() % 20 == 0) {
            for (class_3218 level : server.method_3738()) {
                for (class_1297 entity : level.method_27909()) {
                    if (entity instanceof class_1542 item && isValidArtifact(item.method_6983(), server)) {
                        protectArtifactEntity(item);
                    }
                }
            }
        }
    }

    /**
     * The order matters: purge relic sources after destruction, collect carried elements, renew
     * effects, align armor sockets to nearestGem, then set every modifier to its current amount.
     * An amount of zero removes the modifier, so a lost bonus disappears on the next pass.
     */
    private static void applyPowers(class_3222 player) {
        RelicWorldState state = RelicWorldState.get(player.method_51469().method_8503());
        // Once RelicWorldState reports the regular relics destroyed, each slot whose stack
        // GemDestructionService.isRelicSource accepts is passed to method_5441, on every pass.
        if (state.regularRelicsDestroyed()) {
            for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
                if (GemDestructionService.isRelicSource(player.method_31548().method_5438(slot))) {
                    player.method_31548().method_5441(slot);
                }
            }
        }
        EnumSet<Element> carried = EnumSet.noneOf(Element.class);
        // The loop condition itself checks regularRelicsDestroyed. After destruction, no slot is
        // scanned, not even valid artifacts, so carried stays empty. No effect is then renewed,
        // and every carried-based modifier resolves to 0.
        for (int i = 0; !state.regularRelicsDestroyed() && i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            // A sixfold stack adds SYMBIOSIS, AMBER and SHADOW. Dual relics add both elements with
            // no validity check, while artifacts must pass state.isValid.
            if (stack.method_57826(ModComponents.SIXFOLD_RELIC)) {
                carried.add(Element.SYMBIOSIS);
                carried.add(Element.AMBER);
                carried.add(Element.SHADOW);
            }
            DualRelicData dual = stack.method_58694(ModComponents.DUAL_RELIC);
            if (dual != null) {
                carried.add(dual.first());
                carried.add(dual.second());
            }
            ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
            if (artifact != null && state.isValid(artifact)) {
                carried.add(artifact.element());
            }
        }
        // SYMBIOSIS stands for the four base elements, so it is expanded before the effect checks.
        // For example, a lone sixfold relic ends with SYMBIOSIS, AMBER, SHADOW, WATER, FIRE, AIR
        // and STONE.
        boolean symbiosis = carried.contains(Element.SYMBIOSIS);
        if (symbiosis) {
            carried.add(Element.WATER);
            carried.add(Element.FIRE);
            carried.add(Element.AIR);
            carried.add(Element.STONE);
        }
        if (carried.contains(Element.WATER)) {
            addEffect(player, class_1294.field_5923, 0);
            addEffect(player, class_1294.field_5900, 0);
        }
        if (carried.contains(Element.FIRE)) {
            addEffect(player, class_1294.field_5918, 0);
        }
        if (carried.contains(Element.AIR)) {
            // no status effect for air; its bonus is the fall-distance modifier below
        }
        if (carried.contains(Element.STONE)) {
            // Under symbiosis this call uses amplifier 2. AMBER and the symbiosis block below
            // request the same effect again, with amplifiers 0 and 2.
            addEffect(player, class_1294.field_5910, symbiosis ? 2 : 0);
        }
        if (carried.contains(Element.LIGHTNING)) {
            addEffect(player, class_1294.field_5904, 0);
        }
        if (carried.contains(Element.TIME)) {
            addEffect(player, class_1294.field_5917, 1);
        }
        if (carried.contains(Element.SHADOW)) {
            addEffect(player, class_1294.field_5925, 0);
            applyShadowStealth(player);
        }
        if (carried.contains(Element.CREATION)) {
            addEffect(player, class_1294.field_5926, 0);
        }
        if (carried.contains(Element.AMBER)) {
            addEffect(player, class_1294.field_5910, 0);
            addEffect(player, class_1294.field_5904, 0);
        }
        // Symbiosis requests three effects at amplifier 2 after the per-element calls. Two of
        // them, field_5910 and field_5904, are also requested by STONE, LIGHTNING or AMBER above.
        if (symbiosis) {
            addEffect(player, class_1294.field_5910, 2);
            addEffect(player, class_1294.field_5907, 2);
            addEffect(player, class_1294.field_5904, 2);
        }

        // Armor follows only the single element nearestGem picks, not the whole carried set; null
        // means no relic is active.
        Element activeElement = nearestGem(player, state);
        Map<Element, Integer> sockets = new EnumMap<>(Element.class);
        int socketedPieces = 0;
        for (class_1304 equipmentSlot : class_9274.field_49224) {
            class_1799 armor = player.method_6118(equipmentSlot);
            ArmorRelicSocket socket = armor.method_58694(ModComponents.ARMOR_RELIC_SOCKET);
            Element legacy = armor.method_58694(ModComponents.ARMOR_ATTUNEMENT);
            // A piece with only the older ARMOR_ATTUNEMENT component is converted in place into an
            // ARMOR_RELIC_SOCKET built from "sentry" and the attuned element. From then on it
            // counts as socketed, including in activeSocketCount.
            if (socket == null && legacy != null) {
                socket = new ArmorRelicSocket(class_2960.method_60656("sentry"), legacy);
                armor.method_57379(ModComponents.ARMOR_RELIC_SOCKET, socket);
            }
            // Sockets count only while some relic is active; with none, the active marker is
            // removed, and the count stays 0 so the armor and toughness modifiers get dropped.
            if (socket != null && activeElement != null) {
                socketedPieces++;
                // The socket is rewritten only when its active element differs.
                // ACTIVE_RELIC_ELEMENT and the trim are refreshed on every pass.
                if (socket.activeElement() != activeElement) {
                    armor.method_57379(ModComponents.ARMOR_RELIC_SOCKET, socket.withActiveElement(activeElement));
                }
                armor.method_57379(ModComponents.ACTIVE_RELIC_ELEMENT, activeElement);
                updateTrimColor(player, armor, activeElement);
                // Under SYMBIOSIS, each piece counts once for each of WATER, FIRE, AIR and STONE.
                // For example, 4 socketed pieces give water = air = stone = 4. The FIRE tally is
                // not read here; afterDamage uses activeSocketCount instead.
                if (activeElement == Element.SYMBIOSIS) {
                    for (Element element : new Element[] {Element.WATER, Element.FIRE, Element.AIR, Element.STONE}) {
                        sockets.merge(element, 1, Integer::sum);
                    }
                } else {
                    sockets.merge(activeElement, 1, Integer::sum);
                }
            } else if (socket != null) {
                armor.method_57381(ModComponents.ACTIVE_RELIC_ELEMENT);
            }
        }
        // Elements with no aligned piece default to 0, which makes modifier remove that bonus.
        int water = sockets.getOrDefault(Element.WATER, 0);
        int air = sockets.getOrDefault(Element.AIR, 0);
        int stone = sockets.getOrDefault(Element.STONE, 0);
        int lightning = sockets.getOrDefault(Element.LIGHTNING, 0);
        int time = sockets.getOrDefault(Element.TIME, 0);
        int shadow = sockets.getOrDefault(Element.SHADOW, 0);
        int creation = sockets.getOrDefault(Element.CREATION, 0);
        int amber = sockets.getOrDefault(Element.AMBER, 0);

        // Every socketed piece adds 1 to both field_23724 and field_23725. For example, 3 pieces
        // under WATER give +3, +3, WATER_HEALTH 6.0 and WATER_SPEED 0.30.
        modifier(player.method_5996(class_5134.field_23724), ARMOR_ID, socketedPieces, class_1322.class_1323.field_6328);
        modifier(player.method_5996(class_5134.field_23725), TOUGHNESS_ID, socketedPieces, class_1322.class_1323.field_6328);
        modifier(player.method_5996(class_5134.field_23716), WATER_HEALTH_ID, water * 2.0, class_1322.class_1323.field_6328);
        modifier(player.method_5996(class_5134.field_51578), WATER_SPEED_ID, water * 0.10, class_1322.class_1323.field_6328);
        // Air uses field_6331 where water used field_6328. With 4 pieces, AIR_SPEED is 0.16 and
        // AIR_FALL is -1.0. AIR_RELIC_FALL sits on the same attribute under its own id, so
        // carrying AIR adds a further -1.00 on top.
        modifier(player.method_5996(class_5134.field_23719), AIR_SPEED_ID, air * 0.04, class_1322.class_1323.field_6331);
        modifier(player.method_5996(class_5134.field_49077), AIR_FALL_ID, air * -0.25, class_1322.class_1323.field_6331);
        modifier(player.method_5996(class_5134.field_49077), AIR_RELIC_FALL_ID, carried.contains(Element.AIR) ? -1.00 : 0.0, class_1322.class_1323.field_6331);
        modifier(player.method_5996(class_5134.field_23724), STONE_ARMOR_ID, stone, class_1322.class_1323.field_6328);
        // STONE_KNOCKBACK and STONE_RELIC_KNOCKBACK have separate ids, so the 0.05-per-piece and
        // flat 0.50 bonuses coexist. For example, 4 stone pieces while carrying STONE give 0.20
        // plus 0.50.
        modifier(player.method_5996(class_5134.field_23718), STONE_KNOCKBACK_ID, stone * 0.05, class_1322.class_1323.field_6328);
        modifier(player.method_5996(class_5134.field_23718), STONE_RELIC_KNOCKBACK_ID, carried.contains(Element.STONE) ? 0.50 : 0.0, class_1322.class_1323.field_6328);
        // The carried bonus is 0.10, and each lightning piece adds 0.03 on the same attribute and
        // 0.02 to field_23719. With 4 pieces that is 0.12 and 0.08.
        modifier(player.method_5996(class_5134.field_23723), LIGHTNING_ATTACK_ID, carried.contains(Element.LIGHTNING) ? 0.10 : 0.0, class_1322.class_1323.field_6331);
        modifier(player.method_5996(class_5134.field_23723), LIGHTNING_ARMOR_ATTACK_ID, lightning * 0.03, class_1322.class_1323.field_6331);
        modifier(player.method_5996(class_5134.field_23719), LIGHTNING_ARMOR_SPEED_ID, lightning * 0.02, class_1322.class_1323.field_6331);
        // Each time-aligned piece adds 0.10 to field_49076 and 0.02 to field_23723. TIME's carried
        // effect is handled above, not here.
        modifier(player.method_5996(class_5134.field_49076), TIME_BREAK_ID, time * 0.10, class_1322.class_1323.field_6331);
        modifier(player.method_5996(class_5134.field_23723), TIME_ATTACK_ID, time * 0.02, class_1322.class_1323.field_6331);
        modifier(player.method_5996(class_5134.field_23719), SHADOW_SPEED_ID, shadow * 0.02, class_1322.class_1323.field_6331);
        // dark holds when method_22339 at method_24515 is 7 or less, the same threshold
        // applyShadowStealth uses. SHADOW_DAMAGE then adds 0.5 per shadow piece, for example 2.0
        // for 4 pieces, and is removed on the next pass in brighter spots.
        boolean dark = player.method_51469().method_22339(player.method_24515()) <= 7;
        modifier(player.method_5996(class_5134.field_23721), SHADOW_DAMAGE_ID, dark ? shadow * 0.50 : 0.0, class_1322.class_1323.field_6328);
        // Carrying CREATION gives a flat 3.0 and 1.0, and each piece adds 0.75 and 0.25. For
        // example, carried plus 4 pieces give 6.0 and 2.0.
        modifier(player.method_5996(class_5134.field_47758), CREATION_BLOCK_REACH_ID, (carried.contains(Element.CREATION) ? 3.0 : 0.0) + creation * 0.75, class_1322.class_1323.field_6328);
        modifier(player.method_5996(class_5134.field_47759), CREATION_ENTITY_REACH_ID, (carried.contains(Element.CREATION) ? 1.0 : 0.0) + creation * 0.25, class_1322.class_1323.field_6328);
        // The amber carried bonus is 0.20. Each amber piece adds 0.03, 0.02 and 0.025 on three
        // attributes; 4 pieces give 0.12, 0.08 and 0.10.
        modifier(player.method_5996(class_5134.field_23718), AMBER_KNOCKBACK_ID, carried.contains(Element.AMBER) ? 0.20 : 0.0, class_1322.class_1323.field_6328);
        modifier(player.method_5996(class_5134.field_23721), AMBER_ARMOR_ATTACK_ID, amber * 0.03, class_1322.class_1323.field_6331);
        modifier(player.method_5996(class_5134.field_23719), AMBER_ARMOR_SPEED_ID, amber * 0.02, class_1322.class_1323.field_6331);
        modifier(player.method_5996(class_5134.field_23718), AMBER_ARMOR_KNOCKBACK_ID, amber * 0.025, class_1322.class_1323.field_6328);
        // When method_6032 exceeds method_6063, it is lowered to match, as after WATER_HEALTH is
        // removed. For example, 26 with the maximum back at 20 becomes 20.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
    }

    /**
     * Nothing here removes effects. Once an element is no longer carried, its effects are simply
     * not requested again.
     */
    private static void addEffect(class_3222 player, class_6880<class_1291> effect, int amplifier) {
        player.method_6092(new class_1293(effect, 400, amplifier, true, false, true));
    }

    /**
     * A null attribute is skipped. An amount of exactly 0.0 removes the modifier under this id,
     * and any other amount installs one under it, so callers turn a bonus off by passing 0.
     */
    private static void modifier(class_1324 attribute, class_2960 id, double amount, class_1322.class_1323 operation) {
        if (attribute == null) {
            return;
        }
        if (amount == 0.0) {
            attribute.method_6200(id);
        } else {
            attribute.method_55696(new class_1322(id, amount, operation));
        }
    }

    private static void protectArtifactEntity(class_1297 entity) {
        // Only the presence of an ARTIFACT, DUAL_RELIC or SIXFOLD_RELIC component is checked;
        // validity and destruction state are not consulted here.
        if (entity instanceof class_1542 item
                && (item.method_6983().method_57826(ModComponents.ARTIFACT) || item.method_6983().method_57826(ModComponents.DUAL_RELIC) || item.method_6983().method_57826(ModComponents.SIXFOLD_RELIC))) {
            item.method_5684(true);
        }
    }

    /**
     * The result is true for an artifact RelicWorldState accepts, or for a dual or sixfold relic
     * while regular relics remain. && binds tighter than ||, so the destruction check applies only
     * to the relic half.
     */
    private static boolean isValidArtifact(class_1799 stack, MinecraftServer server) {
        ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
        RelicWorldState state = RelicWorldState.get(server);
        return artifact != null && state.isValid(artifact)
                || !state.regularRelicsDestroyed() && (stack.method_57826(ModComponents.DUAL_RELIC) || stack.method_57826(ModComponents.SIXFOLD_RELIC));
    }

    /**
     * Used only by the ALLOW_DAMAGE hook. A sixfold relic matches any element whose
     * isRegularElement holds, while regular relics remain. An artifact must pass isValid and match
     * exactly, and a dual relic matches either element with no destruction check. The scan stops
     * at the first match and returns false when no slot matches.
     */
    private static boolean carries(class_3222 player, Element element) {
        RelicWorldState state = RelicWorldState.get(player.method_51469().method_8503());
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!state.regularRelicsDestroyed() && stack.method_57826(ModComponents.SIXFOLD_RELIC) && element.isRegularElement()) {
                return true;
            }
            ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
            if (artifact != null && state.isValid(artifact) && artifact.element() == element) {
                return true;
            }
            DualRelicData dual = stack.method_58694(ModComponents.DUAL_RELIC);
            if (dual != null && (dual.first() == element || dual.second() == element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This acts only when method_5715 holds and the light value is 7 or less. Among class_1308
     * entities in the player's box grown by 32 whose method_5968 is this player, those with
     * method_5858 above 64.0 get method_5980(null); nearer ones are left alone.
     */
    private static void applyShadowStealth(class_3222 player) {
        if (!player.method_5715() || player.method_51469().method_22339(player.method_24515()) > 7) {
            return;
        }
        for (class_1308 mob : player.method_51469().method_8390(class_1308.class, player.method_5829().method_1014(32.0), candidate -> candidate.method_5968() == player)) {
            if (mob.method_5858(player) > 64.0) {
                mob.method_5980(null);
            }
        }
    }

    /**
     * Three reactions run in order. First, THORN_GUARD repair and chance retaliation. Second, for
     * a player victim, the PRISM_GUARD burst and fire-socket retaliation. Third, for a player
     * attacker, the fire-socket bonus. When a player hits a player, both of the last two can run.
     */
    private static void afterDamage(
            class_1309 victim,
            class_1282 source,
            float baseDamageTaken,
            float damageTaken,
            boolean blocked
    ) {
        if (RETALIATING.get()) {
            return;
        }

        if (victim instanceof class_3222 guarded && guarded.method_6059(ModEffects.THORN_GUARD)) {
            for (class_1304 slot : class_9274.field_49224) {
                class_1799 armor = guarded.method_6118(slot);
                // Under THORN_GUARD, every damageable piece with method_7919 above 0 drops by 1
                // per hit, so 5 becomes 4; pieces already at 0 are left unchanged.
                if (armor.method_7963() && armor.method_7919() > 0) {
                    armor.method_7974(armor.method_7919() - 1);
                }
            }
            // The return hit happens only when method_43057 is below 0.45F and deals 1 plus
            // method_43048(4).
            if (source.method_5529() instanceof class_1309 attacker && guarded.method_59922().method_43057() < 0.45F) {
                RETALIATING.set(true);
                try {
                    attacker.method_64397(guarded.method_51469(), guarded.method_48923().method_48818(guarded), 1 + guarded.method_59922().method_43048(4));
                } finally {
                    RETALIATING.set(false);
                }
            }
        }

        if (victim instanceof class_3222 player) {
            // Prism guard fires only when the hit leaves the player's absorption, the guard's
            // shield, at about zero. It is removed, deals 3 to the attacker and makes a particle
            // burst.
            if (player.method_6059(ModEffects.PRISM_GUARD)
                    && player.method_6067() <= 0.01F
                    && source.method_5529() instanceof class_1309 attacker) {
                player.method_6016(ModEffects.PRISM_GUARD);
                RETALIATING.set(true);
                try {
                    attacker.method_64397(player.method_51469(), player.method_48923().method_48818(player), 3.0F);
                } finally {
                    RETALIATING.set(false);
                }
                player.method_51469().method_65096(
                        class_2398.field_11207,
                        player.method_23317(),
                        player.method_23318() + 1.0,
                        player.method_23321(),
                        36,
                        0.8,
                        0.8,
                        0.8,
                        0.08
                );
            }

            // Fire sockets count only when nearestGem yields FIRE or SYMBIOSIS. For example, 3
            // socketed pieces pass 6.0 to method_5639 and deal 6.0 back to the assailant.
            int fireSockets = activeSocketCount(player, Element.FIRE);
            if (fireSockets > 0 && source.method_5529() instanceof class_1309 assailant) {
                RETALIATING.set(true);
                try {
                    assailant.method_5639(2.0F * fireSockets);
                    assailant.method_64397(player.method_51469(), player.method_48923().method_48818(player), 2.0F * fireSockets);
                } finally {
                    RETALIATING.set(false);
                }
            }
        }

        // When a player lands the hit, each active fire socket adds 1 to method_5639 and 5% of
        // baseDamageTaken as an extra hit. For example, 2 sockets and a base of 10 give 3.0 and
        // 1.0. This hit uses method_48802 rather than the method_48818 source above.
        if (source.method_5529() instanceof class_3222 attacker) {
            int fireSockets = activeSocketCount(attacker, Element.FIRE);
            if (fireSockets > 0) {
                RETALIATING.set(true);
                try {
                    victim.method_5639(1.0F + fireSockets);
                    // The victim's hurt cooldown from this hit would refuse the smaller bonus.
                    victim.field_6008 = 0;
                    victim.method_64397(attacker.method_51469(), attacker.method_48923().method_48802(attacker), baseDamageTaken * 0.05F * fireSockets);
                } finally {
                    RETALIATING.set(false);
                }
            }
        }
    }

    /**
     * The result is 0 unless nearestGem yields this element or SYMBIOSIS. Otherwise it counts
     * every equipped piece with an ARMOR_RELIC_SOCKET, whatever element that socket stores. For
     * example, SYMBIOSIS active with 2 socketed pieces gives FIRE a count of 2.
     */
    private static int activeSocketCount(class_3222 player, Element element) {
        RelicWorldState state = RelicWorldState.get(player.method_51469().method_8503());
        Element active = nearestGem(player, state);
        if (active != element && active != Element.SYMBIOSIS) {
            return 0;
        }
        int count = 0;
        for (class_1304 slot : class_9274.field_49224) {
            class_1799 armor = player.method_6118(slot);
            if (armor.method_57826(ModComponents.ARMOR_RELIC_SOCKET)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first 36 slots, or fewer, are scanned for the relic nearest the selected slot. Distance
     * is the column gap plus the row, and ties go to the lower slot. A valid SYMBIOSIS artifact
     * returns at once, even if a nearer relic was already found. The method returns null when
     * nothing qualifies, which callers treat as no active relic.
     */
    public static @Nullable Element nearestGem(class_3222 player, RelicWorldState state) {
        Element best = null;
        int bestDistance = Integer.MAX_VALUE;
        int bestSlot = Integer.MAX_VALUE;
        int selected = player.method_31548().method_67532();
        int limit = Math.min(36, player.method_31548().method_5439());
        for (int slot = 0; slot < limit; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            SixfoldRelicData sixfold = stack.method_58694(ModComponents.SIXFOLD_RELIC);
            DualRelicData dual = stack.method_58694(ModComponents.DUAL_RELIC);
            ArtifactData artifact = stack.method_58694(ModComponents.ARTIFACT);
            // A sixfold stack is used only while regular relics remain. After destruction, the
            // same stack falls through to the dual and artifact checks. Dual relics have no
            // destruction check.
            if (sixfold != null && !state.regularRelicsDestroyed()) {
                // Slots 0 to 8 sit in row 0 at their own column. Later slots map to column
                // (slot-9)%9 and row 3-(slot-9)/9, so slot 9 is row 3 and slot 27 is row 1. For
                // example, with selected 2, slot 4 scores 2, while slot 29, at column 2 and row 1,
                // scores 1 and wins.
                int x = slot < 9 ? slot : (slot - 9) % 9;
                int y = slot < 9 ? 0 : 3 - (slot - 9) / 9;
                int distance = Math.abs(x - selected) + y;
                if (distance < bestDistance || distance == bestDistance && slot < bestSlot) {
                    best = sixfold.element();
                    bestDistance = distance;
                    bestSlot = slot;
                }
            } else if (dual != null) {
                int x = slot < 9 ? slot : (slot - 9) % 9;
                int y = slot < 9 ? 0 : 3 - (slot - 9) / 9;
                int distance = Math.abs(x - selected) + y;
                if (distance < bestDistance || distance == bestDistance && slot < bestSlot) {
                    best = dual.activeElement();
                    bestDistance = distance;
                    bestSlot = slot;
                }
            } else if (artifact != null && state.isValid(artifact)) {
                if (artifact.element() == Element.SYMBIOSIS) {
                    return Element.SYMBIOSIS;
                }
                int x = slot < 9 ? slot : (slot - 9) % 9;
                int y = slot < 9 ? 0 : 3 - (slot - 9) / 9;
                int distance = Math.abs(x - selected) + y;
                if (distance < bestDistance || distance == bestDistance && slot < bestSlot) {
                    best = artifact.element();
                    bestDistance = distance;
                    bestSlot = slot;
                }
            }
        }
        return best;
    }

    private static void updateTrimColor(class_3222 player, class_1799 armor, Element element) {
        // Only armor that already has a field_49607 component is touched; untrimmed pieces return
        // before field_49641 is set.
        class_8053 trim = armor.method_58694(class_9334.field_49607);
        if (trim == null) {
            return;
        }
        // The switch has no default, so adding an Element constant breaks compilation until it
        // gets a key. AMBER shares STONE's key, and SYMBIOSIS shares CREATION's.
        class_5321<class_8054> materialKey = switch (element) {
            case WATER -> class_8055.field_42012;
            case FIRE -> class_8055.field_42007;
            case AIR -> class_8055.field_42011;
            case STONE -> class_8055.field_42008;
            case LIGHTNING -> class_8055.field_42009;
            case TIME -> class_8055.field_42013;
            case SHADOW -> class_8055.field_42006;
            case CREATION -> class_8055.field_42004;
            case AMBER -> class_8055.field_42008;
            case SYMBIOSIS -> class_8055.field_42004;
        };
        class_6880.class_6883<class_8054> material = player.method_56673()
                .method_30530(class_7924.field_42083)
                .method_46747(materialKey);
        // The trim is rewritten only when its material differs, keeping its comp_3180 part.
        // field_49641 is set to true on every call for trimmed armor.
        if (!trim.comp_3179().equals(material)) {
            armor.method_57379(class_9334.field_49607, new class_8053(material, trim.comp_3180()));
        }
        armor.method_57379(class_9334.field_49641, true);
    }
}
