/*
 * Builds and runs an element-themed chamber made of a central hall, twelve side rooms in four
 * wings of three, corridors joining them, and four vault sockets. Placing a chamber writes its
 * blocks and stores a world-state record holding the position, dimension, layout version and seed,
 * so rebuildChamber can lay the same blocks again. Every eighth tick, tick moves each loaded,
 * unfinished chamber through its record: rooms are cleared in bit order, each with a wave 0 and a
 * delayed wave 1, and once every room is cleared and every vault is opened a finale is spawned.
 * Vault clicks set vault bits and hand out loot through a per-vault claim. Live chamber mobs are
 * found by the tag spawnMob attaches, so counting them, ambient effects and progress all depend on
 * it.
 */
package de.zalderex.shrine;

import de.zalderex.ZalderexMod;
import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModBlocks;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;
import de.zalderex.world.ShrineRecord;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2806;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

/** Places, animates, seals, and rebuilds the layout-v4 twelve-room Ascendant Chamber. */
public final class AscendantChamberService {
    /**
     * Stored in each record; tick and handleBlockUse skip records whose version differs.
     */
    public static final int LAYOUT_VERSION = 4;
    private static final int ROOM_COUNT = 12;
    /**
     * Twelve low bits set, (1 << 12) - 1 = 4095; room r is bit r of completedRooms.
     */
    private static final int ALL_ROOMS = (1 << ROOM_COUNT) - 1;
    /**
     * One bit per wing's vault, vault v is bit v, so all four opened is 15.
     */
    private static final int ALL_VAULTS = 0b1111;
    /**
     * chamberMobs and ambientMobEffects find live chamber mobs only by this tag, and spawnMob adds
     * it together with element and room variants.
     */
    private static final String MOB_TAG = "zalderex_chamber";
    /**
     * Only these four elements are scanned by tick and handleBlockUse, in this order.
     */
    private static final List<Element> ELEMENTS = List.of(Element.LIGHTNING, Element.TIME, Element.SHADOW, Element.CREATION);

    private AscendantChamberService() {}

    /** Chambers are not generated eagerly; this is a no-op. */
    public static void ensureChambers(MinecraftServer server) {}

    /** Places a chamber whose layout seed is derived from the world seed and the position. */
    public static void placeChamber(class_3218 level, Element element, class_2338 center) {
        // The seed mixes the world seed with the packed position XOR the element ordinal, so the
        // same element at the same spot in the same world always yields the same layout.
        placeChamber(level, element, center, mix(level.method_8412(), center.method_10063() ^ element.ordinal()));
    }

    private static void placeChamber(class_3218 level, Element element, class_2338 center, long chamberSeed) {
        // Elements that are not ascendant get no blocks and no record.
        if (!element.isAscendantElement()) return;
        build(level, element, center, chamberSeed);
        // The record keeps the dimension id as a string and the position as a packed long, which
        // findLevel and method_10092 turn back into a level and a position later.
        ShrineRecord record = ShrineRecord.placed(level.method_27983().method_29177().toString(), center.method_10063(), LAYOUT_VERSION)
            .withChamberSeed(chamberSeed).start(level.method_75260() + 20L);
        // This replaces any earlier record for the element, so each element tracks a single
        // chamber.
        RelicWorldState.get(level.method_8503()).setShrine(element, record);
        ZalderexMod.LOGGER.info("Placed layout-v4 {} chamber at {} {}", element.method_15434(), level.method_27983().method_29177(), center.method_23854());
    }

    /** Rebuilds the blocks of a recorded chamber from its stored seed. */
    public static boolean rebuildChamber(MinecraftServer server, Element element) {
        // Only blocks are laid again; the record's room, wave and vault progress is left as it is.
        ShrineRecord record = RelicWorldState.get(server).shrine(element);
        if (record == null || !element.isAscendantElement()) return false;
        class_3218 level = findLevel(server, record.dimension());
        if (level == null) return false;
        // The stored seed makes the trim pattern of the rebuilt walls match the first build.
        build(level, element, class_2338.method_10092(record.position()), record.chamberSeed());
        return true;
    }

