/*
 * Tests the shadow domain, the gem destroyer, passive relic powers and relic effects end to end.
 * Each test starts its own server on a fresh temporary world folder, joins players, spawns mobs,
 * hands out items, ticks the server and then asserts on health, effects, blocks, messages and
 * RelicWorldState. Relics come from RelicWorldState.recover, which raises the element's generation
 * and returns a copy bound to the player. The helpers below share the set-up most tests need.
 */
package de.zalderex.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalderex.TestServer;
import de.zalderex.registry.ModBlocks;
import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModEffects;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.ArmorRelicSocket;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;

import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5455;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8055;
import net.minecraft.class_8109;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Shadow domain, gem destroyer, passive powers and relic effects, driven through a started server. */
class PowerJobsTest {
    /**
     * The hand every test fills with an item and then uses or attacks with.
     */
    private static final class_1268 MAIN = class_1268.field_5808;
    /**
     * JUnit hands each test a new empty folder, so every server loads a world state with no
     * domains, cooldowns or destruction.
     */
    @TempDir
    Path dir;

    /**
     * Spawns a mob at (x, 64, z) and adds it to the level. Later assertions count its losses down
     * from 20 health.
     */
    private static class_1308 mob(class_3218 level, double x, double z) {
        class_1308 mob = class_1299.field_6051.method_5883(level, class_3730.field_16467);
        mob.method_5814(x, 64, z);
        level.method_8649(mob);
        return mob;
    }

    /**
     * Text of the newest message the player received; a player with no messages makes get(-1)
     * throw.
     */
    private static String last(class_3222 player) {
        return player.messages().get(player.messages().size() - 1).getString();
    }

    /**
     * Joins a player at (x, 64, z) holding the shadow scepter in the main hand, ready for
     * server.useItem.
     */
    private static class_3222 scepterHolder(MinecraftServer server, String name, double x, double z) {
        class_3222 player = server.join(name);
        player.method_5814(x, 64, z);
        player.method_6122(MAIN, new class_1799(ModItems.SHADOW_SCEPTER));
        return player;
    }

