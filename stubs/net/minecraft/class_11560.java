// Stand-in for Minecraft 1.21.9+'s player name-and-id entry (intermediary class_11560).
package net.minecraft;

import java.util.UUID;

public record class_11560(UUID comp_4422, String comp_4423) {
}
