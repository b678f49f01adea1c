// Stand-in for Minecraft's LodestoneTrackerComponent (intermediary class_9291).
package net.minecraft;

import java.util.Optional;

public record class_9291(Optional<class_4208> comp_2402, boolean comp_2403) {
}