    /** Runs every eight server ticks to keep the area scans cheap. */
    public static void tick(MinecraftServer server) {
        // Runs only when the low three bits of the game time are zero, e.g. time 16 runs and 17 to
        // 23 are skipped.
        if ((server.method_30002().method_75260() & 7L) != 0L) return;
        RelicWorldState state = RelicWorldState.get(server);
        for (Element element : ELEMENTS) {
            ShrineRecord record = state.shrine(element);
            // Records of another layout version, or already unlocked or claimed ones, are ignored.
            if (record == null || record.layoutVersion() != LAYOUT_VERSION || record.unlocked() || record.completed()) continue;
            class_3218 level = findLevel(server, record.dimension());
            class_2338 center = class_2338.method_10092(record.position());
            // Chambers whose outer corners are not loaded are left alone, so counting mobs and
            // spawning never act on a half-loaded area.
            if (level != null && loaded(level, center)) tickOne(state, level, element, center, record);
        }
    }

    /**
     * A state machine over the record, checked in order: a cleared wave or finale, live mobs, a
     * scheduled wave, the finale trigger, then the start of the next room. Each branch writes at
     * most one new record and returns.
     */
    private static void tickOne(RelicWorldState state, class_3218 level, Element element, class_2338 center, ShrineRecord record) {
        long now = level.method_75260();
        // Counts tagged mobs of any chamber inside the box around the centre, not just those of
        // this element or room.
        int alive = chamberMobs(level, center);

        if (record.guardianSpawned() && alive == 0) {
            // activeRoom equal to ROOM_COUNT marks the finale, set when it is spawned below.
            if (record.activeRoom() == ROOM_COUNT) {
                // Clearing the finale sets every room and vault bit and unlocks the chamber, after
                // which tick skips it.
                state.setShrine(element, record.chamberUnlocked(ALL_ROOMS, ALL_VAULTS));
                level.method_65096(new class_2390(element.color(), 2.2F), center.method_10263() + 0.5, center.method_10264() + 4.0, center.method_10260() + 0.5,
                    240, 6.0, 5.0, 6.0, 0.12);
                level.method_8396(null, center, class_3417.field_14703, class_3419.field_15245, 2.5F, 0.7F);
                return;
            }
            // Wave 0 of the room is cleared: the same room is kept with wave 1 due 50 ticks later,
            // picked up by the scheduled-wave branch.
            if (record.chamberWave() == 0) {
                state.setShrine(element, record.chamberWaiting(record.completedRooms(), record.openedVaults(), record.activeRoom(), 1, now + 50L));
                return;
            }
            // Wave 1 is cleared, so the room's bit is set, e.g. completed 0b011 with active room 2
            // becomes 0b111.
            int done = record.completedRooms() | (1 << record.activeRoom());
            // activeRoom -1 means no room is running; the next room is chosen by the lowest unset
            // bit once a player comes near.
            state.setShrine(element, record.chamberWaiting(done, record.openedVaults(), -1, 0, now + 20L));
            roomCompleteEffects(level, element, roomCenter(center, record.activeRoom()));
            return;
        }

        // While any tagged mob lives nothing advances; only the ambient effects run.
        if (alive > 0) {
            ambientMobEffects(level, element, center);
            return;
        }
        // A room is active but its next wave has not been spawned yet, so it spawns once
        // nextWaveTick is reached.
        if (record.activeRoom() >= 0 && !record.guardianSpawned()) {
            if (now >= record.nextWaveTick()) {
                spawnWave(level, element, center, record.activeRoom(), record.chamberWave());
                state.setShrine(element, record.chamberWaveStarted(record.activeRoom(), record.chamberWave()));
            }
            return;
        }
        // With every room cleared the chamber waits here until all four vaults are open.
        if (record.completedRooms() == ALL_ROOMS) {
            // The first living player in range counts, not necessarily the closest one.
            if (record.openedVaults() == ALL_VAULTS && firstPlayerWithin(level, center, 24.0) != null) {
                spawnFinale(level, element, center);
                state.setShrine(element, record.chamberWaveStarted(ROOM_COUNT, 0));
            }
            return;
        }
        // Picks the lowest uncleared room, e.g. completed 0b0111 gives ~0b0111 & 4095 =
        // 0b1111_1111_1000 and three trailing zeros, so room 3. Since completedRooms is not
        // ALL_ROOMS here, the result is 0 to 11.
        int room = Integer.numberOfTrailingZeros((~record.completedRooms()) & ALL_ROOMS);
        class_2338 challenge = roomCenter(center, room);
        // A room starts only when a living player is within 13 blocks of its centre.
        class_3222 trigger = firstPlayerWithin(level, challenge, 13.0);
        if (trigger != null) {
            spawnWave(level, element, center, room, 0);
            state.setShrine(element, record.chamberWaveStarted(room, 0));
            // The room number is shown one-based, e.g. room 0 appears as 1 of 12.
            trigger.method_64398(class_2561.method_43469("message.zalderex.chamber_room_started", room + 1, ROOM_COUNT));
        }
    }

