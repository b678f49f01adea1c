/*
 * Encodes records to JSON with JsonOps through each record's CODEC and decodes them back,
 * expecting an equal record. It also decodes hand-written JSON to check which fields are required,
 * which get defaults, and which values are refused.
 */
package de.zalderex.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.Element;

import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The mod's saved records survive an encode and decode, and older saves take the defaults. */
class CodecRoundTripTest {
    @Test
    void shrineRecordRoundTripsAllSixteenFields() {
        // Every field holds a value different from its default, so a field the codec dropped would
        // show up as a default after decoding.
        ShrineRecord record = new ShrineRecord("minecraft:the_nether", 123456789L, true, true, true, 2, 7, 900L, 3,
                true, true, 42L, 4, 2, 1, 5);
        JsonElement json = ShrineRecord.CODEC.encodeStart(JsonOps.INSTANCE, record).getOrThrow();
        assertEquals(record, ShrineRecord.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow());
    }

    @Test
    void shrineRecordWithOnlyDimensionAndPositionTakesDefaults() {
        JsonElement json = JsonParser.parseString("{\"dimension\":\"minecraft:overworld\",\"position\":5}");
        // With only dimension and position given, the flags decode as false and most numbers as 0,
        // but one field defaults to 1 and another to -1.
        assertEquals(new ShrineRecord("minecraft:overworld", 5L, false, false, false, 0, 0, 0L, 1, false, false, 0L, 0, 0, -1, 0),
                ShrineRecord.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow());
        // The dimension field is required; leaving it out is a decode error rather than a default.
        assertTrue(ShrineRecord.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"position\":5}")).isError());
    }

    @Test
    void artifactDataKeepsItsOwnerAndDefaultsAMissingGeneration() {
        ArtifactData owned = new ArtifactData(Element.AMBER, 3, Optional.of(UUID.randomUUID()));
        JsonElement json = ArtifactData.CODEC.encodeStart(JsonOps.INSTANCE, owned).getOrThrow();
        assertEquals(owned, ArtifactData.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow());
        // Without a generation the decoded relic has generation -1 and no owner, the same unbound
        // form that RelicWorldState.isValid refuses.
        ArtifactData fresh = ArtifactData.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"element\":\"water\"}")).getOrThrow();
        assertEquals(new ArtifactData(Element.WATER, -1, Optional.empty()), fresh);
        // An element name that no Element has makes the decode fail.
        assertFalse(ArtifactData.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"element\":\"plasma\"}")).isSuccess());
    }
}
