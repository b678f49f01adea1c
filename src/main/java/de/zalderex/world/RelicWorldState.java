package de.zalderex.world;

import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.Element;
import de.zalderex.relic.ShadowDomainData;
import de.zalderex.relic.SixfoldExtractionData;
import de.zalderex.season.SeasonSnapshot;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The mod's persistent world state.
 */
public final class RelicWorldState extends class_18 {
    public static RelicWorldState get(MinecraftServer server) { throw new UnsupportedOperationException(); }
    public static void bindCarriedArtifact(class_3222 player, class_1799 stack, Element element) { throw new UnsupportedOperationException(); }
    public static void onRelicCrafted(class_3222 player, class_1799 stack, Element element) { throw new UnsupportedOperationException(); }
    public ShrineRecord shrine(Element element) { throw new UnsupportedOperationException(); }
    public void setShrine(Element element, ShrineRecord record) { throw new UnsupportedOperationException(); }
    public boolean isValid(ArtifactData artifact) { throw new UnsupportedOperationException(); }
    public class_1799 canonicalStack(Element element, class_3222 player) { throw new UnsupportedOperationException(); }
    public void bind(class_1799 stack, class_3222 player, Element element) { throw new UnsupportedOperationException(); }
    public class_1799 recover(Element element, class_3222 player) { throw new UnsupportedOperationException(); }
    public boolean issue(Element element, class_3222 player) { throw new UnsupportedOperationException(); }
    public void completeSymbiosis(class_3222 player) { throw new UnsupportedOperationException(); }
    public void splitReturnedSymbiosis(int count) { throw new UnsupportedOperationException(); }
    public int vaultCount(Element element) { throw new UnsupportedOperationException(); }
    public void depositToVault(Element element, int count) { throw new UnsupportedOperationException(); }
    public class_1799 claimFromVault(Element element, class_3222 player) { throw new UnsupportedOperationException(); }
    public long cooldownRemaining(class_3222 player, String key) { throw new UnsupportedOperationException(); }
    public boolean startCooldown(class_3222 player, String key, int seconds) { throw new UnsupportedOperationException(); }
    public boolean startRawCooldown(String key, long now, long ticks) { throw new UnsupportedOperationException(); }
    public boolean regularRelicsDestroyed() { throw new UnsupportedOperationException(); }
    public boolean destroyRegularRelicsForever() { throw new UnsupportedOperationException(); }
    public boolean claimChamberLoot(Element element, int wing, class_3222 player) { throw new UnsupportedOperationException(); }
    public boolean beginArenaReset(Element element) { throw new UnsupportedOperationException(); }
    public void setArenaResetCursor(Element element, int cursor) { throw new UnsupportedOperationException(); }
    public Map<Element, Integer> arenaResetSnapshot() { throw new UnsupportedOperationException(); }
    public void finishArenaReset(Element element) { throw new UnsupportedOperationException(); }
    public boolean arenaResetting(Element element) { throw new UnsupportedOperationException(); }
    public int arenaCycle(Element element) { throw new UnsupportedOperationException(); }
    public Map<UUID, SixfoldExtractionData> sixfoldExtractions() { throw new UnsupportedOperationException(); }
    public boolean startSixfoldExtraction(UUID owner, SixfoldExtractionData data) { throw new UnsupportedOperationException(); }
    public void updateSixfoldExtraction(UUID owner, SixfoldExtractionData data) { throw new UnsupportedOperationException(); }
    public void removeSixfoldExtraction(UUID owner) { throw new UnsupportedOperationException(); }
    public Map<UUID, ShadowDomainData> shadowDomains() { throw new UnsupportedOperationException(); }
    public boolean startShadowDomain(ShadowDomainData domain) { throw new UnsupportedOperationException(); }
    public void removeShadowDomain(UUID owner) { throw new UnsupportedOperationException(); }
    public SeasonSnapshot seasonSnapshot() { throw new UnsupportedOperationException(); }
    public void setSeason(SeasonSnapshot season) { throw new UnsupportedOperationException(); }
    public String statusLine(Element element) { throw new UnsupportedOperationException(); }
}