    /** Handles a click on a vault socket; returns true when the click was consumed. */
    public static boolean handleBlockUse(class_3222 player, class_2338 clicked) {
        // Returns true for any click near a socket of a chamber in the player's dimension, even
        // when the vault is locked or already claimed; false means the click did not hit a socket.
        RelicWorldState state = RelicWorldState.get(player.method_51469().method_8503());
        for (Element element : ELEMENTS) {
            ShrineRecord record = state.shrine(element);
            // Only chambers of the current layout in the player's own dimension are matched.
            if (record == null || record.layoutVersion() != LAYOUT_VERSION || !record.dimension().equals(player.method_51469().method_27983().method_29177().toString())) continue;
            class_2338 center = class_2338.method_10092(record.position());
            for (int vault = 0; vault < 4; vault++) {
                // The click must be within a squared distance of 2.25 of the socket, that is 1.5
                // blocks.
                if (clicked.method_10262(vaultPos(center, vault)) > 2.25) continue;
                // Each vault belongs to the last room of its wing: vaults 0 to 3 map to rooms 2,
                // 5, 8 and 11.
                int room = vault * 3 + 2;
                // The vault stays locked until the bit of its wing's last room is set.
                if ((record.completedRooms() & (1 << room)) == 0) {
                    player.method_64398(class_2561.method_43471("message.zalderex.chamber_vault_locked"));
                    return true;
                }
                // OR-ing the bit in leaves the mask unchanged on a repeat click. The record is
                // only rewritten when a new vault opens, and a room's waves run on as they were.
                int vaults = record.openedVaults() | (1 << vault);
                if (vaults != record.openedVaults()) {
                    ShrineRecord opened = record.chamberWaiting(record.completedRooms(), vaults, record.activeRoom(), record.chamberWave(), record.nextWaveTick());
                    state.setShrine(element, record.guardianSpawned() ? opened.chamberWaveStarted(record.activeRoom(), record.chamberWave()) : opened);
                }
                // Whether this player may take this vault's loot is decided by the world state;
                // items are handed out only when the claim succeeds.
                if (state.claimChamberLoot(element, vault, player)) {
                    giveLoot(player, element, vault);
                    player.method_64398(class_2561.method_43469("message.zalderex.chamber_seal", vault + 1, 4));
                    // Pitch rises by 0.08 per vault: 0.8, 0.88, 0.96 and 1.04.
                    player.method_51469().method_8396(null, clicked, class_3417.field_48793, class_3419.field_15245, 1.4F, 0.8F + vault * 0.08F);
                } else {
                    player.method_64398(class_2561.method_43471("message.zalderex.chamber_loot_claimed"));
                }
                return true;
            }
        }
        return false;
    }

    private static void giveLoot(class_3222 player, Element element, int vault) {
        // Stack sizes grow with the vault index, e.g. LIGHTNING gives 6, 8, 10 and 12 for vaults 0
        // to 3.
        class_1799 primary = switch (element) {
            case LIGHTNING -> new class_1799(class_1802.field_27022, 6 + vault * 2);
            case TIME -> new class_1799(class_1802.field_27063, 5 + vault);
            // Integer division gives 1, 1, 2 and 2 for vaults 0 to 3.
            case SHADOW -> new class_1799(class_1802.field_38746, 1 + vault / 2);
            case CREATION -> new class_1799(class_1802.field_8155, 10 + vault * 2);
            default -> new class_1799(class_1802.field_8687, 2);
        };
        // Only the last vault, index 3, gets the other secondary stack.
        class_1799 secondary = vault == 3 ? new class_1799(class_1802.field_8477, 2) : new class_1799(class_1802.field_8695, 4);
        // If the insert returns false or the stack is not left empty, what remains is passed to
        // method_7328 so nothing is silently lost.
        if (!player.method_31548().method_7394(primary) || !primary.method_7960()) player.method_7328(primary, false);
        if (!player.method_31548().method_7394(secondary) || !secondary.method_7960()) player.method_7328(secondary, false);
    }

