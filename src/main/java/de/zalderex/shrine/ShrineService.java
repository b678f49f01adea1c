/*
 * Places elemental shrines in the world and runs the trials held in them, driven by three Fabric
 * hooks. On server start it places any missing shrines. On the end of each tick it advances trials
 * and chamber logic, and shows vault particles. On block use it routes a click to the altar,
 * chamber or fire-rune handler. The class holds no mutable state: each step reads the element's
 * ShrineRecord from RelicWorldState and saves a new one with setShrine. Combat shrines (layout 3
 * or 5) run waves at four anchors and then a finale, records with a lower layout follow rune,
 * checkpoint and guardian steps, and chamber-layout records are left to AscendantChamberService.
 */
package de.zalderex.shrine;

import com.mojang.datafixers.util.Pair;

import de.zalderex.ZalderexMod;
import de.zalderex.config.ZalderexConfig;
import de.zalderex.registry.ModBlocks;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;
import de.zalderex.world.ShrineRecord;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_6908;
import net.minecraft.class_7924;
import net.minecraft.class_8956;
import net.minecraft.server.MinecraftServer;

public final class ShrineService {
   /**
    * Layout recorded for base shrines other than AMBER and SHADOW; tickTrials treats any layout at
    * or above this value (other than the chamber layout) as a combat trial, and anything below it
    * as the rune-step flow.
    */
   public static final int LAYOUT_VERSION = 3;
   /**
    * Layout recorded for AMBER and SHADOW; since 5 is at least LAYOUT_VERSION they take the same
    * combat path, differing only in wave counts and rosters.
    */
   public static final int LAYOUT_FIVE = 5;
   /**
    * Tag put on every trial-spawned mob; wave and guardian completion is detected by counting live
    * mobs carrying it near the shrine, so a mob without it never holds a wave open.
    */
   private static final String TRIAL_TAG = "zalderex_trial";
   /**
    * Only these six elements get shrines placed, ticked or displayed here; SYMBIOSIS, LIGHTNING,
    * TIME and CREATION appear only in the exhaustive switches.
    */
   private static final List<Element> BASE_ELEMENTS = List.of(Element.WATER, Element.FIRE, Element.AIR, Element.STONE, Element.AMBER, Element.SHADOW);

   private ShrineService() {
   }

