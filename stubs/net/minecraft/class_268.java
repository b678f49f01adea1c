// Stand-in for Minecraft's Team (intermediary class_268): a team of a scoreboard, the same team
// only to itself.
package net.minecraft;

public class class_268 {
    /**
     * Scoreboard and name are dropped, unlike vanilla, which keeps both.
     */
    public class_268(class_269 scoreboard, String name) {
    }
}