    private static void spawnWave(class_3218 level, Element element, class_2338 chamberCenter, int room, int wave) {
        class_2338 origin = roomCenter(chamberCenter, room);
        List<class_1299<? extends class_1308>> roster = roster(element, false);
        // Counts living players within 30 blocks of the room centre (900 = 30 squared), with a
        // floor of one so a solo or empty room still gets the base count.
        int players = Math.max(1, level.method_18766(
            player -> player.method_5805() && player.method_5707(origin.method_46558()) < 900.0).size());
        // Base count plus two per extra player plus two per wave index, e.g. base 4, three
        // players, wave 1 gives 4 + 4 + 2 = 10.
        int count = ZalderexConfig.get().chamberBaseMobsPerWave + Math.max(0, players - 1) * 2 + wave * 2;
        for (int i = 0; i < count; i++) {
            // Starting the roster at wave + room makes rooms and waves open with different mob
            // types, and floorMod keeps the index inside the roster.
            class_1299<? extends class_1308> type = roster.get(Math.floorMod(i + wave + room, roster.size()));
            spawnMob(level, type, element, origin, false, players, i, room);
        }
        // The last room of each wing (2, 5, 8, 11) also gets one boss on wave 1, taken from the
        // first entry of the finale roster.
        if (room % 3 == 2 && wave == 1) {
            spawnMob(level, roster(element, true).getFirst(), element, origin, true, players, count + 1, room);
        }
        level.method_65096(class_2398.field_47493, origin.method_10263() + 0.5, origin.method_10264() + 1.0, origin.method_10260() + 0.5,
            100, 6.0, 2.0, 6.0, 0.12);
        level.method_8396(null, origin, class_3417.field_47206, class_3419.field_15245, 2.0F, 0.7F);
    }

    private static void spawnFinale(class_3218 level, Element element, class_2338 center) {
        // Players within 32 blocks of the centre are counted (1024 = 32 squared), with a floor of
        // one.
        int players = Math.max(1, level.method_18766(player -> player.method_5805() && player.method_5707(center.method_46558()) < 1024.0).size());
        List<class_1299<? extends class_1308>> roster = roster(element, true);
        // Every finale entry spawns two blocks above the centre; only the first is the boss, and
        // all carry the room tag for ROOM_COUNT.
        for (int i = 0; i < roster.size(); i++) spawnMob(level, roster.get(i), element, center.method_10086(2), i == 0, players, i, ROOM_COUNT);
        level.method_65096(new class_2390(element.color(), 2.4F), center.method_10263() + 0.5, center.method_10264() + 3.0, center.method_10260() + 0.5,
            260, 8.0, 4.0, 8.0, 0.15);
        level.method_8396(null, center, class_3417.field_47206, class_3419.field_15245, 3.0F, 0.45F);
    }

