// Stand-in for Minecraft's TestContext (intermediary class_4516): the level a game test runs in,
// mock players, assertions and completion.
package net.minecraft;

import java.util.UUID;

public final class class_4516 {
    private final class_3218 level;
    private boolean complete;

    public class_4516(class_3218 level) {
        this.level = level;
    }

    public class_3218 method_35943() {
        return level;
    }

    /** A creative-mode player in the test's level, not connected to the player list. */
    public class_3222 method_51891() {
        class_3222 player = new class_3222(level.method_8503(), level, "test-mock-player-" + UUID.randomUUID().toString().substring(0, 8));
        player.method_31549().field_7477 = true;
        level.method_8649(player);
        return player;
    }

    public void method_75529(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }

    public void method_36036() {
        complete = true;
    }

    public boolean isComplete() {
        return complete;
    }
}
