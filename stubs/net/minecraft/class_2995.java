// Stand-in for Minecraft's ServerScoreboard (intermediary class_2995): the server's one scoreboard,
// shared by its levels.
package net.minecraft;

public class class_2995 extends class_269 {
}