    /**
     * Creates one tagged chamber mob, places it on a spiral around the origin, scales it for extra
     * players and adds element effects before spawning it.
     */
    private static void spawnMob(class_3218 level, class_1299<? extends class_1308> type, Element element,
                                 class_2338 origin, boolean boss, int players, int index, int room) {
        class_1308 mob = type.method_5883(level, class_3730.field_16467);
        // If no mob is created it is skipped, so a wave can end up smaller than its count.
        if (mob == null) return;
        // Each index turns the angle by a fixed step, so successive mobs spread out around the
        // origin rather than lining up.
        double angle = index * 2.399963229728653;
        // Minions stand 3 to 6 blocks out by index % 4; a boss stands on the origin.
        double radius = boss ? 0.0 : 3 + (index % 4);
        mob.method_5808(origin.method_10263() + 0.5 + Math.cos(angle) * radius, origin.method_10264() + 1.0, origin.method_10260() + 0.5 + Math.sin(angle) * radius,
            (float) Math.toDegrees(angle), 0.0F);
        mob.method_5780(MOB_TAG);
        mob.method_5780(MOB_TAG + "_" + element.method_15434());
        mob.method_5780(MOB_TAG + "_room_" + room);
        mob.method_5971();
        mob.method_5952(false);
        mob.method_5665(class_2561.method_43471("entity.zalderex.chamber." + (boss ? "boss." : "minion.") + element.method_15434()));
        mob.method_5880(boss);
        int extra = Math.max(0, players - 1);
        // One level per config step, capped at 4, e.g. two extra players with a config of 0.25
        // give ceil(2 * 0.25 * 4) = 2, applied as amplifier 1.
        int healthLevel = Math.min(4, (int) Math.ceil(extra * ZalderexConfig.get().chamberHealthPerExtraPlayer * 4.0F));
        if (healthLevel > 0) mob.method_6092(new class_1293(class_1294.field_5914, 72_000, healthLevel - 1, false, false));
        if (extra > 0) {
            // Capped at 2 and used as the amplifier as it is, unlike healthLevel which is reduced
            // by one.
            int strength = Math.min(2, (int) Math.ceil(extra * ZalderexConfig.get().chamberDamagePerExtraPlayer * 4.0F));
            mob.method_6092(new class_1293(class_1294.field_5910, 72_000, strength, false, false));
        }
        if (boss) {
            // Bosses get two more effects on top of the player scaling, each lasting 72000 ticks
            // like the others.
            mob.method_6092(new class_1293(class_1294.field_5907, 72_000, 1, false, false));
            mob.method_6092(new class_1293(class_1294.field_5910, 72_000, 1, false, false));
        }
        configureElement(mob, element, boss);
        // Health is set to the maximum only after every effect is applied, so the mob starts at
        // whatever maximum those effects leave.
        mob.method_6033(mob.method_6063());
        // The mob is added to the level only once it is fully set up.
        level.method_8649(mob);
    }

    private static void configureElement(class_1308 mob, Element element, boolean boss) {
        switch (element) {
            case LIGHTNING -> mob.method_6092(new class_1293(class_1294.field_5904, 72_000, boss ? 2 : 1, false, false));
            case TIME -> mob.method_6092(new class_1293(class_1294.field_5917, 72_000, boss ? 2 : 0, false, false));
            case SHADOW -> mob.method_6092(new class_1293(class_1294.field_5905, 72_000, 0, false, false));
            case CREATION -> mob.method_6092(new class_1293(class_1294.field_5898, 72_000, boss ? 4 : 1, false, false));
            default -> {}
        }
    }

    /**
     * The finale list's first entry is both the finale boss and the wing-end guardian used in
     * spawnWave.
     */
    private static List<class_1299<? extends class_1308>> roster(Element element, boolean finale) {
        if (finale) return switch (element) {
            case LIGHTNING -> List.of(class_1299.field_6134, class_1299.field_47244, class_1299.field_6059, class_1299.field_6059);
            case TIME -> List.of(class_1299.field_6090, class_1299.field_6145, class_1299.field_6098, class_1299.field_6091);
            case SHADOW -> List.of(class_1299.field_6117, class_1299.field_6076, class_1299.field_6091, class_1299.field_6059);
            case CREATION -> List.of(class_1299.field_6134, class_1299.field_6109, class_1299.field_47244, class_1299.field_6059);
            default -> List.of(class_1299.field_47244);
        };
        return switch (element) {
            case LIGHTNING -> List.of(class_1299.field_47244, class_1299.field_6137, class_1299.field_6059);
            case TIME -> List.of(class_1299.field_6145, class_1299.field_6098, class_1299.field_6091);
            case SHADOW -> List.of(class_1299.field_6059, class_1299.field_6084, class_1299.field_6076, class_1299.field_6091);
            case CREATION -> List.of(class_1299.field_6109, class_1299.field_6059, class_1299.field_6145, class_1299.field_47244);
            default -> List.of(class_1299.field_47244);
        };
    }

