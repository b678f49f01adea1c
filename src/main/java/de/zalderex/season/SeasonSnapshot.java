/*
 * Immutable season number, phase and start game time, as stored in world state.
 */
package de.zalderex.season;

public record SeasonSnapshot(int number, SeasonPhase phase, long startedAtGameTime) {
}
