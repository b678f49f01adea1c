/*
 * Relic elements, each with a fixed RGB color and grouped by predicates. Primal are water, fire,
 * air and stone, and regular adds amber and shadow. Legacy is lightning, time and creation, and
 * ascendant adds shadow to those. Only SYMBIOSIS is not a base element.
 */
package de.zalderex.relic;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.class_3542;

public enum Element implements class_3542 {
    WATER(0x2677FF),
    FIRE(0xFF3B24),
    AIR(0xBDEFFF),
    STONE(0x756354),
    LIGHTNING(0xFFD83D),
    TIME(0x8A55FF),
    SHADOW(0x16131F),
    CREATION(0xFF3FD1),
    AMBER(0xFFA31A),
    SYMBIOSIS(0xFFFFFF);

    public static final Codec<Element> CODEC = class_3542.method_28140(Element::values);

    private final int color;

    Element(int color) {
        this.color = color;
    }

    public int color() {
        return color;
    }

    public boolean isBaseElement() {
        return this != SYMBIOSIS;
    }

    public boolean isRegularElement() {
        return isPrimalElement() || this == AMBER || this == SHADOW;
    }

    public boolean isLegacyElement() {
        return this == LIGHTNING || this == TIME || this == CREATION;
    }

    public boolean isPrimalElement() {
        return this == WATER || this == FIRE || this == AIR || this == STONE;
    }

    public boolean isAscendantElement() {
        return this == LIGHTNING || this == TIME || this == SHADOW || this == CREATION;
    }

    /**
     * Steps through water, fire, air and stone in order; STONE and every non-primal element map
     * back to WATER.
     */
    public Element nextBase() {
        return switch (this) {
            case WATER -> FIRE;
            case FIRE -> AIR;
            case AIR -> STONE;
            case STONE, LIGHTNING, TIME, SHADOW, CREATION, AMBER, SYMBIOSIS -> WATER;
        };
    }

    @Override
    public String method_15434() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Case-insensitive match on the lowercase id, so "Fire" and "FIRE" both give FIRE; an unknown
     * name throws IllegalArgumentException instead of returning null.
     */
    public static Element byName(String name) {
        for (Element element : values()) {
            if (element.method_15434().equalsIgnoreCase(name)) {
                return element;
            }
        }
        throw new IllegalArgumentException("Unknown element: " + name);
    }
}
