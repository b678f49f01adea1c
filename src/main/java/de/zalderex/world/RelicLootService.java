package de.zalderex.world;

/**
 * Hands the server's death and item events to the relic services.
 */
public final class RelicLootService {
    private RelicLootService() {
    }

    public static void initialize() {
    }
}
