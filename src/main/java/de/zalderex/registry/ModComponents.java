/*
 * Registers eleven data components when the class initializes, each under a mod id in the
 * field_49658 registry. Each is built with the same chain: a codec for its value type, then
 * method_59871 and method_57880. The public fields are the handles other code uses for these
 * components, and initialize only exists to force this class to load.
 */
package de.zalderex.registry;

import com.mojang.serialization.Codec;

import de.zalderex.ZalderexMod;
import de.zalderex.relic.AmberMode;
import de.zalderex.relic.ArmorRelicSocket;
import de.zalderex.relic.ArtifactData;
import de.zalderex.relic.CapturedMobPower;
import de.zalderex.relic.DualRelicData;
import de.zalderex.relic.Element;
import de.zalderex.relic.SixfoldRelicData;

import net.minecraft.class_2378;
import net.minecraft.class_7923;
import net.minecraft.class_9331;

public final class ModComponents {
    /**
     * The string given to ZalderexMod.id is the registered name, so renaming it changes the id
     * this component is registered and looked up under.
     */
    public static final class_9331<ArtifactData> ARTIFACT = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("artifact"),
            class_9331.<ArtifactData>method_57873()
                    .method_57881(ArtifactData.CODEC)
                    .method_59871()
                    .method_57880());

    /**
     * ARMOR_ATTUNEMENT, SELECTED_MODE and ACTIVE_RELIC_ELEMENT all hold an Element with the same
     * Element.CODEC, so only their ids and field names tell them apart. Reading the wrong field
     * compiles fine and returns unrelated data.
     */
    public static final class_9331<Element> ARMOR_ATTUNEMENT = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("armor_attunement"),
            class_9331.<Element>method_57873()
                    .method_57881(Element.CODEC)
                    .method_59871()
                    .method_57880());

    public static final class_9331<Element> SELECTED_MODE = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("selected_mode"),
            class_9331.<Element>method_57873()
                    .method_57881(Element.CODEC)
                    .method_59871()
                    .method_57880());

    /**
     * This uses the codec defined on ArmorRelicSocket itself, so any change to that codec changes
     * how values of this component encode and decode.
     */
    public static final class_9331<ArmorRelicSocket> ARMOR_RELIC_SOCKET = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("armor_relic_socket"),
            class_9331.<ArmorRelicSocket>method_57873()
                    .method_57881(ArmorRelicSocket.CODEC)
                    .method_59871()
                    .method_57880());

    public static final class_9331<Element> ACTIVE_RELIC_ELEMENT = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("active_relic_element"),
            class_9331.<Element>method_57873()
                    .method_57881(Element.CODEC)
                    .method_59871()
                    .method_57880());

    /**
     * DUAL_RELIC and SIXFOLD_RELIC each take their codec from their own data class, so their
     * encoded shape is defined there, not here.
     */
    public static final class_9331<DualRelicData> DUAL_RELIC = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("dual_relic"),
            class_9331.<DualRelicData>method_57873()
                    .method_57881(DualRelicData.CODEC)
                    .method_59871()
                    .method_57880());

    /**
     * AMBER_MODE stores an AmberMode through AmberMode.CODEC, separate from the Element-typed
     * components.
     */
    public static final class_9331<AmberMode> AMBER_MODE = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("amber_mode"),
            class_9331.<AmberMode>method_57873()
                    .method_57881(AmberMode.CODEC)
                    .method_59871()
                    .method_57880());

    public static final class_9331<CapturedMobPower> CAPTURED_MOB_POWER = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("captured_mob_power"),
            class_9331.<CapturedMobPower>method_57873()
                    .method_57881(CapturedMobPower.CODEC)
                    .method_59871()
                    .method_57880());

    public static final class_9331<SixfoldRelicData> SIXFOLD_RELIC = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("sixfold_relic"),
            class_9331.<SixfoldRelicData>method_57873()
                    .method_57881(SixfoldRelicData.CODEC)
                    .method_59871()
                    .method_57880());

    /**
     * The plain values here and below use the library codecs Codec.BOOL and Codec.LONG instead of
     * a project codec.
     */
    public static final class_9331<Boolean> DESTROYER_ARMED = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("destroyer_armed"),
            class_9331.<Boolean>method_57873()
                    .method_57881(Codec.BOOL)
                    .method_59871()
                    .method_57880());

    public static final class_9331<Long> DESTROYER_CONFIRM_UNTIL = class_2378.method_10230(
            class_7923.field_49658,
            ZalderexMod.id("destroyer_confirm_until"),
            class_9331.<Long>method_57873()
                    .method_57881(Codec.LONG)
                    .method_59871()
                    .method_57880());

    /**
     * The private constructor keeps the class a pure holder of static handles.
     */
    private ModComponents() {
    }

    public static void initialize() {
        // See ModBlocks.initialize().
    }
}
