// Stand-in for the Minecraft client's launcher (net.minecraft.client.main.Main), with what Fabric
// Loader does around it: the mods' main and client entrypoints run, the client resources are
// reloaded through the registered reloaders, and a client world with a local player is rendered for
// a number of frames. Each frame starts the world render (Fabric's WorldRenderEvents.START_MAIN),
// lets Iris run its composite pass when the Iris stand-in is installed (--iris), draws the held
// items and the HUD, and prints what it did. Options: --frames N, --iris, --hold <item id>,
// --effect <effect id>.
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.irisshaders.iris.pipeline.CompositeRenderer;
import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_10712;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_9779;

public final class Main {
    /** The packed light an item is drawn with where the world gives no extra light. */
    public static final int WORLD_LIGHT = 0x00A000A0;
    private static boolean initialized;

    private Main() {
    }

    public static void main(String[] args) {
        List<String> options = List.of(args);
        if (options.contains("--iris")) System.setProperty("fabric.extraMods", "iris");
        if (System.getProperty("fabric.gameDir") == null) System.setProperty("fabric.gameDir", "run");
        class_310 client = start();
        String held = option(options, "--hold", null);
        if (held != null) client.field_1724.method_6122(class_1268.field_5808, new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654(held))));
        String effect = option(options, "--effect", null);
        if (effect != null) client.field_1724.method_6092(new class_1293(class_7923.field_41174.entryOf(class_7923.field_41174.method_63535(class_2960.method_60654(effect))), 600));
        int frames = Integer.parseInt(option(options, "--frames", "3"));
        for (int frame = 1; frame <= frames; frame++) {
            // Partial tick is fixed at 1 here; in the game it varies from 0 to 1 between frames.
            Frame done = renderFrame(client, 1.0F);
            System.out.println("frame " + frame + ": held item drawn with light 0x" + String.format("%08X", done.heldLight())
                    + ", HUD " + done.hudFills() + (done.irisPass() ? ", Iris composite pass run" : ""));
        }
        class_1799 stack = client.field_1724.method_6047();
        if (!stack.method_7960()) for (String line : tooltip(stack)) System.out.println("tooltip: " + line);
    }

    /** Runs the mods' initialisation and client entrypoints, reloads the client resources and opens a client world with a local player. */
    public static synchronized class_310 start() {
        RenderSystem.initRenderThread();
        if (!initialized) {
            initialized = true;
            net.minecraft.server.Main.initialize();
            for (ClientModInitializer initializer : FabricLoaderImpl.INSTANCE.getEntrypoints("client", ClientModInitializer.class)) initializer.onInitializeClient();
        }
        reloadResources();
        class_310 client = new class_310();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        client.field_1724.method_5814(0.5, 64.0, 0.5);
        client.field_1687.method_8649(client.field_1724);
        client.field_1773 = new class_757();
        client.field_1773.method_19418().setPosition(client.field_1724.method_33571());
        return client;
    }

    /** Runs every registered client resource reloader over the mods' assets on the class path. */
    public static void reloadResources() {
        Map<class_2960, class_3298> resources = new LinkedHashMap<>();
        for (var mod : FabricLoaderImpl.INSTANCE.mods()) {
            String namespace = mod.get("id").getAsString();
            String root = "assets/" + namespace + "/";
            FabricLoaderImpl.readResources(root.substring(0, root.length() - 1)).forEach((path, text) ->
                    resources.put(class_2960.method_60655(namespace, path.substring(root.length())), new class_3298(text)));
        }
        class_3302.class_11558 state = new class_3302.class_11558(new class_3300(resources));
        for (class_3302 reloader : ResourceLoader.get(class_3264.field_14188).reloaders().values()) reloader.reload(state);
    }

    public record Frame(int heldLight, int hudFills, boolean irisPass) {
    }

    /** One frame: the world render starts, Iris's composite pass (when installed), the held item, then the HUD. */
    public static Frame renderFrame(class_310 client, float partialTick) {
        class_9779 ticks = new class_9779(partialTick);
        WorldRenderEvents.START_MAIN.invoker().startMain(() -> ticks);
        boolean iris = FabricLoaderImpl.INSTANCE.isModLoaded("iris");
        if (iris) new CompositeRenderer().renderAll();
        int light = drawItem(client, client.field_1724.method_6047());
        // The game sizes the HUD to the window and GUI scale; here it is always 427 by 240.
        class_332 hud = new class_332(427, 240);
        for (Map.Entry<class_2960, HudElement> element : HudElementRegistry.elements()) element.getValue().render(hud, ticks);
        return new Frame(light, hud.fills().size(), iris);
    }

    /** Resolves the stack's render state and draws it with the world's light; returns the light it was drawn with. */
    public static int drawItem(class_310 client, class_1799 stack) {
        class_10444 state = new class_10444();
        new class_10442().method_65598(state, stack, class_811.field_4320, client.field_1687, null, 0);
        state.method_65604(WORLD_LIGHT, 0);
        return state.drawnLight();
    }

    /** The lines a stack's tooltip shows: its name, then what the item adds. */
    public static List<String> tooltip(class_1799 stack) {
        List<String> lines = new ArrayList<>();
        lines.add(class_2561.method_43471(stack.method_7909().translationKey()).getString());
        stack.method_7909().method_67187(stack, class_1792.class_9635.field_51353, class_10712.DEFAULT, text -> lines.add(text.getString()), class_1836.field_41070);
        return lines;
    }

    private static String option(List<String> options, String name, String fallback) {
        int index = options.indexOf(name);
        return index >= 0 && index + 1 < options.size() ? options.get(index + 1) : fallback;
    }
}
