// Stand-in for the item-owner context Minecraft 1.21.9+ passes to item model resolution (intermediary class_11566).
package net.minecraft;

public interface class_11566 {
}
