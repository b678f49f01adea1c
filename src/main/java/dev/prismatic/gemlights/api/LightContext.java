package dev.prismatic.gemlights.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Item state in which a configured light is valid. */
@Environment(EnvType.CLIENT)
public enum LightContext {
    /**
     * CUSTOM is one of the contexts a light can be registered for.
     */
    MAIN_HAND, OFF_HAND, DROPPED, HEAD, CHEST, LEGS, FEET, CUSTOM
}