    private static void ambientMobEffects(class_3218 level, Element element, class_2338 center) {
        // Together with the 8-tick gate in tick, this runs only on game times that are multiples
        // of 24.
        if ((level.method_75260() % 24L) != 0L) return;
        class_238 area = new class_238(center).method_1009(62.0, 28.0, 62.0);
        // For each live tagged mob, each living player within 7 blocks of it (49 = 7 squared) is
        // affected, so a player near two mobs is hit twice.
        for (class_1308 mob : level.method_8390(class_1308.class, area, entity -> entity.method_5805() && entity.method_5752().contains(MOB_TAG))) {
            for (class_3222 player : level.method_18766(target -> target.method_5805() && target.method_5858(mob) <= 49.0)) {
                switch (element) {
                    case LIGHTNING -> {
                        // Damage is scaled by the configured player damage multiplier and is
                        // credited to the mob.
                        player.method_64397(level, player.method_48923().method_48812(mob), 2.0F * ZalderexConfig.get().playerDamageMultiplier);
                        level.method_65096(class_2398.field_29644, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 14, 0.4, 0.7, 0.4, 0.03);
                    }
                    case TIME -> player.method_6092(new class_1293(class_1294.field_5909, 35, 1, false, true));
                    case SHADOW -> player.method_6092(new class_1293(class_1294.field_38092, 45, 0, false, true));
                    case CREATION -> {
                        // CREATION heals the mob once per player near it, not the player.
                        mob.method_6025(0.5F);
                        level.method_65096(class_2398.field_11207, mob.method_23317(), mob.method_23318() + 1.0, mob.method_23321(), 4, 0.3, 0.5, 0.3, 0.02);
                    }
                    default -> {}
                }
            }
        }
        // The hall particles are shown even when no player is near any mob.
        level.method_65096(new class_2390(element.color(), 1.15F), center.method_10263() + 0.5, center.method_10264() + 7.0, center.method_10260() + 0.5,
            24, 38.0, 14.0, 38.0, 0.02);
    }

    private static int chamberMobs(class_3218 level, class_2338 center) {
        return level.method_8390(class_1308.class, new class_238(center).method_1009(62.0, 28.0, 62.0),
            mob -> mob.method_5752().contains(MOB_TAG) && mob.method_5805()).size();
    }

    private static void roomCompleteEffects(class_3218 level, Element element, class_2338 pos) {
        level.method_65096(new class_2390(element.color(), 1.8F), pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5,
            120, 7.0, 2.0, 7.0, 0.08);
        level.method_8396(null, pos, class_3417.field_47211, class_3419.field_15245, 1.8F, 1.15F);
    }

    private static void build(class_3218 level, Element element, class_2338 center, long seed) {
        // The central hall spans y -1 to 24 (height 12 doubled); glow rings are laid at the three
        // deck heights 0, 9 and 18, which match the room rows.
        Palette palette = palette(element);
        hollowRoom(level, center, 11, 12, palette, seed);
        for (int deck = 0; deck < 3; deck++) {
            int y = deck * 9;
            ring(level, center.method_10086(y), 7, palette.glow());
        }

        for (int room = 0; room < ROOM_COUNT; room++) {
            class_2338 challenge = roomCenter(center, room);
            // Each room's seed is offset by room * 31, so the trim pattern differs from room to
            // room.
            hollowRoom(level, challenge, 8, 4, palette, seed + room * 31L);
            // The corridor clears five blocks of height along its whole path, its end points
            // included.
            connect(level, center, challenge, palette.wall());
            // Placed after the corridor, which clears the room's centre.
            level.method_8652(challenge, ModBlocks.spawnAnchor(element).method_9564(), 3);
            decorateRoom(level, element, challenge, room, palette);
        }
        // Placed after the corridors, which clear the blocks above the centre.
        level.method_8652(center.method_10084(), ModBlocks.altar(element).method_9564(), 3);
        // The relic core sits three blocks above the centre, two above the altar.
        level.method_8652(center.method_10086(3), ModBlocks.relicCore(element).method_9564(), 3);
        for (int vault = 0; vault < 4; vault++) {
            class_2338 socket = vaultPos(center, vault);
            level.method_8652(socket, class_2246.field_48851.method_9564(), 3);
            // The glow ring is set one block under each socket.
            ring(level, socket.method_10074(), 2, palette.glow());
        }
    }