   /**
    * Registers the three callbacks; each call registers another copy, so it belongs in one-time
    * mod setup.
    */
   public static void initialize() {
      ServerLifecycleEvents.SERVER_STARTED.register(server -> {
         // Placement runs only when the config enables it, and ensureShrines skips elements that
         // already have a record, so restarts never move a shrine.
         if (ZalderexConfig.get().autoPlaceShrines) {
            ensureShrines(server);
            AscendantChamberService.ensureChambers(server);
         }
      });
      ServerTickEvents.END_SERVER_TICK.register(server -> {
         // Trial and chamber ticks run only when method_3780() is a multiple of 5, and vault
         // particles only when it is a multiple of 20, so most callbacks do no work here.
         if (server.method_3780() % 5 == 0) {
            tickTrials(server);
            AscendantChamberService.tick(server);
         }

         if (server.method_3780() % 20 == 0) {
            tickVaultDisplays(server);
         }
      });
      UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
         // A block mapped to an element by ModBlocks.elementOf acts as that element's altar; null
         // means any other block.
         Element element = ModBlocks.elementOf(level.method_8320(hit.method_17777()).method_26204());
         if (element == null) {
            // The chamber handler is tried before the fire rune, so a click the chamber service
            // consumes never reaches handleFireRune; both run only when method_8608() is false and
            // the player is a class_3222.
            if (!level.method_8608() && player instanceof class_3222 serverPlayer && AscendantChamberService.handleBlockUse(serverPlayer, hit.method_17777())) {
               return class_1269.field_5812;
            } else {
               if (!level.method_8608() && player instanceof class_3222 runePlayer && handleFireRune(runePlayer, hit.method_17777(), player.method_5998(hand))) {
                  return class_1269.field_5812;
               } else {
                  // field_5811 leaves the click to other handlers.
                  return class_1269.field_5811;
               }
            }
         } else {
            // Altar clicks return field_5812 even when method_8608() is true, so the click is
            // consumed on both sides while only the other side runs handleAltar.
            if (!level.method_8608() && player instanceof class_3222 altarPlayer) {
               handleAltar(altarPlayer, element);
            }

            return class_1269.field_5812;
         }
      });
   }

   /**
    * Places a shrine for each base element that has no record yet. The spot follows only from
    * spawn, the configured radius band and the element, so the same inputs always give the same
    * candidate position.
    */
   public static void ensureShrines(MinecraftServer server) {
      RelicWorldState state = RelicWorldState.get(server);
      int min = ZalderexConfig.get().shrineMinimumRadius;
      int max = ZalderexConfig.get().shrineMaximumRadius;
      // span is at least 1, so floorMod never divides by zero; if max is not above min, every
      // distance equals min.
      int span = Math.max(1, max - min);
      class_2338 spawn = server.method_74945().method_74897();

      for (Element element : BASE_ELEMENTS) {
         ShrineRecord existing = state.shrine(element);
         if (existing == null) {
            // Deterministic distance per element within the configured radius band
            int distance = min + Math.floorMod((element.ordinal() + 1) * 104729, span);
            // FIRE uses the level keyed by class_1937.field_25180 and every other element uses
            // method_30002(); if that level is absent the element is skipped and is tried again on
            // the next start.
            class_3218 level = element == Element.FIRE ? server.method_3847(class_1937.field_25180) : server.method_30002();
            if (level != null) {
               // WATER sits distance out on +x and AIR on -x; every other element keeps spawn's x
               // and is spread along z in the next switch.
               int x = switch (element) {
                  case WATER -> spawn.method_10263() + distance;
                  case AIR -> spawn.method_10263() - distance;
                  default -> spawn.method_10263();
               };
               // This switch lists every constant with no default, so adding an Element constant
               // forces this switch and the other exhaustive ones to be updated.
               int z = switch (element) {
                  case WATER, AIR, SYMBIOSIS, LIGHTNING, TIME, CREATION -> spawn.method_10260();
                  case STONE -> spawn.method_10260() + distance;
                  // FIRE is offset by an eighth of distance, but at least 256: distance 1729 gives
                  // 216, which is raised to 256.
                  case FIRE -> spawn.method_10260() - Math.max(256, distance / 8);
                  case AMBER -> spawn.method_10260() - distance;
                  case SHADOW -> spawn.method_10260() + distance;
               };
               // WATER and AIR then search for a matching biome from y 80 at the computed column,
               // with bound min(4096, max(512, span)): span 2000 keeps 2000, span 100 becomes 512
               // and span 10000 becomes 4096.
               if (element == Element.WATER || element == Element.AIR) {
                  class_2338 searchOrigin = new class_2338(x, 80, z);
                  Pair<class_2338, ?> found = level.method_42108(
                     biome -> element == Element.WATER ? biome.method_40220(class_6908.field_36508) : biome.method_40220(class_6908.field_36512),
                     searchOrigin,
                     Math.min(4096, Math.max(512, span)),
                     32,
                     64
                  );
                  // WATER retries with a second tag when the first finds nothing; AIR has no
                  // fallback and keeps its computed column.
                  if (found == null && element == Element.WATER) {
                     found = level.method_42108(biome -> biome.method_40220(class_6908.field_36509), searchOrigin, Math.min(4096, Math.max(512, span)), 32, 64);
                  }

                  // Only x and z come from the search result; y is worked out afterwards from the
                  // final column.
                  if (found != null) {
                     x = found.getFirst().method_10263();
                     z = found.getFirst().method_10260();
                  }
               }

               // Heights are fixed, or taken from method_8624 with a clamp. For AMBER, a result of
               // 60 gives 26, while -20 gives -54, which is raised to -24. AIR sits 45 above its
               // result and never below 180.
               int y = switch (element) {
                  case WATER -> Math.max(28, level.method_8624(class_2902.class_2903.field_13200, x, z) + 1);
                  case FIRE -> 64;
                  case AMBER -> Math.max(-24, level.method_8624(class_2902.class_2903.field_13202, x, z) - 34);
                  case AIR -> Math.max(180, level.method_8624(class_2902.class_2903.field_13202, x, z) + 45);
                  case SYMBIOSIS, LIGHTNING, TIME, CREATION -> 80;
                  case STONE -> -40;
                  case SHADOW -> -44;
               };
               // Spawn's own y is never used; only x, z and this y decide the center.
               placeShrine(level, element, new class_2338(x, y, z));
            }
         }
      }
   }

   /**
    * Does nothing for non-base elements and hands legacy elements to AscendantChamberService. Any
    * other element gets a combat chamber built and a placed record saved with the dimension id,
    * the long from center.method_10063() (read back later through class_2338.method_10092) and the
    * layout.
    */
   public static void placeShrine(class_3218 level, Element element, class_2338 center) {
      if (element.isBaseElement()) {
         if (element.isLegacyElement()) {
            AscendantChamberService.placeChamber(level, element, center);
         } else {
            // The layout is chosen the same way in upgradeShrine; if the two differ, a rebuild
            // would switch the trial flow.
            int layout = element == Element.AMBER || element == Element.SHADOW ? LAYOUT_FIVE : LAYOUT_VERSION;
            // Blocks are written before setShrine, so the record is saved only after the chamber
            // exists.
            buildTrialChamber(level, element, center);
            RelicWorldState.get(level.method_8503())
               .setShrine(element, ShrineRecord.placed(level.method_27983().method_29177().toString(), center.method_10063(), layout));
            ZalderexMod.LOGGER
               .info(
                  "Placed layout-v{} {} shrine at {} {}",
                  layout, element.method_15434(), level.method_27983().method_29177(), center.method_23854()
               );
         }
      }
   }

   /**
    * Builds the same chamber as every other combat layout; it saves no record.
    */
   public static void buildLayoutFive(class_3218 level, Element element, class_2338 center) {
      buildTrialChamber(level, element, center);
   }

   /**
    * Rebuilds an existing shrine in place: legacy elements go through AscendantChamberService, and
    * others get the chamber rewritten at the recorded center plus a placed record with the current
    * layout. Returns false when there is no record or its dimension names no level.
    */
   public static boolean upgradeShrine(MinecraftServer server, Element element) {
      if (element.isLegacyElement()) {
         return AscendantChamberService.rebuildChamber(server, element);
      } else {
         RelicWorldState state = RelicWorldState.get(server);
         ShrineRecord record = state.shrine(element);
         if (record == null) {
            return false;
         } else {
            class_3218 level = level(server, record.dimension());
            if (level == null) {
               return false;
            } else {
               class_2338 center = class_2338.method_10092(record.position());
               // The whole 45x45 area from y 0 to 14 is rewritten, so player changes inside it are
               // overwritten.
               buildTrialChamber(level, element, center);
               int layout = element == Element.AMBER || element == Element.SHADOW ? LAYOUT_FIVE : LAYOUT_VERSION;
               RelicWorldState.get(server).setShrine(element, ShrineRecord.placed(record.dimension(), record.position(), layout));
               return true;
            }
         }
      }
   }

   /**
    * A non-empty vault claim comes first. Otherwise the record decides between issuing the relic,
    * saying it is already claimed, starting the trial or reporting progress. A click on an element
    * with no record does nothing.
    */
   private static void handleAltar(class_3222 player, Element element) {
      class_3218 level = player.method_51469();
      RelicWorldState state = RelicWorldState.get(level.method_8503());
      class_1799 returned = state.claimFromVault(element, player);
      if (!returned.method_7960()) {
         // When method_7394 returns false, the stack goes to method_7328 instead.
         if (!player.method_31548().method_7394(returned)) {
            player.method_7328(returned, false);
         }

         player.method_64398(
            class_2561.method_43469(
               "message.zalderex.vault_claimed",
               class_2561.method_43471("element.zalderex." + element.method_15434()), state.vaultCount(element)
            )
         );
         level.method_8396(null, player.method_24515(), class_3417.field_26980, class_3419.field_15245, 1.4F, 1.2F);
      } else {
         ShrineRecord record = state.shrine(element);
         if (record != null) {
            // unlocked is tested before completed. finish() is saved only when issue returns true,
            // so a failed issue leaves the shrine unlocked for a later click.
            if (record.unlocked()) {
               if (state.issue(element, player)) {
                  state.setShrine(element, record.finish());
               }
            } else if (record.completed()) {
               player.method_7353(class_2561.method_43471("message.zalderex.already_claimed"), true);
            } else if (!record.active()) {
               // The first wave or rune check waits until 10 past the current method_75260(), the
               // same counter tickTrials compares nextWaveTick against.
               state.setShrine(element, record.start(level.method_75260() + 10L));
               player.method_64398(class_2561.method_43469("message.zalderex.trial_started", class_2561.method_43471("element.zalderex." + element.method_15434())));
               // The message picks its format by layout version: 4 uses the chamber rooms, 3 and 5
               // the combat waves, and lower the rune steps.
               player.method_64398(
                  record.layoutVersion() == AscendantChamberService.LAYOUT_VERSION
                     ? class_2561.method_43469("message.zalderex.chamber_objective", 1, 12)
                     : (record.layoutVersion() >= LAYOUT_VERSION ? combatObjective(element, 0, 0) : objective(element, 0, 0))
               );
               level.method_8396(
                  null, class_2338.method_10092(record.position()), class_3417.field_47207, class_3419.field_15245, 2.0F, 0.8F
               );
            } else {
               // During an active trial this reports the room (activeRoom + 1, at least 1) for
               // chamber layouts, and otherwise the wave or rune progress stored in the record.
               player.method_64398(
                  record.layoutVersion() == AscendantChamberService.LAYOUT_VERSION
                     ? class_2561.method_43469("message.zalderex.chamber_objective", Math.max(1, record.activeRoom() + 1), 12)
                     : (
                        record.layoutVersion() >= LAYOUT_VERSION
                           ? combatObjective(element, record.phase(), record.progress())
                           : objective(element, record.phase(), record.progress())
                     )
               );
            }

         }
      }
   }

   /**
    * For each base element whose record is active, whose level resolves, whose center passes
    * method_22340 and whose nextWaveTick has been reached, runs one step chosen by the layout.
    */
   private static void tickTrials(MinecraftServer server) {
      RelicWorldState state = RelicWorldState.get(server);

      for (Element element : BASE_ELEMENTS) {
         ShrineRecord record = state.shrine(element);
         if (record != null && record.active()) {
            class_3218 level = level(server, record.dimension());
            class_2338 center = class_2338.method_10092(record.position());
            if (level != null && level.method_22340(center) && level.method_75260() >= record.nextWaveTick()) {
               // Chamber-layout records are skipped here.
               if (record.layoutVersion() != AscendantChamberService.LAYOUT_VERSION) {
                  if (record.layoutVersion() >= LAYOUT_VERSION) {
                     // Combat trials also need all four corners 32 out to pass method_22340; if
                     // any fails, the step is skipped and the record stays unchanged.
                     if (!arenaLoaded(level, center)) {
                        continue;
                     }

                     tickCombatTrial(state, level, element, record, center);
                     continue;
                  }

                  // Rune-step flow: phase 0 walks the four rune positions and phase 1 the four
                  // checkpoints, each solved by a live player within 2.2 of the current one. Phase
                  // 2 and later spawn guardians and wait for them to die.
                  if (record.phase() < 2) {
                     class_2338[] positions = record.phase() == 0 ? runePositions(element, center) : checkpointPositions(element, center);
                     // progress is clamped to the last index, so a progress of 4 or more cannot
                     // run past the array.
                     int index = Math.min(record.progress(), positions.length - 1);
                     // FIRE's phase-0 runes are never solved by standing near them; only
                     // handleFireRune advances them.
                     class_3222 solver = element == Element.FIRE && record.phase() == 0 ? null : firstPlayerWithin(level, positions[index], 2.2);
                     // AIR's phase-0 step needs a live class_8956 entity within 2.5 of the rune;
                     // when one is there, the first live player within 40 of the center is
                     // credited.
                     if (element == Element.AIR && record.phase() == 0) {
                        boolean charged = !level.method_8390(class_8956.class, new class_238(positions[index]).method_1014(2.5), charge -> charge.method_5805()).isEmpty();
                        if (!charged) {
                           continue;
                        }

                        solver = firstPlayerWithin(level, center, 40.0);
                     }

                     if (solver != null) {
                        advanceSection(state, level, element, record, positions[index], solver);
                     }
                     continue;
                  }

                  // Guardians spawn once and the record is flagged through withGuardian; later
                  // steps that reach this point count survivors instead.
                  if (!record.guardianSpawned()) {
                     spawnGuardians(level, element, center);
                     state.setShrine(element, record.withGuardian());
                     announceNearby(level, center, class_2561.method_43471("message.zalderex.guardian"));
                  } else {
                     // Counts live TRIAL_TAG mobs in the center block's box grown by 26; guardians
                     // outside it do not count, and a count of zero unlocks the relic.
                     int remaining = level.method_8390(class_1308.class, new class_238(center).method_1014(26.0), mob -> mob.method_5805() && mob.method_5752().contains(TRIAL_TAG)).size();
                     if (remaining == 0) {
                        state.setShrine(element, record.unlock());
                        level.method_65096(class_2398.field_11220, center.method_10263() + 0.5, center.method_10264() + 3.0, center.method_10260() + 0.5, 220, 2.5, 2.5, 2.5, 0.25);
                        level.method_8396(null, center, class_3417.field_15195, class_3419.field_15245, 2.0F, 0.8F);
                        announceNearby(level, center, class_2561.method_43471("message.zalderex.relic_ready"));
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Three states keyed on guardianSpawned() and the live tagged mob count within 48 across and 24
    * up or down. If a wave is alive, the anchor is marked. If it has been cleared, the wave,
    * anchor or finale advances and the next wave is scheduled. If no wave is live, one is spawned.
    * AMBER runs 4 anchors of 4 waves and then 4 finale waves; WATER runs 4 anchors of 2 waves and
    * then 1 finale wave.
    */
   private static void tickCombatTrial(RelicWorldState state, class_3218 level, Element element, ShrineRecord record, class_2338 center) {
      int remaining = level.method_8390(class_1308.class, new class_238(center).method_1009(48.0, 24.0, 48.0), mob -> mob.method_5805() && mob.method_5752().contains(TRIAL_TAG)).size();
      if (record.guardianSpawned() && remaining > 0) {
         // Phases 0 to 3 index the four anchors; phase 4 is the finale, centred two above center,
         // where the relic core is.
         emitActiveAnchorParticles(level, element, record.phase() < 4 ? combatAnchorPositions(center)[record.phase()] : center.method_10086(2));
      } else if (record.guardianSpawned()) {
         if (record.phase() >= 4) {
            // Finale waves count from 0 in progress. Once progress + 1 reaches finalWaveCount, the
            // record unlocks at phase 5. For SHADOW, progress 3 gives 4 and unlocks, while
            // progress 1 waits 45 and then runs finale wave 2.
            int nextFinal = record.progress() + 1;
            if (nextFinal >= finalWaveCount(element)) {
               state.setShrine(element, record.unlockAtPhase(5));
               level.method_65096(class_2398.field_11220, center.method_10263() + 0.5, center.method_10264() + 4, center.method_10260() + 0.5, 260, 3.0, 3.0, 3.0, 0.28);
               level.method_8396(null, center, class_3417.field_15195, class_3419.field_15245, 2.2F, 0.75F);
               announceNearby(level, center, class_2561.method_43471("message.zalderex.relic_ready"));
            } else {
               state.setShrine(element, record.waiting(4, nextFinal, level.method_75260() + 45L));
               announceNearby(level, center, combatObjective(element, 4, nextFinal));
            }
         } else {
            int nextProgress = record.progress() + 1;
            int nextPhase = record.phase();
            // Clearing the last wave of anchor index 3 moves to phase 4, the finale, with progress
            // 0.
            if (nextProgress >= anchorWaveCount(element)) {
               class_2338 completedAnchor = combatAnchorPositions(center)[record.phase()];
               successPulse(level, completedAnchor, element);
               announceNearby(level, center, class_2561.method_43469("message.zalderex.anchor_complete", record.phase() + 1, 4));
               nextProgress = 0;
               nextPhase++;
            }

            // Adds 35 to method_75260(), so tickTrials holds off the next wave until then.
            state.setShrine(element, record.waiting(nextPhase, nextProgress, level.method_75260() + 35L));
            announceNearby(level, center, combatObjective(element, nextPhase, nextProgress));
         }
      } else {
         // When guardianSpawned() is false no wave is live; the spawn and waveStarted() happen in
         // the same step, and the message names the phase and wave just spawned.
         spawnCombatWave(level, element, center, record.phase(), record.progress());
         state.setShrine(element, record.waveStarted());
         announceNearby(level, center, combatObjective(element, record.phase(), record.progress()));
      }
   }

   /**
    * Spawns one wave around the current anchor (or two above center in the finale), scaled by
    * nearby live players, then plays particles and a sound at that origin.
    */
   private static void spawnCombatWave(class_3218 level, Element element, class_2338 center, int phase, int wave) {
      boolean finale = phase >= 4;
      class_2338 origin = finale ? center.method_10086(2) : combatAnchorPositions(center)[Math.min(3, phase)];
      // Counts players whose method_10262 to center is at most 1764 (42 x 42), floored at 1, so a
      // wave started with nobody in range still spawns at base size.
      int players = Math.max(
         1, level.method_18766(player -> player.method_5805() && player.method_24515().method_10262(center) <= 1764.0).size()
      );
      List<class_1299<? extends class_1308>> roster = combatRoster(element, finale, wave);
      // AMBER and SHADOW take their base counts from config; the other base elements use the
      // roster length, which is 3 for each of their rosters.
      int baseCount = element == Element.AMBER
         ? ZalderexConfig.get().amberBaseMobsPerWave
         : (element == Element.SHADOW ? ZalderexConfig.get().shadowBaseMobsPerWave : roster.size());
      // Adds 2 mobs for each player beyond the first, capped at 6: 3 players add 4, and 5 or more
      // add 6. AMBER's last finale wave (wave 3) is forced to a single mob.
      int count = finale && element == Element.AMBER && wave == 3
         ? 1
         : baseCount + Math.min(6, Math.max(0, players - 1) * 2);

      for (int i = 0; i < count; i++) {
         // The roster is cycled, so a count of 7 over 3 types gives types 0,1,2,0,1,2,0.
         class_1299<? extends class_1308> type = roster.get(i % roster.size());
         class_1308 mob = type.method_5883(level, class_3730.field_16467);
         // A null from method_5883 skips that slot, so a wave can hold fewer mobs than count.
         if (mob != null) {
            // Mobs are spread evenly on a circle turned 0.45 radians per phase. For i 0 of 4 in
            // phase 1 at radius 4, the angle is 0.45, giving offsets round(3.60) = 4 and
            // round(1.74) = 2, one block up.
            double angle = Math.PI * 2 * i / count + phase * 0.45;
            double radius = finale ? 7.0 : 4.0;
            class_2338 spawn = origin.method_10069((int)Math.round(Math.cos(angle) * radius), 1, (int)Math.round(Math.sin(angle) * radius));
            mob.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, level.method_8409().method_43057() * 360.0F, 0.0F);
            configureElementalMob(mob, element, finale, phase, wave, players);
            level.method_8649(mob);
         }
      }

      level.method_65096(class_2398.field_47493, origin.method_10263() + 0.5, origin.method_10264() + 1.2, origin.method_10260() + 0.5, finale ? 180 : 95, 4.5, 2.5, 4.5, 0.12);
      level.method_65096(new class_2390(elementColor(element), 1.7F), origin.method_10263() + 0.5, origin.method_10264() + 1.0, origin.method_10260() + 0.5, finale ? 150 : 70, 3.5, 1.8, 3.5, 0.08);
      level.method_8396(null, origin, finale ? class_3417.field_47206 : class_3417.field_47207, class_3419.field_15245, 2.0F, finale ? 0.55F : 0.8F);
   }

   /**
    * Picks entity types by element, finale flag and wave. AMBER's finale changes every wave, and
    * its normal waves rotate by (wave + 2) % 4: wave 0 uses slot 2, wave 1 the default, wave 2
    * slot 0 and wave 3 slot 1. Other base elements only tell wave 0 apart from later waves, and
    * non-base elements get one entry so i % size stays valid.
    */
   private static List<class_1299<? extends class_1308>> combatRoster(Element element, boolean finale, int wave) {
      if (finale) {
         return switch (element) {
            case WATER -> List.of(class_1299.field_6086, class_1299.field_6123, class_1299.field_6118);
            case AIR -> List.of(class_1299.field_47244, class_1299.field_47244, class_1299.field_6078);
            case STONE -> List.of(class_1299.field_6134, class_1299.field_6117, class_1299.field_6125);
            case FIRE -> List.of(class_1299.field_6099, class_1299.field_6076, class_1299.field_6102);
            case AMBER -> switch (wave) {
               case 0 -> List.of(class_1299.field_47244, class_1299.field_6109, class_1299.field_25751);
               case 1 -> List.of(class_1299.field_6090, class_1299.field_6145, class_1299.field_6134);
               case 2 -> List.of(class_1299.field_6076, class_1299.field_6076, class_1299.field_6117);
               default -> List.of(class_1299.field_6119);
            };
            case SHADOW -> List.of(class_1299.field_6076, class_1299.field_6059, class_1299.field_6091);
            case SYMBIOSIS, LIGHTNING, TIME, CREATION -> List.of(class_1299.field_47244);
         };
      } else {
         return switch (element) {
            case WATER -> wave == 0
               ? List.of(class_1299.field_6123, class_1299.field_6123, class_1299.field_49148)
               : List.of(class_1299.field_6118, class_1299.field_6123, class_1299.field_6118);
            case AIR -> wave == 0
               ? List.of(class_1299.field_47244, class_1299.field_47244, class_1299.field_6059)
               : List.of(class_1299.field_47244, class_1299.field_6078, class_1299.field_6078);
            case STONE -> wave == 0
               ? List.of(class_1299.field_6125, class_1299.field_6071, class_1299.field_6125)
               : List.of(class_1299.field_6117, class_1299.field_6071, class_1299.field_6117);
            case FIRE -> wave == 0
               ? List.of(class_1299.field_6102, class_1299.field_6099, class_1299.field_6102)
               : List.of(class_1299.field_6099, class_1299.field_6076, class_1299.field_6099);
            case AMBER -> switch ((wave + 2) % 4) {
               case 0 -> List.of(class_1299.field_6134, class_1299.field_21973, class_1299.field_47244);
               case 1 -> List.of(class_1299.field_6099, class_1299.field_6076, class_1299.field_6102);
               case 2 -> List.of(class_1299.field_6118, class_1299.field_6109, class_1299.field_6091);
               default -> List.of(class_1299.field_6090, class_1299.field_6145, class_1299.field_25751);
            };
            case SHADOW -> wave == 0
               ? List.of(class_1299.field_6084, class_1299.field_6059, class_1299.field_6076)
               : List.of(class_1299.field_6091, class_1299.field_6076, class_1299.field_6059);
            case SYMBIOSIS, LIGHTNING, TIME, CREATION -> List.of(class_1299.field_47244);
         };
      }
   }

   /**
    * Waves needed to finish one anchor: 4 for AMBER, 2 otherwise.
    */
   private static int anchorWaveCount(Element element) {
      return element == Element.AMBER ? 4 : 2;
   }

   /**
    * Finale waves needed to unlock: 4 for AMBER and SHADOW, 1 otherwise.
    */
   private static int finalWaveCount(Element element) {
      return element == Element.AMBER || element == Element.SHADOW ? 4 : 1;
   }

   /**
    * Tags, names and buffs a combat mob before it joins the level. TRIAL_TAG makes it count toward
    * wave completion, and the second tag records its element.
    */
   private static void configureElementalMob(class_1308 mob, Element element, boolean finale, int phase, int wave, int players) {
      mob.method_5780(TRIAL_TAG);
      mob.method_5780("zalderex_" + element.method_15434());
      mob.method_5971();
      mob.method_5952(false);
      mob.method_5665(
         class_2561.method_43471(finale ? "entity.zalderex.champion." + element.method_15434() : "entity.zalderex.minion." + element.method_15434())
      );
      mob.method_5880(finale);
      // Every effect uses 36000 as its duration and false for its last two arguments.
      int duration = 36000;
      // The amplifier rises by one for each extra player and by 2 for finale mobs, capped at 4: a
      // finale with 2 players gives 3, and one with 4 players gives 5, capped to 4.
      int healthAmplifier = Math.min(4, (finale ? 2 : 0) + Math.max(0, players - 1));
      mob.method_6092(new class_1293(class_1294.field_5914, duration, healthAmplifier, false, false));
      mob.method_6092(new class_1293(class_1294.field_5907, duration, finale ? 1 : 0, false, false));
      if (element == Element.FIRE) {
         mob.method_6092(new class_1293(class_1294.field_5918, duration, 0, false, false));
      }

      if (element == Element.AIR) {
         mob.method_6092(new class_1293(class_1294.field_5904, duration, finale ? 1 : 0, false, false));
      }

      if (element == Element.STONE) {
         mob.method_6092(new class_1293(class_1294.field_5910, duration, finale ? 1 : 0, false, false));
      }

      if (element == Element.WATER) {
         mob.method_6092(new class_1293(class_1294.field_5923, duration, 0, false, false));
      }

      if (element == Element.AMBER) {
         mob.method_6092(new class_1293(class_1294.field_5910, duration, finale ? 2 : 1, false, false));
         mob.method_6092(new class_1293(class_1294.field_5904, duration, finale ? 1 : 0, false, false));
      }

      if (element == Element.SHADOW) {
         mob.method_6092(new class_1293(class_1294.field_5925, duration, 0, false, false));
         if (finale) {
            mob.method_6092(new class_1293(class_1294.field_5910, duration, 1, false, false));
         }
      }

      // Only the single last AMBER finale mob gets this extra tag.
      if (element == Element.AMBER && finale && wave == 3) {
         mob.method_5780("zalderex_arena_wither");
      }

      // Runs after every effect has been added.
      mob.method_6033(mob.method_6063());
   }

   private static class_2338[] combatAnchorPositions(class_2338 center) {
      // Phase n uses entry n, so anchors are visited in the order -z, +x, +z, -x, each 14 out and
      // 2 up; spawnCombatWave, tickCombatTrial and buildTrialChamber all depend on this order.
      return new class_2338[]{center.method_10069(0, 2, -14), center.method_10069(14, 2, 0), center.method_10069(0, 2, 14), center.method_10069(-14, 2, 0)};
   }

   /**
    * Checks corners at (+-32, +-32) on the center's y.
    */
   private static boolean arenaLoaded(class_3218 level, class_2338 center) {
      return level.method_22340(center.method_10069(32, 0, 32))
         && level.method_22340(center.method_10069(32, 0, -32))
         && level.method_22340(center.method_10069(-32, 0, 32))
         && level.method_22340(center.method_10069(-32, 0, -32));
   }

   /**
    * Marks the anchor of a live wave; it is called on each combat step while that wave's mobs
    * survive.
    */
   private static void emitActiveAnchorParticles(class_3218 level, Element element, class_2338 anchor) {
      level.method_65096(
         new class_2390(elementColor(element), 1.25F),
         anchor.method_10263() + 0.5,
         anchor.method_10264() + 1.0,
         anchor.method_10260() + 0.5,
         8,
         0.7,
         0.7,
         0.7,
         0.03
      );
      level.method_65096(class_2398.field_47493, anchor.method_10263() + 0.5, anchor.method_10264() + 0.7, anchor.method_10260() + 0.5, 2, 0.45, 0.45, 0.45, 0.01);
   }

   /**
    * Shows particles above shrines whose vault is non-empty or whose relic is unlocked. The dust
    * count is min(12, 3 + vaultCount): 0 gives 3, 5 gives 8 and 20 gives 12.
    */
   private static void tickVaultDisplays(MinecraftServer server) {
      RelicWorldState state = RelicWorldState.get(server);

      for (Element element : BASE_ELEMENTS) {
         ShrineRecord record = state.shrine(element);
         if (record != null && (state.vaultCount(element) != 0 || record.unlocked())) {
            class_3218 level = level(server, record.dimension());
            class_2338 center = class_2338.method_10092(record.position());
            if (level != null && level.method_22340(center)) {
               int color = elementColor(element);
               level.method_65096(
                  new class_2390(color, 1.25F),
                  center.method_10263() + 0.5,
                  center.method_10264() + 4.0,
                  center.method_10260() + 0.5,
                  Math.min(12, 3 + state.vaultCount(element)),
                  0.35,
                  0.35,
                  0.35,
                  0.01
               );
               level.method_65096(
                  class_2398.field_11207,
                  center.method_10263() + 0.5,
                  center.method_10264() + 3.5,
                  center.method_10260() + 0.5,
                  2,
                  0.2,
                  0.25,
                  0.2,
                  0.01
               );
            }
         }
      }
   }

   /**
    * Returns the first live player, in method_18766 order, whose method_5649 to the block's middle
    * is within radius squared (radius 2.2 compares against 4.84), or null if there is none.
    */
   private static class_3222 firstPlayerWithin(class_3218 level, class_2338 target, double radius) {
      return level.method_18766(
            player -> player.method_5805()
               && player.method_5649(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5) <= radius * radius
         )
         .stream()
         .findFirst()
         .orElse(null);
   }

   /**
    * Rune-step guardians are spread evenly on a radius-8 ring two above center; with four types
    * the offsets are (8,0), (0,8), (-8,0) and (0,-8). They get TRIAL_TAG only, with no element tag
    * and no effects.
    */
   private static void spawnGuardians(class_3218 level, Element element, class_2338 center) {
      List<class_1299<? extends class_1308>> types = switch (element) {
         case WATER -> List.of(class_1299.field_6086, class_1299.field_6118, class_1299.field_6118);
         case AIR -> List.of(class_1299.field_47244, class_1299.field_47244, class_1299.field_6078, class_1299.field_6078);
         case STONE -> List.of(class_1299.field_6134, class_1299.field_6117, class_1299.field_6125, class_1299.field_6125);
         case FIRE -> List.of(class_1299.field_6099, class_1299.field_6099, class_1299.field_6102, class_1299.field_6102);
         case AMBER -> List.of(class_1299.field_6134, class_1299.field_6076, class_1299.field_47244);
         case SHADOW -> List.of(class_1299.field_6076, class_1299.field_6059, class_1299.field_6091);
         case SYMBIOSIS, LIGHTNING, TIME, CREATION -> List.of();
      };

      for (int i = 0; i < types.size(); i++) {
         double angle = Math.PI * 2 * i / types.size();
         class_2338 spawn = center.method_10069((int)Math.round(Math.cos(angle) * 8.0), 2, (int)Math.round(Math.sin(angle) * 8.0));
         class_1308 mob = types.get(i).method_5883(level, class_3730.field_16467);
         if (mob != null) {
            mob.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, level.method_8409().method_43057() * 360.0F, 0.0F);
            mob.method_5780(TRIAL_TAG);
            mob.method_5971();
            mob.method_5665(class_2561.method_43471("entity.zalderex.guardian." + element.method_15434()));
            level.method_8649(mob);
         }
      }

      level.method_65096(class_2398.field_47493, center.method_10263() + 0.5, center.method_10264() + 2.0, center.method_10260() + 0.5, 120, 9.0, 3.0, 9.0, 0.15);
   }

   /**
    * Writes the combat chamber in a 45x45 area from y 0 to 14: a patterned floor, two-layer walls
    * with gateways, a ring at y 10, eight pillars, four anchor pads and a central dais with the
    * relic core. Each later step overwrites cells placed by earlier ones, so the order of steps
    * decides the result.
    */
   private static void buildTrialChamber(class_3218 level, Element element, class_2338 center) {
      class_2248 floor = base(element);
      class_2248 masonry = trim(element);
      class_2248 highlight = accent(element);

      for (int x = -22; x <= 22; x++) {
         for (int z = -22; z <= 22; z++) {
            // border covers the two outer layers (|x| or |z| at 21 or 22). clippedCorner cuts
            // cells with |x|+|z| over 38: (22,17) gives 39 and is cut, while (20,18) gives 38 and
            // is kept.
            boolean border = Math.abs(x) >= 21 || Math.abs(z) >= 21;
            boolean clippedCorner = Math.abs(x) + Math.abs(z) > 38;

            for (int y = 0; y <= 14; y++) {
               class_2338 pos = center.method_10069(x, y, z);
               // Clipped cells keep whatever floor block was already there; only the cells above
               // them are overwritten.
               if (y == 0 && !clippedCorner) {
                  // Masonry marks both axes and every cell whose |x|+|z| is a multiple of 6, such
                  // as (3,3); (2,3) gets the floor block.
                  class_2248 pattern = (Math.abs(x) + Math.abs(z)) % 6 != 0 && x != 0 && z != 0 ? floor : masonry;
                  level.method_8652(pos, pattern.method_9564(), 2);
               } else if (border && !clippedCorner && y <= 8) {
                  // Each outer wall has an opening 7 blocks wide and 6 high through both its layers,
                  // centred on an axis.
                  boolean opening = Math.abs(x) >= 21 && Math.abs(z) <= 3 || Math.abs(z) >= 21 && Math.abs(x) <= 3;
                  if (opening && y <= 6) {
                     level.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                  } else {
                     // Walls get masonry bands at y 4 and 8 and the floor block elsewhere up to y
                     // 8.
                     level.method_8652(pos, (y % 4 == 0 ? masonry : floor).method_9564(), 2);
                  }
               } else if (y > 0) {
                  level.method_8652(pos, class_2246.field_10124.method_9564(), 2);
               }
            }

            // This ring at y 10 is written after its column's loop has already set y 10, so it
            // stays; AIR chambers get no ring.
            if (element != Element.AIR && !clippedCorner && (Math.abs(x) >= 18 || Math.abs(z) >= 18)) {
               level.method_8652(center.method_10069(x, 10, z), masonry.method_9564(), 2);
            }
         }
      }

      // Four outer pillars at 18 and four inner ones at 7 on the diagonals.
      int[][] pillars = new int[][]{
         {-18, -18},
         {-18, 18},
         {18, -18},
         {18, 18},
         {-7, -7},
         {-7, 7},
         {7, -7},
         {7, 7}
      };

      for (int[] p : pillars) {
         for (int y = 1; y <= 9; y++) {
            // y 9 is first written with the floor block here and then replaced by the highlight.
            class_2248 column = y == 1 || y == 8 ? masonry : floor;
            level.method_8652(center.method_10069(p[0], y, p[1]), column.method_9564(), 2);
         }

         level.method_8652(center.method_10069(p[0], 9, p[1]), highlight.method_9564(), 2);
      }

      for (class_2338 anchor : combatAnchorPositions(center)) {
         // Anchors sit 2 above center, so this radius-5 disc lands at floor level, and the 9x9
         // ring one below the anchor outlines it.
         platform(level, anchor.method_10087(2), 5, masonry);

         for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
               if (Math.abs(dx) == 4 || Math.abs(dz) == 4) {
                  level.method_8652(anchor.method_10069(dx, -1, dz), floor.method_9564(), 2);
               }
            }
         }

         // ModBlocks.spawnAnchor goes at the same spot spawnCombatWave uses as the wave origin for
         // that phase.
         level.method_8652(anchor, ModBlocks.spawnAnchor(element).method_9564(), 3);
         level.method_8652(anchor.method_10074(), highlight.method_9564(), 3);
      }

      // Central disc of radius 6, a 7x7 ring one above it, the highlight at center + 1 and the
      // relic core at center + 2, which is also the finale's wave origin.
      platform(level, center, 6, masonry);

      for (int x = -3; x <= 3; x++) {
         for (int z = -3; z <= 3; z++) {
            if (Math.abs(x) == 3 || Math.abs(z) == 3) {
               level.method_8652(center.method_10069(x, 1, z), floor.method_9564(), 2);
            }
         }
      }

      level.method_8652(center.method_10084(), highlight.method_9564(), 3);
      level.method_8652(center.method_10086(2), ModBlocks.relicCore(element).method_9564(), 3);
      // Decoration runs last, so its blocks override the chamber's.
      decorateTrialChamber(level, element, center);
   }

   /**
    * Element-specific decoration; non-base elements match no case and add nothing.
    */
   private static void decorateTrialChamber(class_3218 level, Element element, class_2338 center) {
      switch (element) {
         case WATER:
            // Two rows at z +-9 that skip |i| of 5 or less, giving 26 blocks per row.
            for (int i = -18; i <= 18; i++) {
               if (Math.abs(i) > 5) {
                  level.method_8652(center.method_10069(i, 1, -9), class_2246.field_10382.method_9564(), 2);
                  level.method_8652(center.method_10069(i, 1, 9), class_2246.field_10382.method_9564(), 2);
               }
            }

            // i takes -16, -8, 0, 8 and 16.
            for (int i = -16; i <= 16; i += 8) {
               level.method_8652(center.method_10069(i, 2, -20), class_2246.field_10060.method_9564(), 3);
               level.method_8652(center.method_10069(i, 2, 20), class_2246.field_10248.method_9564(), 3);
            }
            break;
         case AIR:
            for (int i = 0; i < 12; i++) {
               double angle = i * Math.PI / 6.0;
               // Twelve islands 30 degrees apart at radius 25, beyond the chamber's 22, with y
               // offsets cycling -1, 0, 1; i 0 sits at (25, -1, 0).
               class_2338 island = center.method_10069((int)Math.round(Math.cos(angle) * 25.0), i % 3 - 1, (int)Math.round(Math.sin(angle) * 25.0));
               platform(level, island, 3, i % 2 == 0 ? class_2246.field_27114 : class_2246.field_9978);
               level.method_8652(island.method_10084(), class_2246.field_10455.method_9564(), 3);
            }
            break;
         case STONE:
            // x takes -19, -13, -7, -1, 5, 11 and 17.
            for (int x = -19; x <= 19; x += 6) {
               level.method_8652(center.method_10069(x, 9, -18), class_2246.field_28048.method_9564(), 3);
               level.method_8652(center.method_10069(x, 9, 18), class_2246.field_28048.method_9564(), 3);
            }

            // z takes -17, -10, -3, 4 and 11, at x +-20, just inside the wall layer at 21.
            for (int z = -17; z <= 17; z += 7) {
               level.method_8652(center.method_10069(-20, 1, z), class_2246.field_28904.method_9564(), 3);
               level.method_8652(center.method_10069(20, 1, z), class_2246.field_28904.method_9564(), 3);
            }
            break;
         case FIRE:
            for (int i = -18; i <= 18; i++) {
               if (Math.abs(i) > 6) {
                  level.method_8652(center.method_10069(i, 1, -10), class_2246.field_10164.method_9564(), 2);
                  level.method_8652(center.method_10069(i, 1, 10), class_2246.field_10164.method_9564(), 2);
               }
            }

            for (int[] p : new int[][]{{-17, -17}, {17, -17}, {17, 17}, {-17, 17}}) {
               level.method_8652(center.method_10069(p[0], 1, p[1]), class_2246.field_10114.method_9564(), 3);
               level.method_8652(center.method_10069(p[0], 2, p[1]), class_2246.field_22089.method_9564(), 3);
            }
            break;
         case AMBER:
            for (int x = -19; x <= 19; x += 6) {
               level.method_8652(center.method_10069(x, 1, -19), class_2246.field_21212.method_9564(), 3);
               level.method_8652(center.method_10069(x, 1, 19), class_2246.field_47064.method_9564(), 3);
            }

            for (int[] p : new int[][]{{-17, -17}, {17, -17}, {17, 17}, {-17, 17}}) {
               level.method_8652(center.method_10069(p[0], 1, p[1]), class_2246.field_55053.method_9564(), 3);
               level.method_8652(center.method_10069(p[0], 2, p[1]), class_2246.field_22122.method_9564(), 3);
            }
            break;
         case SHADOW:
            for (int i = -18; i <= 18; i += 4) {
               level.method_8652(center.method_10069(i, 1, -20), class_2246.field_37568.method_9564(), 3);
               level.method_8652(center.method_10069(i, 1, 20), class_2246.field_22423.method_9564(), 3);
            }

            for (int[] p : new int[][]{{-17, -17}, {17, -17}, {17, 17}, {-17, 17}}) {
               level.method_8652(center.method_10069(p[0], 1, p[1]), class_2246.field_10114.method_9564(), 3);
               level.method_8652(center.method_10069(p[0], 2, p[1]), class_2246.field_22089.method_9564(), 3);
            }
      }
   }

   /**
    * Builds a round arena with pads at each rune and checkpoint and the altar block two above
    * center. It first fills a cylinder of radius 22 for AIR, 20 otherwise, from y 0 to 14 with the
    * same block.
    */
   private static void buildArena(class_3218 level, Element element, class_2338 center) {
      int radius = element == Element.AIR ? 22 : 20;

      for (int x = -radius; x <= radius; x++) {
         for (int z = -radius; z <= radius; z++) {
            if (x * x + z * z <= radius * radius) {
               for (int y = 0; y <= 14; y++) {
                  level.method_8652(center.method_10069(x, y, z), class_2246.field_10124.method_9564(), 2);
               }
            }
         }
      }

      if (element == Element.AIR) {
         buildAirArena(level, center);
      } else {
         buildGroundArena(level, element, center);
      }

      class_2248 accent = accent(element);

      // Each rune and checkpoint gets a radius-2 disc of 13 base blocks beneath it with the accent
      // in the middle; this runs after the ground or air builder, so it overrides those cells.
      for (class_2338 rune : runePositions(element, center)) {
         platform(level, rune.method_10074(), 2, base(element));
         level.method_8652(rune.method_10074(), accent.method_9564(), 3);
      }

      for (class_2338 checkpoint : checkpointPositions(element, center)) {
         platform(level, checkpoint.method_10074(), 2, base(element));
         level.method_8652(checkpoint.method_10074(), accent.method_9564(), 3);
      }

      level.method_8652(center.method_10084(), accent.method_9564(), 3);
      level.method_8652(center.method_10086(2), ModBlocks.altar(element).method_9564(), 3);
   }

   private static void buildGroundArena(class_3218 level, Element element, class_2338 center) {
      class_2248 floor = base(element);
      class_2248 trim = trim(element);

      // d up to 324 is a floor disc of radius 18, and d from 289 to 361 is a wall ring between
      // radii 17 and 19. The wall rises to y 2 where x+z is a multiple of 3, which Java's % also
      // reports as 0 for negative multiples.
      for (int x = -19; x <= 19; x++) {
         for (int z = -19; z <= 19; z++) {
            int d = x * x + z * z;
            if (d <= 324) {
               class_2248 block = (Math.abs(x) + Math.abs(z)) % 7 == 0 ? trim : floor;
               level.method_8652(center.method_10069(x, 0, z), block.method_9564(), 2);
            }

            if (d >= 289 && d <= 361) {
               level.method_8652(center.method_10069(x, 1, z), trim.method_9564(), 2);
               if ((x + z) % 3 == 0) {
                  level.method_8652(center.method_10069(x, 2, z), trim.method_9564(), 2);
               }
            }
         }
      }

      // Eight pillars 45 degrees apart at radius 14 (i 1 gives round(9.90) = 10 on both axes),
      // each 7 trim blocks from y 1 to 7 topped with the accent.
      for (int i = 0; i < 8; i++) {
         double angle = i * Math.PI / 4.0;
         class_2338 pillar = center.method_10069((int)Math.round(Math.cos(angle) * 14.0), 1, (int)Math.round(Math.sin(angle) * 14.0));

         for (int y = 0; y < 7; y++) {
            level.method_8652(pillar.method_10086(y), trim.method_9564(), 2);
         }

         level.method_8652(pillar.method_10086(7), accent(element).method_9564(), 2);
      }

      if (element == Element.WATER) {
         for (int i = -15; i <= 15; i++) {
            level.method_8652(center.method_10069(i, 1, 0), class_2246.field_10382.method_9564(), 3);
            level.method_8652(center.method_10069(0, 1, i), class_2246.field_10382.method_9564(), 3);
         }

         for (int i = -10; i <= 10; i += 5) {
            level.method_8652(center.method_10069(i, 1, 6), class_2246.field_10060.method_9564(), 3);
         }
      } else if (element == Element.FIRE) {
         for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
               int d = x * x + z * z;
               // A ring between radii 9 and 11 that skips the bands within 2 of each axis.
               if (d >= 81 && d <= 121 && Math.abs(x) > 2 && Math.abs(z) > 2) {
                  level.method_8652(center.method_10069(x, 1, z), class_2246.field_10164.method_9564(), 3);
               }
            }
         }

         class_2338[] runes = runePositions(element, center);

         for (int i = 0; i < runes.length; i++) {
            level.method_8652(runes[i].method_10074(), (i % 2 == 0 ? class_2246.field_10114 : class_2246.field_10515).method_9564(), 3);
         }
      } else if (element == Element.STONE) {
         for (int x = -18; x <= 18; x += 6) {
            level.method_8652(center.method_10069(x, 10, -16), class_2246.field_28048.method_9564(), 3);
            level.method_8652(center.method_10069(x, 10, 16), class_2246.field_28048.method_9564(), 3);
         }

         // A full roof of radius 19 at y 11.
         for (int x = -19; x <= 19; x++) {
            for (int z = -19; z <= 19; z++) {
               if (x * x + z * z <= 361) {
                  level.method_8652(center.method_10069(x, 11, z), class_2246.field_27165.method_9564(), 2);
               }
            }
         }
      }
   }

   /**
    * A radius-7 central disc, radius-3 pads under each checkpoint with two blocks stacked beneath,
    * and twelve radius-2 pads at radius 18.
    */
   private static void buildAirArena(class_3218 level, class_2338 center) {
      platform(level, center, 7, class_2246.field_9978);

      for (class_2338 checkpoint : checkpointPositions(Element.AIR, center)) {
         platform(level, checkpoint.method_10074(), 3, class_2246.field_27114);
         level.method_8652(checkpoint.method_10087(2), class_2246.field_10271.method_9564(), 3);
         level.method_8652(checkpoint.method_10087(3), class_2246.field_10174.method_9564(), 3);
      }

      for (int i = 0; i < 12; i++) {
         double angle = i * Math.PI / 6.0;
         class_2338 p = center.method_10069((int)Math.round(Math.cos(angle) * 18.0), 0, (int)Math.round(Math.sin(angle) * 18.0));
         platform(level, p, 2, i % 2 == 0 ? class_2246.field_27114 : class_2246.field_9978);
         level.method_8652(p.method_10084(), class_2246.field_10455.method_9564(), 3);
      }
   }

   /**
    * Fills a disc on one y level with every cell where x*x + z*z is at most radius*radius: radius
    * 2 gives 13 blocks and radius 0 only the center.
    */
   private static void platform(class_3218 level, class_2338 center, int radius, class_2248 block) {
      for (int x = -radius; x <= radius; x++) {
         for (int z = -radius; z <= radius; z++) {
            if (x * x + z * z <= radius * radius) {
               level.method_8652(center.method_10069(x, 0, z), block.method_9564(), 2);
            }
         }
      }
   }

   /**
    * Rune steps in solving order, indexed by progress; AMBER and SHADOW reuse the combat anchors,
    * and non-base elements get an empty array.
    */
   private static class_2338[] runePositions(Element element, class_2338 center) {
      return switch (element) {
         case WATER -> new class_2338[]{center.method_10069(-12, 1, 0), center.method_10069(0, 1, 12), center.method_10069(12, 1, 0), center.method_10069(0, 1, -12)};
         case AIR -> new class_2338[]{center.method_10069(-14, 2, 0), center.method_10069(0, 4, 14), center.method_10069(14, 6, 0), center.method_10069(0, 8, -14)};
         case STONE -> new class_2338[]{center.method_10069(-8, 1, -8), center.method_10069(8, 1, -8), center.method_10069(-8, 1, 8), center.method_10069(8, 1, 8)};
         case FIRE -> new class_2338[]{center.method_10069(-9, 1, -9), center.method_10069(9, 1, -9), center.method_10069(9, 1, 9), center.method_10069(-9, 1, 9)};
         case AMBER, SHADOW -> combatAnchorPositions(center);
         case SYMBIOSIS, LIGHTNING, TIME, CREATION -> new class_2338[0];
      };
   }

   /**
    * Checkpoint steps for phase 1 of the rune-step flow, in solving order.
    */
   private static class_2338[] checkpointPositions(Element element, class_2338 center) {
      return switch (element) {
         case WATER -> new class_2338[]{center.method_10069(-15, 1, -6), center.method_10069(-5, 1, 6), center.method_10069(5, 1, -6), center.method_10069(15, 1, 6)};
         case AIR -> new class_2338[]{center.method_10069(-18, 2, -8), center.method_10069(-8, 4, 18), center.method_10069(18, 6, 8), center.method_10069(8, 8, -18)};
         case STONE -> new class_2338[]{center.method_10069(-14, 1, 0), center.method_10069(0, 1, 14), center.method_10069(14, 1, 0), center.method_10069(0, 1, -14)};
         case FIRE -> new class_2338[]{center.method_10069(0, 1, -15), center.method_10069(15, 1, 0), center.method_10069(0, 1, 15), center.method_10069(-15, 1, 0)};
         case AMBER, SHADOW -> combatAnchorPositions(center);
         case SYMBIOSIS, LIGHTNING, TIME, CREATION -> new class_2338[0];
      };
   }

   /**
    * Main floor block per element, used together with trim and accent by the chamber and arena
    * builders.
    */
   private static class_2248 base(Element element) {
      return switch (element) {
         case WATER -> class_2246.field_10006;
         case AIR -> class_2246.field_9978;
         case STONE -> class_2246.field_28900;
         case FIRE -> class_2246.field_23874;
         case AMBER -> class_2246.field_27124;
         case SHADOW -> class_2246.field_23874;
         case SYMBIOSIS -> class_2246.field_10153;
         case LIGHTNING -> class_2246.field_27119;
         case TIME -> class_2246.field_10286;
         case CREATION -> class_2246.field_27114;
      };
   }

   private static class_2248 trim(Element element) {
      return switch (element) {
         case WATER -> class_2246.field_10297;
         case AIR -> class_2246.field_27114;
         case STONE -> class_2246.field_27165;
         case FIRE -> class_2246.field_22091;
         case AMBER -> class_2246.field_21212;
         case SHADOW -> class_2246.field_28896;
         case SYMBIOSIS -> class_2246.field_9978;
         case LIGHTNING -> class_2246.field_27124;
         case TIME -> class_2246.field_27159;
         case CREATION -> class_2246.field_10444;
      };
   }

   private static class_2248 accent(Element element) {
      return switch (element) {
         case WATER -> class_2246.field_10174;
         case AIR -> class_2246.field_10455;
         case STONE -> class_2246.field_10171;
         case FIRE -> class_2246.field_22122;
         case AMBER -> class_2246.field_22122;
         case SHADOW -> class_2246.field_22110;
         case SYMBIOSIS -> class_2246.field_10327;
         case LIGHTNING -> class_2246.field_37572;
         case TIME -> class_2246.field_27161;
         case CREATION -> class_2246.field_37574;
      };
   }

   /**
    * Dust colour, taken from Element.color().
    */
   private static int elementColor(Element element) {
      return element.color();
   }

   /**
    * Particles and a sound at a finished rune, checkpoint or anchor; the pitch is 0.8 plus 0.4
    * times method_43057().
    */
   private static void successPulse(class_3218 level, class_2338 pos, Element element) {
      level.method_65096(new class_2390(elementColor(element), 1.5F), pos.method_10263() + 0.5, pos.method_10264() + 0.8, pos.method_10260() + 0.5, 45, 0.6, 0.6, 0.6, 0.04);
      level.method_65096(class_2398.field_11215, pos.method_10263() + 0.5, pos.method_10264() + 0.8, pos.method_10260() + 0.5, 24, 0.5, 0.5, 0.5, 0.08);
      level.method_8396(null, pos, class_3417.field_26980, class_3419.field_15245, 1.5F, 0.8F + level.method_8409().method_43057() * 0.4F);
   }

   /**
    * Rune-step objective: the key is suffixed with the phase, and the step shown is min(4,
    * progress + 1) of 4, so a progress of 4 or more still shows 4 of 4.
    */
   private static class_2561 objective(Element element, int phase, int progress) {
      return class_2561.method_43469(
         "message.zalderex.objective." + phase,
         class_2561.method_43471("element.zalderex." + element.method_15434()), Math.min(4, progress + 1), 4
      );
   }

   /**
    * Combat objective: finale text at phase 4 or above; otherwise anchor phase + 1 of 4 and wave
    * progress + 1 of anchorWaveCount, both capped. AMBER at phase 2 with progress 3 gives anchor 3
    * of 4, wave 4 of 4.
    */
   private static class_2561 combatObjective(Element element, int phase, int progress) {
      if (phase >= 4) {
         return class_2561.method_43469("message.zalderex.combat_finale", class_2561.method_43471("element.zalderex." + element.method_15434()));
      } else {
         return class_2561.method_43469(
            "message.zalderex.combat_wave",
            class_2561.method_43471("element.zalderex." + element.method_15434()),
            Math.min(4, phase + 1),
            4,
            Math.min(anchorWaveCount(element), progress + 1),
            anchorWaveCount(element)
         );
      }
   }

   /**
    * Advances phase 0 of a FIRE rune-step trial when the player clicks near the current rune
    * holding one of two item kinds. Returns true only when it acted, which makes the use callback
    * consume the click.
    */
   private static boolean handleFireRune(class_3222 player, class_2338 clicked, class_1799 held) {
      if (!held.method_31574(class_1802.field_8884) && !held.method_31574(class_1802.field_8814)) {
         return false;
      } else {
         RelicWorldState state = RelicWorldState.get(player.method_51469().method_8503());
         ShrineRecord record = state.shrine(Element.FIRE);
         // Needs a layout below 3, an active trial in phase 0, and the player's level id equal to
         // the record's dimension; nextWaveTick is not checked here.
         if (record != null && record.layoutVersion() < LAYOUT_VERSION && record.active() && record.phase() == 0 && record.dimension().equals(player.method_51469().method_27983().method_29177().toString())) {
            class_2338 center = class_2338.method_10092(record.position());
            class_2338 expected = runePositions(Element.FIRE, center)[Math.min(record.progress(), 3)];
            // The click must be within a method_10262 of 9 from the expected rune; 2 off on x and
            // 2 off on z gives 8, which passes.
            if (clicked.method_10262(expected) > 9.0) {
               return false;
            } else {
               class_2248 below = player.method_51469().method_8320(expected.method_10074()).method_26204();
               // The block placed depends on what lies under the rune, read before this write.
               player.method_51469().method_8652(expected, (below == class_2246.field_10114 ? class_2246.field_22089 : class_2246.field_10036).method_9564(), 3);
               advanceSection(state, player.method_51469(), Element.FIRE, record, expected, player);
               // Unless field_7477 of the player's abilities is set, one field_8814 item is taken
               // from the stack, or the other kind loses one durability point through method_7970.
               if (!player.method_31549().field_7477) {
                  if (held.method_31574(class_1802.field_8814)) {
                     held.method_7934(1);
                  } else {
                     held.method_7970(1, player, player.method_32326(held));
                  }
               }

               return true;
            }
         } else {
            return false;
         }
      }
   }

   /**
    * Shared by both rune-step paths; four steps make a phase. The fourth step moves to phase + 1
    * with progress 0 after a delay of 20 and tells everyone nearby, while earlier steps add 8 and
    * tell only the solver. Progress 3 becoming 4 moves phase 0 to 1.
    */
   private static void advanceSection(RelicWorldState state, class_3218 level, Element element, ShrineRecord record, class_2338 position, class_3222 solver) {
      int progress = record.progress() + 1;
      successPulse(level, position, element);
      if (progress >= 4) {
         int nextPhase = record.phase() + 1;
         state.setShrine(element, record.advance(nextPhase, 0, level.method_75260() + 20L));
         announceNearby(level, class_2338.method_10092(record.position()), objective(element, nextPhase, 0));
      } else {
         state.setShrine(element, record.withProgress(progress, level.method_75260() + 8L));
         solver.method_7353(objective(element, record.phase(), progress), true);
      }
   }

   private static void announceNearby(class_3218 level, class_2338 center, class_2561 message) {
      // Every player in the level whose method_10262 to center is at most 1600 (40 x 40) gets the
      // message.
      for (class_3222 player : level.method_18766(candidate -> candidate.method_24515().method_10262(center) <= 1600.0)) {
         player.method_64398(message);
      }
   }

   /**
    * Turns a stored dimension id back into a level, or null when the server has no level under
    * that key.
    */
   private static class_3218 level(MinecraftServer server, String dimension) {
      class_2960 id = class_2960.method_60654(dimension);
      return server.method_3847(class_5321.method_29179(class_7924.field_41223, id));
   }
}
