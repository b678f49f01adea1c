/*
 * Holds the saved state of one shrine as an immutable record and moves it between states, with
 * each transition returning a new copy. It tracks placement, the wave cycle (phase, progress, next
 * wave tick, guardian flag), unlock and completion, plus chamber data: a seed, room and vault
 * values, the active room and the wave. The codec reads and writes this state for persistence.
 * Every transition except finish, withPlacement, withLayoutVersion and withChamberSeed sets
 * completed back to false.
 */
package de.zalderex.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record ShrineRecord(String dimension, long position, boolean placed, boolean completed, boolean active, int phase, int progress, long nextWaveTick, int layoutVersion, boolean guardianSpawned, boolean unlocked, long chamberSeed, int completedRooms, int openedVaults, int activeRoom, int chamberWave) {
    /**
     * Only dimension and position are required. Every other field is optional and falls back to
     * its default, so older data missing newer keys still decodes. layout_version defaults to 1,
     * while the placed factories default to 3. The group order must match the record's component
     * order, because apply passes the values straight to the canonical constructor.
     */
    public static final Codec<ShrineRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(Codec.STRING.fieldOf("dimension").forGetter(ShrineRecord::dimension), Codec.LONG.fieldOf("position").forGetter(ShrineRecord::position), Codec.BOOL.optionalFieldOf("placed", false).forGetter(ShrineRecord::placed), Codec.BOOL.optionalFieldOf("completed", false).forGetter(ShrineRecord::completed), Codec.BOOL.optionalFieldOf("active", false).forGetter(ShrineRecord::active), Codec.INT.optionalFieldOf("phase", 0).forGetter(ShrineRecord::phase), Codec.INT.optionalFieldOf("progress", 0).forGetter(ShrineRecord::progress), Codec.LONG.optionalFieldOf("next_wave_tick", 0L).forGetter(ShrineRecord::nextWaveTick), Codec.INT.optionalFieldOf("layout_version", 1).forGetter(ShrineRecord::layoutVersion), Codec.BOOL.optionalFieldOf("guardian_spawned", false).forGetter(ShrineRecord::guardianSpawned), Codec.BOOL.optionalFieldOf("unlocked", false).forGetter(ShrineRecord::unlocked), Codec.LONG.optionalFieldOf("chamber_seed", 0L).forGetter(ShrineRecord::chamberSeed), Codec.INT.optionalFieldOf("completed_rooms", 0).forGetter(ShrineRecord::completedRooms), Codec.INT.optionalFieldOf("opened_vaults", 0).forGetter(ShrineRecord::openedVaults), Codec.INT.optionalFieldOf("active_room", -1).forGetter(ShrineRecord::activeRoom), Codec.INT.optionalFieldOf("chamber_wave", 0).forGetter(ShrineRecord::chamberWave)).apply(instance, ShrineRecord::new));

    /**
     * Uses layout version 3.
     */
    public static ShrineRecord placed(String dimensionId, long pos) {
        return ShrineRecord.placed(dimensionId, pos, 3);
    }

    /**
     * Builds a fresh placement with every progress field zeroed, the chamber seed at 0 and
     * activeRoom at -1, which matches the codec default.
     */
    public static ShrineRecord placed(String dimensionId, long pos, int layoutVersion) {
        return new ShrineRecord(dimensionId, pos, true, false, false, 0, 0, 0L, layoutVersion, false, false, 0L, 0, 0, -1, 0);
    }

    /**
     * Like the placed factory, this uses layout version 3.
     */
    public ShrineRecord withPlacement(String dimensionId, long pos) {
        return this.withPlacement(dimensionId, pos, 3);
    }

    /**
     * Re-places an existing shrine. It keeps the completed flag, the chamber seed, completedRooms
     * and openedVaults, and resets the wave cycle, the unlock and guardian flags, activeRoom to -1
     * and chamberWave to 0.
     */
    public ShrineRecord withPlacement(String dimensionId, long pos, int newLayoutVersion) {
        return new ShrineRecord(dimensionId, pos, true, this.completed, false, 0, 0, 0L, newLayoutVersion, false, false, this.chamberSeed, this.completedRooms, this.openedVaults, -1, 0);
    }

    /**
     * Begins the wave cycle: active becomes true and phase, progress and the guardian flag are
     * reset. The chamber room and wave carry over.
     */
    public ShrineRecord start(long nextTick) {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, true, 0, 0, nextTick, this.layoutVersion, false, false, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * guardianSpawned survives only when the phase is unchanged. For example, with phase 2 and the
     * guardian spawned, advance(2, …) keeps the flag, but advance(3, …) clears it.
     */
    public ShrineRecord advance(int newPhase, int newProgress, long nextTick) {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, true, newPhase, newProgress, nextTick, this.layoutVersion, newPhase == this.phase && this.guardianSpawned, false, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * Keeps the current phase and guardian flag and changes only the progress and the next wave
     * tick.
     */
    public ShrineRecord withProgress(int newProgress, long nextTick) {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, true, this.phase, newProgress, nextTick, this.layoutVersion, this.guardianSpawned, false, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * Marks the guardian as spawned and the shrine as active, leaving the phase, progress and tick
     * as they are.
     */
    public ShrineRecord withGuardian() {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, true, this.phase, this.progress, this.nextWaveTick, this.layoutVersion, true, false, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * Unlike advance, this always clears guardianSpawned, even when the phase does not change.
     */
    public ShrineRecord waiting(int newPhase, int newProgress, long nextTick) {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, true, newPhase, newProgress, nextTick, this.layoutVersion, false, false, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * Builds exactly the same record as withGuardian.
     */
    public ShrineRecord waveStarted() {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, true, this.phase, this.progress, this.nextWaveTick, this.layoutVersion, true, false, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * Ends the active cycle at the given phase. It sets unlocked and guardianSpawned to true,
     * clears active and sets the next wave tick to 0.
     */
    public ShrineRecord unlockAtPhase(int finalPhase) {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, false, finalPhase, this.progress, 0L, this.layoutVersion, true, true, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * Same as unlockAtPhase(3).
     */
    public ShrineRecord unlock() {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, false, 3, this.progress, 0L, this.layoutVersion, true, true, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * Changes only the layout version. All flags and counters are kept.
     */
    public ShrineRecord withLayoutVersion(int version) {
        return new ShrineRecord(this.dimension, this.position, this.placed, this.completed, this.active, this.phase, this.progress, this.nextWaveTick, version, this.guardianSpawned, this.unlocked, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * Sets completed to true, phase to 4 and active, unlocked and the tick to their cleared
     * values. The guardian flag and the chamber data are kept.
     */
    public ShrineRecord finish() {
        return new ShrineRecord(this.dimension, this.position, this.placed, true, false, 4, this.progress, 0L, this.layoutVersion, this.guardianSpawned, false, this.chamberSeed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    public ShrineRecord withChamberSeed(long seed) {
        return new ShrineRecord(this.dimension, this.position, this.placed, this.completed, this.active, this.phase, this.progress, this.nextWaveTick, this.layoutVersion, this.guardianSpawned, this.unlocked, seed, this.completedRooms, this.openedVaults, this.activeRoom, this.chamberWave);
    }

    /**
     * Records which room and wave are running and marks the guardian as spawned, without touching
     * the next wave tick.
     */
    public ShrineRecord chamberWaveStarted(int room, int wave) {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, true, this.phase, this.progress, this.nextWaveTick, this.layoutVersion, true, false, this.chamberSeed, this.completedRooms, this.openedVaults, room, wave);
    }

    /**
     * The roomMask and vaultMask values replace completedRooms and openedVaults outright rather
     * than being merged, so callers must pass the full updated values. This also clears the
     * guardian flag.
     */
    public ShrineRecord chamberWaiting(int roomMask, int vaultMask, int room, int wave, long nextTick) {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, true, this.phase, this.progress, nextTick, this.layoutVersion, false, false, this.chamberSeed, roomMask, vaultMask, room, wave);
    }

    /**
     * Sets unlocked to true, active to false, activeRoom to 12, chamberWave to 0 and the tick to
     * 0, storing the given room and vault values as they are.
     */
    public ShrineRecord chamberUnlocked(int roomMask, int vaultMask) {
        return new ShrineRecord(this.dimension, this.position, this.placed, false, false, this.phase, this.progress, 0L, this.layoutVersion, false, true, this.chamberSeed, roomMask, vaultMask, 12, 0);
    }
}