    /**
     * A domain hurts and blinds everyone inside but the owner, and it ends as soon as its core
     * block is gone.
     */
    @Test
    void shadowDomainHurtsOthersInsideAndEndsWhenItsCoreBreaks() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        class_3222 owner = scepterHolder(server, "Owner", 0.5, 0.5), other = server.join("Other");
        other.method_5814(5.5, 64, 0.5);
        class_1308 near = mob(level, 0.5, 6.5), far = mob(level, 40.5, 0.5);
        TestServer.tick(server, 1);
        // The tests expect field_5812 when a use succeeds and field_5814 when it is refused.
        assertSame(class_1269.field_5812, server.useItem(owner, MAIN));
        // The owner stands in block (0, 64, 0), so the core sits at (0, 67, 0), three blocks up.
        class_2338 core = owner.method_24515().method_10086(3);
        assertTrue(level.method_8320(core).method_27852(ModBlocks.SHADOW_DOMAIN_CORE));
        // Opening the domain costs the owner: Dark Sacrifice and at most 1 health left.
        assertTrue(owner.method_6059(ModEffects.DARK_SACRIFICE) && owner.method_6032() <= 1.0F);
        float ownerHealth = owner.method_6032();
        // After 20 ticks the mob 6 blocks away has lost 2 health (20 to 18), and the player 5
        // blocks away has lost 2 × 0.6 = 1.2 (20 to 18.8).
        TestServer.tick(server, 20);
        assertEquals(18.0F, near.method_6032());
        assertEquals(20.0F - 2.0F * 0.6F, other.method_6032(), 1.0E-4);
        assertTrue(near.method_6059(ModEffects.SHADOW_BLACKOUT) && other.method_6059(ModEffects.SHADOW_BLACKOUT));
        // The mob 40 blocks out stays untouched, and the owner is neither blinded nor hurt
        // further.
        assertEquals(20.0F, far.method_6032());
        assertFalse(far.method_6059(ModEffects.SHADOW_BLACKOUT) || owner.method_6059(ModEffects.SHADOW_BLACKOUT));
        assertEquals(ownerHealth, owner.method_6032());
        // Removing the core without drops, then one tick, is enough for the domain to leave the
        // world state and for the players to hear it ended.
        level.method_8650(core, false);
        TestServer.tick(server, 1);
        assertTrue(RelicWorldState.get(server).shadowDomains().isEmpty());
        assertEquals("A shadow domain has ended.", last(other));
    }

    /**
     * Covers three cases: a second start by the same owner, a start without room, and expiry after
     * its full duration.
     */
    @Test
    void shadowDomainRefusesASecondOrCrampedStartAndExpires() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        class_3222 owner = scepterHolder(server, "Owner", 0.5, 0.5), cramped = scepterHolder(server, "Cramped", 100.5, 100.5);
        // Stone at (100, 67, 100) fills the spot three above Cramped's block where the core would
        // go, so that start is refused for space.
        level.method_8501(new class_2338(100, 67, 100), class_2246.field_10340.method_9564());
        TestServer.tick(server, 1);
        assertSame(class_1269.field_5812, server.useItem(owner, MAIN));
        assertSame(class_1269.field_5814, server.useItem(owner, MAIN));
        assertEquals("Your shadow domain is already active.", last(owner));
        assertSame(class_1269.field_5814, server.useItem(cramped, MAIN));
        assertEquals("There is not enough space to open a shadow domain here.", last(cramped));
        // Only the first start is recorded, so exactly one domain exists.
        assertEquals(1, RelicWorldState.get(server).shadowDomains().size());
        // 600 × 20 = 12000 ticks, 600 seconds at 20 ticks each. After that the domain is gone and
        // the core block at (0, 67, 0) is air again.
        TestServer.tick(server, 600 * 20);
        assertTrue(RelicWorldState.get(server).shadowDomains().isEmpty());
        assertTrue(level.method_8320(new class_2338(0, 67, 0)).method_26215());
    }

    /**
     * The destroyer needs a heart to arm, then a sneaking use and a second sneaking use inside the
     * confirm window.
     */
    @Test
    void heartArmsDestroyerWhoseConfirmedUseDestroysRelicsForever() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 breaker = server.join("Breaker"), holder = server.join("Holder");
        // The water relic is bound to Holder and placed in slot 3, so the test can check later
        // that destruction empties that slot.
        class_1799 relic = state.recover(Element.WATER, holder), destroyer = new class_1799(ModItems.GEM_DESTROYER);
        holder.method_31548().method_5447(3, relic);
        breaker.method_6122(MAIN, destroyer);
        assertSame(class_1269.field_5814, server.useItem(breaker, MAIN));
        assertEquals("The Gem Destroyer is not armed.", last(breaker));
        // A heart in the holder's inventory arms the destroyer on the next tick and is used up,
        // leaving slot 5 empty.
        breaker.method_31548().method_5447(5, new class_1799(ModItems.SHATTERED_GEM_HEART));
        TestServer.tick(server, 1);
        assertTrue(destroyer.method_58695(ModComponents.DESTROYER_ARMED, false));
        assertTrue(breaker.method_31548().method_5438(5).method_7960());
        breaker.setSneaking(true);
        server.useItem(breaker, MAIN);
        assertTrue(last(breaker).startsWith("Sneak and use the Gem Destroyer again within 10 seconds"));
        // 201 ticks is just past the 10-second window of 200 ticks, so this sneaking use only asks
        // again.
        TestServer.tick(server, 201);
        server.useItem(breaker, MAIN);
        assertFalse(state.regularRelicsDestroyed(), "the window had lapsed, so it asks again");
        // A fire relic lying on the ground as an item entity, so the test can check that
        // destruction also removes dropped relics.
        class_1542 dropped = new class_1542(level, 9, 64, 9, state.recover(Element.FIRE, holder));
        level.method_8649(dropped);
        // This use falls inside the new window, so it destroys the relics. Inventories and item
        // entities lose them, the water copy fails isValid, and the destroyer is disarmed.
        assertSame(class_1269.field_5812, server.useItem(breaker, MAIN));
        assertTrue(state.regularRelicsDestroyed());
        assertTrue(holder.method_31548().method_5438(3).method_7960() && dropped.isRemoved());
        assertFalse(state.isValid(relic.method_58694(ModComponents.ARTIFACT)));
        assertFalse(destroyer.method_58695(ModComponents.DESTROYER_ARMED, true));
        // Destruction happens at most once, so any later use is refused.
        assertSame(class_1269.field_5814, server.useItem(breaker, MAIN));
        assertEquals("The relics have already been destroyed.", last(breaker));
    }

    /**
     * Without a destroyer a heart stays put, an armed destroyer takes no second heart, and uses
     * without sneaking never destroy.
     */
    @Test
    void destroyerNeedsASneakingConfirmAndTheHeartWaitsForADestroyer() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 breaker = server.join("Breaker");
        breaker.method_31548().method_5447(5, new class_1799(ModItems.SHATTERED_GEM_HEART));
        breaker.method_31548().method_5447(6, new class_1799(ModItems.SHATTERED_GEM_HEART));
        TestServer.tick(server, 1);
        // No destroyer is held yet, so the tick leaves slot 5's heart in place.
        assertEquals(1, breaker.method_31548().method_5438(5).method_7947());
        class_1799 destroyer = new class_1799(ModItems.GEM_DESTROYER);
        breaker.method_6122(MAIN, destroyer);
        TestServer.tick(server, 1);
        assertTrue(destroyer.method_58695(ModComponents.DESTROYER_ARMED, false));
        assertEquals(1, breaker.method_31548().method_5438(6).method_7947(), "an armed destroyer takes no second heart");
        // Two uses without sneaking: each one only asks for confirmation.
        server.useItem(breaker, MAIN);
        server.useItem(breaker, MAIN);
        assertFalse(RelicWorldState.get(server).regularRelicsDestroyed(), "uses without sneaking only ask");
    }

    /**
     * The sixfold relic is torn out only when the victim is weakened, and only once per cooldown.
     */
    @Test
    void sixfoldTornFromAWeakenedPlayerOnHitOncePerCooldown() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 attacker = server.join("Attacker"), victim = server.join("Victim");
        attacker.method_6122(MAIN, new class_1799(ModItems.GEM_DESTROYER));
        // 1000 absorption soaks up the attacks, so the victim's health stays where the test sets
        // it.
        victim.method_6073(1000.0F);
        victim.method_31548().method_5447(2, new class_1799(ModItems.SIXFOLD_RELIC));
        server.attack(attacker, victim);
        assertTrue(victim.method_31548().method_5438(2).method_57826(ModComponents.SIXFOLD_RELIC), "healthy");
        // method_5441 takes the relic out of slot 2, so the next hit finds a weak victim without
        // all six.
        class_1799 sixfold = victim.method_31548().method_5441(2);
        victim.method_6033(4.0F);
        server.attack(attacker, victim);
        victim.method_31548().method_5447(2, sixfold);
        server.attack(attacker, victim);
        // That empty-handed hit started the cooldown, so the hit with the relic back in place is
        // refused.
        assertFalse(victim.method_31548().method_5438(2).method_7960(), "the hit without all six started the cooldown");
        // 100 ticks outlast the cooldown, so the next hit tears the relic free.
        TestServer.tick(server, 100);
        server.attack(attacker, victim);
        assertTrue(victim.method_31548().method_5438(2).method_7960());
        // The torn relic drops a shattered gem heart that glows and cannot be hurt.
        assertTrue(server.method_30002().entities().stream().anyMatch(e -> e instanceof class_1542 item
                && item.method_6983().method_31574(ModItems.SHATTERED_GEM_HEART) && item.isGlowing() && item.method_5655()));
        assertEquals("Victim's sixfold relics were torn free by Attacker!", last(attacker));
    }

    /**
     * A carried water relic changes the socketed chest's active element and gives powers; they end
     * once the relic is taken away.
     */
    @Test
    void carriedRelicAndSocketedArmorGivePowersUntilTheRelicLeaves() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 player = server.join("Wearer");
        player.method_31548().method_5447(1, RelicWorldState.get(server).recover(Element.WATER, player));
        class_1799 chest = new class_1799(class_1802.field_22028);
        // The socket is filled with FIRE, yet the carried water relic becomes its active element.
        chest.method_57379(ModComponents.ARMOR_RELIC_SOCKET, new ArmorRelicSocket(class_2960.method_60656("sentry"), Element.FIRE));
        // The trim starts with material field_42007 so the test can see it switch to field_42012
        // while the relic is active.
        chest.method_57379(class_9334.field_49607, new class_8053(class_5455.INSTANCE.method_30530(class_7924.field_42083).method_46747(class_8055.field_42007), null));
        player.method_5673(class_1304.field_6174, chest);
        TestServer.tick(server, 10);
        assertTrue(player.method_6059(class_1294.field_5923));
        // The attribute's base value is 1.0 while the relic is active and drops back to 0.0 after
        // it leaves.
        assertEquals(1.0, player.method_5996(class_5134.field_23724).method_6194());
        assertEquals(22.0F, player.method_6063());
        assertEquals(class_8055.field_42012, chest.method_58694(class_9334.field_49607).comp_3179().method_40230().orElseThrow());
        assertEquals(Element.WATER, chest.method_58694(ModComponents.ARMOR_RELIC_SOCKET).activeElement());
        // Health is set to the raised maximum of 22 first, so the drop back to 20 shows the health
        // was cut down to the normal maximum.
        player.method_6033(22.0F);
        player.method_31548().method_5441(1);
        TestServer.tick(server, 10);
        assertEquals(0.0, player.method_5996(class_5134.field_23724).method_6194());
        assertEquals(20.0F, player.method_6032());
        assertNull(chest.method_58694(ModComponents.ACTIVE_RELIC_ELEMENT));
    }

    /**
     * A carried lightning relic refuses lightning damage, and a shadow relic makes distant mobs
     * lose a sneaking carrier.
     */
    @Test
    void lightningRelicRefusesLightningAndShadowRelicHidesASneakingPlayer() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        RelicWorldState state = RelicWorldState.get(server);
        class_3222 player = server.join("Carrier"), bare = server.join("Bare");
        player.method_31548().method_5447(1, state.recover(Element.LIGHTNING, player));
        player.method_31548().method_5447(2, state.recover(Element.SHADOW, player));
        // method_64397 returns false for the carrier because the damage was refused. Bare takes
        // the hit, and the carrier keeps full health.
        assertFalse(player.method_64397(level, class_8109.INSTANCE.lightning(), 5.0F));
        assertTrue(bare.method_64397(level, class_8109.INSTANCE.lightning(), 5.0F));
        assertEquals(20.0F, player.method_6032());
        class_1308 near = mob(level, 4.5, 0.5), far = mob(level, 20.5, 0.5);
        near.method_5980(player);
        far.method_5980(player);
        TestServer.tick(server, 10);
        // Without sneaking, even the mob 20 blocks away keeps its target.
        assertSame(player, far.method_5968(), "only a sneaking player hides");
        player.setSneaking(true);
        TestServer.tick(server, 10);
        // While sneaking, the mob 20 blocks away drops its target but the one 4 blocks away does
        // not.
        assertNull(far.method_5968());
        assertSame(player, near.method_5968());
    }

    /**
     * Frozen blocks both actions: the scepter opens no domain and the attack deals no damage.
     */
    @Test
    void frozenPlayerCanNeitherUseItemsNorAttack() {
        MinecraftServer server = TestServer.start(dir);
        class_3222 player = scepterHolder(server, "Frozen", 0.5, 0.5);
        class_1308 zombie = mob(server.method_30002(), 2.5, 0.5);
        TestServer.tick(server, 1);
        player.method_6092(new class_1293(ModEffects.FROZEN, 100));
        assertSame(class_1269.field_5814, server.useItem(player, MAIN));
        assertTrue(RelicWorldState.get(server).shadowDomains().isEmpty());
        assertSame(class_1269.field_5814, server.attack(player, zombie));
        assertEquals(20.0F, zombie.method_6032());
    }

    /**
     * Thorn, prism and fire-socket guards each hit back at the attacker in their own way.
     */
    @Test
    void thornPrismAndFireSocketGuardsStrikeBack() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        class_3222 thorny = server.join("Thorny"), prism = server.join("Prism"), fiery = server.join("Fiery");
        class_1308 a = mob(level, 3.5, 0.5), b = mob(level, 5.5, 0.5), c = mob(level, 7.5, 0.5), d = mob(level, 9.5, 0.5);
        thorny.method_6092(new class_1293(ModEffects.THORN_GUARD, 400));
        thorny.method_6073(1000.0F);
        class_1799 boots = new class_1799(class_1802.field_22030);
        // The boots start with 10 damage. One hit while guarded repairs 1 of it, leaving 9.
        boots.method_7974(10);
        thorny.method_5673(class_1304.field_6166, boots);
        thorny.method_64397(level, class_8109.INSTANCE.method_48812(a), 1.0F);
        assertEquals(9, boots.method_7919());
        // Hits that strike back are tried up to 30 times, 11 ticks apart, until mob a is first
        // damaged.
        for (int i = 0; i < 30 && a.method_6032() == 20.0F; i++) {
            TestServer.tick(server, 11);
            thorny.method_64397(level, class_8109.INSTANCE.method_48812(a), 1.0F);
        }
        assertTrue(a.method_6032() < 20.0F);

        prism.method_6092(new class_1293(ModEffects.PRISM_GUARD, 400));
        prism.method_6073(2.0F);
        // A hit of 1 against 2 absorption leaves the prism guard intact and b unharmed. A hit of 3
        // breaks the guard and sends the full 3 back, so b drops from 20 to 17.
        prism.method_64397(level, class_8109.INSTANCE.method_48812(b), 1.0F);
        assertTrue(prism.method_6059(ModEffects.PRISM_GUARD) && b.method_6032() == 20.0F);
        prism.method_64397(level, class_8109.INSTANCE.method_48812(b), 3.0F);
        assertFalse(prism.method_6059(ModEffects.PRISM_GUARD));
        assertEquals(17.0F, b.method_6032());

        fiery.method_31548().method_5447(1, RelicWorldState.get(server).recover(Element.FIRE, fiery));
        class_1799 chest = new class_1799(class_1802.field_22028);
        chest.method_57379(ModComponents.ARMOR_RELIC_SOCKET, new ArmorRelicSocket(class_2960.method_60656("sentry"), Element.FIRE));
        fiery.method_5673(class_1304.field_6174, chest);
        // With the fire relic carried, the fire socket sets the attacker alight and deals 2 damage
        // (20 to 18).
        fiery.method_64397(level, class_8109.INSTANCE.method_48812(c), 1.0F);
        assertTrue(c.isOnFire());
        assertEquals(18.0F, c.method_6032());
        fiery.method_6122(MAIN, new class_1799(class_1802.field_8477));
        // A melee hit with this item sets d on fire and deals 1 + 0.05, leaving 18.95.
        server.attack(fiery, d);
        assertTrue(d.isOnFire());
        assertEquals(20.0F - 1.0F - 0.05F, d.method_6032(), 1.0E-4);
    }

    /**
     * Only a relic stack makes its item entity invulnerable when spawned.
     */
    @Test
    void relicItemEntitiesAreInvulnerableOnSpawn() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        class_1542 relic = new class_1542(level, 0, 64, 0, RelicWorldState.get(server).recover(Element.STONE, server.join("P")));
        class_1542 plain = new class_1542(level, 0, 64, 0, new class_1799(class_1802.field_8477));
        level.method_8649(relic);
        level.method_8649(plain);
        assertTrue(relic.method_5655());
        assertFalse(plain.method_5655());
    }

    /**
     * Abyssal pressure, frozen and soul burn each act on the tick, and the frozen speed change is
     * undone when the effect ends.
     */
    @Test
    void relicEffectsTickAndTheirModifiersLastOnlyWhileActive() {
        MinecraftServer server = TestServer.start(dir);
        class_3218 level = server.method_30002();
        // Only the mob at (30.5, 30.5) stands in this block; the one at (40.5, 40.5) is the
        // comparison case.
        level.method_8501(new class_2338(30, 64, 30), class_2246.field_10382.method_9564());
        class_1308 wet = mob(level, 30.5, 30.5), dry = mob(level, 40.5, 40.5);
        for (class_1308 mob : new class_1308[] {wet, dry}) {
            mob.method_18800(1.0, -0.5, 1.0);
            mob.method_6092(new class_1293(ModEffects.ABYSSAL_PRESSURE, 100));
        }
        TestServer.tick(server, 1);
        // One tick of abyssal pressure in the block costs 1 air (300 to 299) and halves the x
        // velocity (1.0 to 0.5), leaving y at -0.5. The dry mob keeps 300 air and 1.0.
        assertEquals(299, wet.method_5669());
        assertEquals(0.5, wet.method_18798().field_1352);
        assertEquals(-0.5, wet.method_18798().field_1351);
        assertEquals(300, dry.method_5669());
        assertEquals(1.0, dry.method_18798().field_1352);

        class_1308 frozen = mob(level, 50.5, 0.5), burning = mob(level, 60.5, 0.5);
        class_3222 player = server.join("Burnt");
        frozen.method_18800(1.0, 0.0, 1.0);
        frozen.method_6092(new class_1293(ModEffects.FROZEN, 30));
        burning.method_6092(new class_1293(ModEffects.SOUL_BURN, 30));
        player.method_6092(new class_1293(ModEffects.SOUL_BURN, 30));
        // The frozen mob's attribute reads 0 as soon as the effect is added.
        assertEquals(0.0, frozen.getAttributeValue(class_5134.field_23719));
        // After 20 ticks the frozen mob has no velocity and 18 health. Soul burn takes 2 from the
        // mob but only 2 × 0.6 = 1.2 from the player.
        TestServer.tick(server, 20);
        assertEquals(0.0, frozen.method_18798().method_1027());
        assertEquals(18.0F, frozen.method_6032());
        assertEquals(18.0F, burning.method_6032());
        assertEquals(20.0F - 2.0F * 0.6F, player.method_6032(), 1.0E-4);
        // At 30 ticks the frozen effect has ended: the attribute is back to 0.1 and health stays
        // at 18.
        TestServer.tick(server, 10);
        assertFalse(frozen.method_6059(ModEffects.FROZEN));
        assertEquals(0.1, frozen.getAttributeValue(class_5134.field_23719), 1.0E-9);
        assertEquals(18.0F, frozen.method_6032());
    }
}
