// Stand-in for Minecraft's RegistryByteBuf (intermediary class_9129); nothing is sent over a network here.
package net.minecraft;

public final class class_9129 {
}