    /**
     * Fills a cube from -radius to radius across and y -1 to height * 2 with a shell of wall or
     * trim and air inside, e.g. radius 8, height 4 gives 17 by 17 blocks over y -1 to 8.
     */
    private static void hollowRoom(class_3218 level, class_2338 center, int radius, int height, Palette palette, long seed) {
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) for (int y = -1; y <= height * 2; y++) {
            boolean wall = y == -1 || y == height * 2 || Math.abs(x) == radius || Math.abs(z) == radius;
            class_2248 block = wall
                ? (((x * 31 + z * 17 + y + seed) & 7L) == 0L ? palette.trim() : palette.wall())
                : class_2246.field_10124;
            level.method_8652(center.method_10069(x, y, z), block.method_9564(), 2);
        }
        // Cut a doorway into each of the four walls.
        for (int d = -2; d <= 2; d++) for (int y = 0; y <= 4; y++) {
            level.method_8652(center.method_10069(radius, y, d), class_2246.field_10124.method_9564(), 2);
            level.method_8652(center.method_10069(-radius, y, d), class_2246.field_10124.method_9564(), 2);
            level.method_8652(center.method_10069(d, y, radius), class_2246.field_10124.method_9564(), 2);
            level.method_8652(center.method_10069(d, y, -radius), class_2246.field_10124.method_9564(), 2);
        }
    }

    private static void connect(class_3218 level, class_2338 from, class_2338 to, class_2248 wall) {
        // The step count is the larger of the x and z gaps, so there is one path point per block
        // along the main axis.
        int steps = Math.max(Math.abs(to.method_10263() - from.method_10263()), Math.abs(to.method_10260() - from.method_10260()));
        for (int i = 0; i <= steps; i++) {
            // y is interpolated with x and z, so a corridor to a higher room becomes a ramp, e.g.
            // 18 blocks of climb over 50 steps for a third-row room.
            double t = steps == 0 ? 0.0 : i / (double) steps;
            class_2338 path = new class_2338(
                (int) Math.round(from.method_10263() + (to.method_10263() - from.method_10263()) * t),
                (int) Math.round(from.method_10264() + (to.method_10264() - from.method_10264()) * t),
                (int) Math.round(from.method_10260() + (to.method_10260() - from.method_10260()) * t));
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                // The floor is a 5 by 5 square without its four corners, laid one block below each
                // path point.
                if (Math.abs(dx) != 2 || Math.abs(dz) != 2) level.method_8652(path.method_10069(dx, -1, dz), wall.method_9564(), 2);
            }
            // Clears the path point and four blocks above it, five in all.
            for (int h = 0; h <= 4; h++) level.method_8652(path.method_10086(h), class_2246.field_10124.method_9564(), 2);
        }
    }

    private static void decorateRoom(class_3218 level, Element element, class_2338 center, int room, Palette palette) {
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            // One pillar per direction in that set, five blocks out and starting one block below
            // the room centre, five trim blocks high and capped with glow.
            class_2338 pillar = center.method_10079(direction, 5).method_10074();
            for (int h = 0; h < 5; h++) level.method_8652(pillar.method_10086(h), palette.trim().method_9564(), 2);
            level.method_8652(pillar.method_10086(5), palette.glow().method_9564(), 2);
        }
        // Middle rooms of each wing (room % 3 == 1) get two rows of glass; the last rooms get a
        // trim ring of radius 5.
        if (room % 3 == 1) for (int i = -5; i <= 5; i += 2) {
            level.method_8652(center.method_10069(i, 0, -3), palette.glass().method_9564(), 2);
            level.method_8652(center.method_10069(-i, 1, 3), palette.glass().method_9564(), 2);
        } else if (room % 3 == 2) {
            ring(level, center, 5, palette.trim());
        }
    }

    private static void ring(class_3218 level, class_2338 center, int radius, class_2248 block) {
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
            int d = x * x + z * z;
            // Keeps a band around the radius, e.g. radius 7 keeps x * x + z * z from 36 to 51.
            if (d >= (radius - 1) * (radius - 1) && d <= radius * radius + 2) {
                level.method_8652(center.method_10069(x, 0, z), block.method_9564(), 2);
            }
        }
    }

    private static class_2338 roomCenter(class_2338 center, int room) {
        // wing picks one of four directions and row the depth: distance 22, 36 or 50 and height 0,
        // 9 or 18. E.g. room 7 gives wing 2, row 1, so (-36, 9, 0).
        int wing = room / 3;
        int row = room % 3;
        int distance = 22 + row * 14;
        int y = row * 9;
        return switch (wing) {
            case 0 -> center.method_10069(distance, y, 0);
            case 1 -> center.method_10069(0, y, distance);
            case 2 -> center.method_10069(-distance, y, 0);
            default -> center.method_10069(0, y, -distance);
        };
    }

    private static class_2338 vaultPos(class_2338 center, int vault) {
        // The socket sits five blocks beyond the last room of its wing and one block up, e.g.
        // vault 0 uses room 2 at (50, 18, 0).
        class_2338 lastRoom = roomCenter(center, vault * 3 + 2);
        class_2350 outward = switch (vault) {
            case 0 -> class_2350.field_11034;
            case 1 -> class_2350.field_11035;
            case 2 -> class_2350.field_11039;
            default -> class_2350.field_11043;
        };
        return lastRoom.method_10079(outward, 5).method_10084();
    }

    private static Palette palette(Element element) {
        // wall is the shell, trim the accents, pillars and rings, glass the middle-room rows, glow
        // the rings and pillar caps.
        return switch (element) {
            case LIGHTNING -> new Palette(class_2246.field_27124, class_2246.field_27121, class_2246.field_10049, class_2246.field_37572);
            case TIME -> new Palette(class_2246.field_47035, class_2246.field_10505, class_2246.field_10399, class_2246.field_27159);
            case SHADOW -> new Palette(class_2246.field_28896, class_2246.field_23874, class_2246.field_9997, class_2246.field_37568);
            case CREATION -> new Palette(class_2246.field_23868, class_2246.field_27114, class_2246.field_10574, class_2246.field_37574);
            default -> new Palette(class_2246.field_47035, class_2246.field_27119, class_2246.field_10033, class_2246.field_10174);
        };
    }

    /**
     * Returns the first match in the level's player list, or null when none is within the radius.
     */
    private static class_3222 firstPlayerWithin(class_3218 level, class_2338 pos, double radius) {
        return level.method_18766(
            player -> player.method_5805() && player.method_5707(pos.method_46558()) <= radius * radius).stream().findFirst().orElse(null);
    }

    private static boolean loaded(class_3218 level, class_2338 center) {
        // The farthest rooms sit 50 blocks out with radius 8, so checking the four corners at plus
        // and minus 58 covers the chamber's full reach.
        return level.method_22340(center.method_10069(58, 0, 58))
            && level.method_22340(center.method_10069(-58, 0, 58))
            && level.method_22340(center.method_10069(58, 0, -58))
            && level.method_22340(center.method_10069(-58, 0, -58));
    }

    private static boolean untouched(class_3218 level, class_2338 center) {
        for (int cx = (center.method_10263() >> 4) - 4; cx <= (center.method_10263() >> 4) + 4; cx++) {
            for (int cz = (center.method_10260() >> 4) - 4; cz <= (center.method_10260() >> 4) + 4; cz++) {
                if (level.method_14178().method_12121(cx, cz, class_2806.field_12803, false) != null) return false;
            }
        }
        return true;
    }

    private static class_3218 findLevel(MinecraftServer server, String id) {
        // Matches the stored dimension string against each level; null when none matches, and
        // callers then skip the chamber.
        for (class_3218 level : server.method_3738()) {
            if (level.method_27983().method_29177().toString().equals(id)) return level;
        }
        return null;
    }

    private static long mix(long first, long second) {
        // XORs the two inputs, then mixes with shift and multiply rounds so nearby inputs give
        // far-apart seeds.
        long z = first ^ second;
        z = (z ^ (z >>> 30)) * -4658895280553007687L;
        z = (z ^ (z >>> 27)) * -7723592293110705685L;
        return z ^ (z >>> 31);
    }

    /**
     * The four blocks an element's chamber is built from.
     */
    private record Palette(class_2248 wall, class_2248 trim, class_2248 glass, class_2248 glow) {}
}
