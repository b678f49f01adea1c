// Stand-in for Minecraft's DataFixTypes (intermediary class_4284): saved data here is not upgraded.
package net.minecraft;

public enum class_4284 {
}
