// Stand-in for Minecraft 1.21.5+'s TooltipDisplayComponent (intermediary class_10712).
package net.minecraft;

/**
 * Minecraft's record also holds the set of hidden components.
 */
public record class_10712(boolean hideTooltip) {
    public static final class_10712 DEFAULT = new class_10712(false);
}
