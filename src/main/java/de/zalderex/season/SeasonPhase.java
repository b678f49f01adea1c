/*
 * Lists a season's phases in order; byName matches a name ignoring case and returns ACTIVE for an
 * unknown or null name.
 */
package de.zalderex.season;

public enum SeasonPhase {
    PREPARATION,
    ACTIVE,
    FINALE,
    COMPLETE;

    public static SeasonPhase byName(String value) {
        for (SeasonPhase phase : values()) {
            if (phase.name().equalsIgnoreCase(value)) return phase;
        }
        return ACTIVE;
    }
}
