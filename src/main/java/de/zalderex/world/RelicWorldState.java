package de.zalderex.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.zalderex.registry.ModComponents;
import de.zalderex.registry.ModItems;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.Element;
import de.zalderex.relic.ShadowDomainData;
import de.zalderex.relic.SixfoldExtractionData;
import de.zalderex.season.SeasonPhase;
import de.zalderex.season.SeasonSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_3222;
import net.minecraft.class_4844;
import net.minecraft.server.MinecraftServer;

/**
 * The mod's persistent world state, one per server, saved with the overworld. Every change marks
 * it dirty so the next save writes it.
 */
public final class RelicWorldState extends class_18 {
    /** A new world starts in season 1, already active. */
    private static final SeasonSnapshot FIRST_SEASON = new SeasonSnapshot(1, SeasonPhase.ACTIVE, 0L);

    /**
     * A missing started_at reads as game time 0, the same as the first season's default.
     */
    private static final Codec<SeasonSnapshot> SEASON_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("number").forGetter(SeasonSnapshot::number),
            // Stored by name; an unknown or missing name reads as ACTIVE through byName.
            Codec.STRING.xmap(SeasonPhase::byName, SeasonPhase::name).optionalFieldOf("phase", SeasonPhase.ACTIVE).forGetter(SeasonSnapshot::phase),
            Codec.LONG.optionalFieldOf("started_at", 0L).forGetter(SeasonSnapshot::startedAtGameTime)
    ).apply(instance, SeasonSnapshot::new));

    /**
     * Every field is optional, so a save missing any of them (or an empty one) loads with the
     * defaults of a new world.
     */
    private static final Codec<RelicWorldState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            mapOf(Element.CODEC, ShrineRecord.CODEC).optionalFieldOf("shrines", Map.of()).forGetter(state -> state.shrines),
            mapOf(Element.CODEC, Codec.INT).optionalFieldOf("generations", Map.of()).forGetter(state -> state.generations),
            mapOf(Element.CODEC, Codec.INT).optionalFieldOf("vaults", Map.of()).forGetter(state -> state.vaults),
            mapOf(Codec.STRING, Codec.LONG).optionalFieldOf("cooldowns", Map.of()).forGetter(state -> state.cooldowns),
            Codec.BOOL.optionalFieldOf("regular_relics_destroyed", false).forGetter(state -> state.regularRelicsDestroyed),
            Codec.STRING.listOf().optionalFieldOf("chamber_loot", List.of()).forGetter(state -> List.copyOf(state.chamberLoot)),
            mapOf(Element.CODEC, Codec.INT).optionalFieldOf("arena_resets", Map.of()).forGetter(state -> state.arenaResets),
            mapOf(Element.CODEC, Codec.INT).optionalFieldOf("arena_cycles", Map.of()).forGetter(state -> state.arenaCycles),
            mapOf(class_4844.field_25122, Codec.STRING).optionalFieldOf("sixfold_extractions", Map.of()).forGetter(RelicWorldState::encodedExtractions),
            mapOf(class_4844.field_25122, Codec.STRING).optionalFieldOf("shadow_domains", Map.of()).forGetter(RelicWorldState::encodedDomains),
            SEASON_CODEC.optionalFieldOf("season", FIRST_SEASON).forGetter(state -> state.season)
    ).apply(instance, RelicWorldState::new));

    /**
     * Saved under the id "zalderex_relics"; when nothing is saved yet, the no-argument constructor
     * gives empty maps and FIRST_SEASON.
     */
    private static final class_10741<RelicWorldState> TYPE = new class_10741<>("zalderex_relics", RelicWorldState::new, CODEC, null);

    private final Map<Element, ShrineRecord> shrines = new EnumMap<>(Element.class);
    // The newest generation recovered per element; every copy from 0 up to it stays valid.
    private final Map<Element, Integer> generations = new EnumMap<>(Element.class);
    /**
     * Relics held per element; claimFromVault only takes one out while the count is above 0.
     */
    private final Map<Element, Integer> vaults = new EnumMap<>(Element.class);
    // Game time at which each cooldown ends; player keys are prefixed with the player's UUID.
    private final Map<String, Long> cooldowns = new LinkedHashMap<>();
    private boolean regularRelicsDestroyed;
    // One entry per element, wing and player: "element:wing:uuid".
    private final Set<String> chamberLoot = new LinkedHashSet<>();
    // Open reset jobs and the next block index each one clears.
    private final Map<Element, Integer> arenaResets = new EnumMap<>(Element.class);
    /**
     * Finished reset jobs per element; this count only ever grows.
     */
    private final Map<Element, Integer> arenaCycles = new EnumMap<>(Element.class);
    /**
     * At most one running extraction per owner, keyed by the owner's UUID.
     */
    private final Map<UUID, SixfoldExtractionData> sixfoldExtractions = new LinkedHashMap<>();
    private final Map<UUID, ShadowDomainData> shadowDomains = new LinkedHashMap<>();
    private SeasonSnapshot season = FIRST_SEASON;

    /**
     * Used when no saved state exists.
     */
    private RelicWorldState() {
    }

    /**
     * Entries whose string form no longer decodes are dropped instead of failing the whole load.
     */
    private RelicWorldState(Map<Element, ShrineRecord> shrines, Map<Element, Integer> generations,
            Map<Element, Integer> vaults, Map<String, Long> cooldowns, boolean regularRelicsDestroyed,
            List<String> chamberLoot, Map<Element, Integer> arenaResets, Map<Element, Integer> arenaCycles,
            Map<UUID, String> sixfoldExtractions, Map<UUID, String> shadowDomains, SeasonSnapshot season) {
        // Copied into this state's own maps, since the codec's defaults are immutable Map.of()
        // values.
        this.shrines.putAll(shrines);
        this.generations.putAll(generations);
        this.vaults.putAll(vaults);
        this.cooldowns.putAll(cooldowns);
        this.regularRelicsDestroyed = regularRelicsDestroyed;
        this.chamberLoot.addAll(chamberLoot);
        this.arenaResets.putAll(arenaResets);
        this.arenaCycles.putAll(arenaCycles);
        sixfoldExtractions.forEach((owner, value) -> SixfoldExtractionData.decode(value)
                .ifPresent(data -> this.sixfoldExtractions.put(owner, data)));
        shadowDomains.forEach((owner, value) -> ShadowDomainData.decode(owner, value)
                .ifPresent(data -> this.shadowDomains.put(owner, data)));
        this.season = season;
    }

    public static RelicWorldState get(MinecraftServer server) {
        // Every caller reads through the same level, so one state serves the whole server
        // whichever dimension they are in.
        return server.method_30002().method_17983().method_17924(TYPE);
    }

    /**
     * Runs every inventory tick: a fresh relic (generation -1, no owner) is bound to the player
     * carrying it; a bound one is left alone.
     */
    public static void bindCarriedArtifact(class_3222 player, class_1799 stack, Element element) {
        ArtifactData data = stack.method_58694(ModComponents.ARTIFACT);
        // A stack counts as bound once it has a generation of 0 or more or an owner; only data
        // with neither, or no data at all, is bound here.
        if (data != null && (data.generation() >= 0 || data.owner().isPresent())) return;
        get(player.method_51469().method_8503()).bind(stack, player, element);
    }

    /** A crafted relic is bound to its crafter the same way as a carried one. */
    public static void onRelicCrafted(class_3222 player, class_1799 stack, Element element) {
        bindCarriedArtifact(player, stack, element);
    }

    public ShrineRecord shrine(Element element) {
        return shrines.get(element);
    }

    public void setShrine(Element element, ShrineRecord record) {
        shrines.put(element, record);
        // method_80 follows every real change below, as the class rule requires, so the next save
        // writes it.
        method_80();
    }

    /**
     * Any bound copy up to the element's newest generation is valid, so a recovery never revokes
     * an earlier copy; destroying the regular relics revokes every copy they cover.
     */
    public boolean isValid(ArtifactData artifact) {
        // For example, with the newest generation at 2, copies 0, 1 and 2 pass, while 3 and an
        // unbound -1 do not.
        return artifact != null
                && artifact.generation() >= 0
                && artifact.generation() <= generation(artifact.element())
                && available(artifact.element());
    }

    /** A new relic of the element bound to the player, or an empty stack once it is destroyed. */
    public class_1799 canonicalStack(Element element, class_3222 player) {
        if (!available(element)) return class_1799.field_8037;
        class_1799 stack = new class_1799(ModItems.relic(element));
        bind(stack, player, element);
        return stack;
    }

    /** Stamps the stack with the element's newest generation and the player as owner. */
    public void bind(class_1799 stack, class_3222 player, Element element) {
        // An empty stack is left unstamped, e.g. the empty result for a destroyed element.
        if (stack.method_7960()) return;
        // Replaces any earlier artifact data on the stack, owner included.
        stack.method_57379(ModComponents.ARTIFACT, new ArtifactData(element, generation(element), Optional.of(player.method_5667())));
    }

    /** Raises the element's generation and returns a copy of it for the player. */
    public class_1799 recover(Element element, class_3222 player) {
        // Checked first, so a destroyed element's generation never rises.
        if (!available(element)) return class_1799.field_8037;
        // Raised before the stack is made, so the new copy carries the new generation: the first
        // recovery moves 0 to 1.
        generations.merge(element, 1, Integer::sum);
        method_80();
        return canonicalStack(element, player);
    }

    /**
     * Puts the element's relic into the player's inventory; false when there is none to give or
     * no free slot, so the shrine can issue it on a later click.
     */
    public boolean issue(Element element, class_3222 player) {
        class_1799 stack = canonicalStack(element, player);
        // Making the stack changes no saved state, so a failed insert needs nothing undone.
        return !stack.method_7960() && player.method_31548().method_7394(stack);
    }

    /**
     * Fusion hands the player a white relic; the elemental copies are not revoked and stay valid.
     */
    public void completeSymbiosis(class_3222 player) {
        class_1799 white = canonicalStack(Element.SYMBIOSIS, player);
        // With no room, the white relic is dropped at the player instead of being lost.
        if (!white.method_7960() && !player.method_31548().method_7394(white)) {
            player.method_7328(white, false);
        }
    }

    /**
     * A returned white relic splits back into its four primal parts, which the caller deposits
     * itself; the white relic has no vault of its own, so nothing is recorded here.
     */
    public void splitReturnedSymbiosis(int count) {
    }

    public int vaultCount(Element element) {
        return vaults.getOrDefault(element, 0);
    }

    public void depositToVault(Element element, int count) {
        // Zero or negative counts are ignored, so a deposit never lowers a vault.
        if (count <= 0) return;
        vaults.merge(element, count, Integer::sum);
        method_80();
    }

    /**
     * Takes one relic out of the vault, bound to the player; an empty vault, or an element whose
     * relics are destroyed, gives an empty stack and keeps the count.
     */
    public class_1799 claimFromVault(Element element, class_3222 player) {
        if (vaultCount(element) <= 0) return class_1799.field_8037;
        class_1799 stack = canonicalStack(element, player);
        if (stack.method_7960()) return stack;
        // Lowered only after a stack was actually made.
        vaults.put(element, vaultCount(element) - 1);
        method_80();
        return stack;
    }

    /** Ticks left on the player's cooldown, measured in the player's level game time. */
    public long cooldownRemaining(class_3222 player, String key) {
        long now = player.method_51469().method_75260();
        // A missing key defaults to now, giving 0. The key is "uuid:key", the same form
        // startCooldown writes.
        return Math.max(0L, cooldowns.getOrDefault(player.method_5667() + ":" + key, now) - now);
    }

    /** Starts a cooldown of the given seconds; false while the previous one still runs. */
    public boolean startCooldown(class_3222 player, String key, int seconds) {
        // Seconds become ticks at 20 per second: 10 seconds is 200 ticks.
        return startRawCooldown(player.method_5667() + ":" + key, player.method_51469().method_75260(), seconds * 20L);
    }

    /**
     * Starts a cooldown of the given ticks from game time {@code now}; false while the key's
     * cooldown still runs. Cooldowns that have ended are dropped so the saved data stays small.
     */
    public boolean startRawCooldown(String key, long now, long ticks) {
        // A cooldown that ends exactly at now counts as over.
        if (cooldowns.getOrDefault(key, now) > now) return false;
        // Clears all ended entries, this key's own included, before the new end time is written.
        cooldowns.values().removeIf(until -> until <= now);
        cooldowns.put(key, now + ticks);
        method_80();
        return true;
    }

    public boolean regularRelicsDestroyed() {
        return regularRelicsDestroyed;
    }

    /** Returns true only the first time; the destruction can never be undone. */
    public boolean destroyRegularRelicsForever() {
        if (regularRelicsDestroyed) return false;
        regularRelicsDestroyed = true;
        method_80();
        return true;
    }

    /** Each player may claim each wing's loot once; other players keep their own claim. */
    public boolean claimChamberLoot(Element element, int wing, class_3222 player) {
        // The key holds the player's UUID, so claims stay separate per player; add returns false
        // for a repeat claim.
        if (!chamberLoot.add(element.method_15434() + ":" + wing + ":" + player.method_5667())) return false;
        method_80();
        return true;
    }

    /** Opens a reset job at cursor 0; false while a job for the element is still open. */
    public boolean beginArenaReset(Element element) {
        if (arenaResets.containsKey(element)) return false;
        // The cursor starts at the first block index.
        arenaResets.put(element, 0);
        method_80();
        return true;
    }

    /** Only an open job's cursor is moved; this never opens a job. */
    public void setArenaResetCursor(Element element, int cursor) {
        // replace returns null when no job is open, so nothing is marked dirty then.
        if (arenaResets.replace(element, cursor) != null) method_80();
    }

    /** A copy, so jobs can be finished or moved while it is iterated. */
    public Map<Element, Integer> arenaResetSnapshot() {
        return Collections.unmodifiableMap(new EnumMap<>(arenaResets));
    }

    /** Closing an open job raises the element's arena cycle by one. */
    public void finishArenaReset(Element element) {
        if (arenaResets.remove(element) == null) return;
        // The cycle rises only when a job was open, so finishing the same job twice counts once.
        arenaCycles.merge(element, 1, Integer::sum);
        method_80();
    }

    public boolean arenaResetting(Element element) {
        return arenaResets.containsKey(element);
    }

    public int arenaCycle(Element element) {
        return arenaCycles.getOrDefault(element, 0);
    }

    /** A copy, so entries can be updated or removed while it is iterated. */
    public Map<UUID, SixfoldExtractionData> sixfoldExtractions() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(sixfoldExtractions));
    }

    /** One extraction per owner; false when the owner already has one. */
    public boolean startSixfoldExtraction(UUID owner, SixfoldExtractionData data) {
        // putIfAbsent keeps the running extraction and discards the new data.
        if (sixfoldExtractions.putIfAbsent(owner, data) != null) return false;
        method_80();
        return true;
    }

    /** Only a running extraction is updated, so a finished one is never brought back. */
    public void updateSixfoldExtraction(UUID owner, SixfoldExtractionData data) {
        if (sixfoldExtractions.replace(owner, data) != null) method_80();
    }

    public void removeSixfoldExtraction(UUID owner) {
        if (sixfoldExtractions.remove(owner) != null) method_80();
    }

    /** A copy, so domains can be removed while it is iterated. */
    public Map<UUID, ShadowDomainData> shadowDomains() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(shadowDomains));
    }

    /** One domain per owner; false when the owner already has one. */
    public boolean startShadowDomain(ShadowDomainData domain) {
        // Keyed by the domain's own owner, matching removeShadowDomain's key.
        if (shadowDomains.putIfAbsent(domain.owner(), domain) != null) return false;
        method_80();
        return true;
    }

    public void removeShadowDomain(UUID owner) {
        if (shadowDomains.remove(owner) != null) method_80();
    }

    public SeasonSnapshot seasonSnapshot() {
        return season;
    }

    public void setSeason(SeasonSnapshot season) {
        this.season = season;
        method_80();
    }

    /** The element's line in /zalderex status, e.g. "water: generation=2, relics=active". */
    public String statusLine(Element element) {
        return element.method_15434() + ": generation=" + generation(element)
                + ", relics=" + (available(element) ? "active" : "destroyed");
    }

    private int generation(Element element) {
        return generations.getOrDefault(element, 0);
    }

    /**
     * Destruction covers the regular relics and the white relic fused from four of them, the same
     * items GemDestructionService purges.
     */
    private boolean available(Element element) {
        // Only the regular elements and SYMBIOSIS are affected; every other element stays
        // available after destruction.
        return !regularRelicsDestroyed || !(element.isRegularElement() || element == Element.SYMBIOSIS);
    }

    /**
     * Saved in string form; the constructor decodes these strings back and drops any that fail.
     */
    private Map<UUID, String> encodedExtractions() {
        Map<UUID, String> encoded = new LinkedHashMap<>();
        sixfoldExtractions.forEach((owner, data) -> encoded.put(owner, data.encode()));
        return encoded;
    }

    private Map<UUID, String> encodedDomains() {
        Map<UUID, String> encoded = new LinkedHashMap<>();
        shadowDomains.forEach((owner, data) -> encoded.put(owner, data.encode()));
        return encoded;
    }

    /** A map saved as a list of key and value pairs, since saved keys here are not all strings. */
    private static <K, V> Codec<Map<K, V>> mapOf(Codec<K> keyCodec, Codec<V> valueCodec) {
        Codec<Entry<K, V>> entry = RecordCodecBuilder.create(instance -> instance.group(
                keyCodec.fieldOf("key").forGetter(Entry<K, V>::key),
                valueCodec.fieldOf("value").forGetter(Entry<K, V>::value)
        ).apply(instance, Entry<K, V>::new));
        // On load, a later entry with a duplicate key overwrites an earlier one; LinkedHashMap
        // keeps the saved order.
        return entry.listOf().xmap(entries -> {
            Map<K, V> map = new LinkedHashMap<>();
            entries.forEach(e -> map.put(e.key(), e.value()));
            return map;
        }, map -> {
            List<Entry<K, V>> entries = new ArrayList<>();
            map.forEach((key, value) -> entries.add(new Entry<>(key, value)));
            return entries;
        });
    }

    /**
     * Only used inside mapOf's list codec.
     */
    private record Entry<K, V>(K key, V value) {
    }
}
