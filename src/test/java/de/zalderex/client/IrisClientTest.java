package de.zalderex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalderex.registry.ModItems;

import dev.prismatic.gemlights.api.GemLights;
import dev.prismatic.gemlights.fabric.IrisSsboUploader;
import dev.prismatic.gemlights.fabric12111.Fabric12111Adapter;

import java.util.ArrayList;
import java.util.List;

import net.irisshaders.iris.pipeline.CompositeRenderer;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** Per-frame gem lights with the Iris stand-in installed (surefire runs this class in its own JVM with fabric.extraMods=iris). */
class IrisClientTest {
    @Test
    void eachFrameRunsFromIrisCompositePassThroughTheBackendToTheUploader() {
        class_310 client = Main.start();
        List<Long> frames = new ArrayList<>();
        GemLights.registerProvider("test:iris_frames", (frame, collector) -> frames.add(frame.frameId()));
        client.field_1724.method_6122(class_1268.field_5808, new class_1799(ModItems.FIRE_RELIC));
        Main.renderFrame(client, 0.5F);
        // Nothing was uploaded (no shader pack), so a second composite pass in the same frame tries again.
        new CompositeRenderer().renderAll();
        Main.renderFrame(client, 0.5F);
        // The two rendered frames plus the retried composite pass give three provider calls.
        assertEquals(3, frames.size());
        // Called directly with no shader pack loaded, the adapter reports NO_SHADERPACK.
        assertEquals(IrisSsboUploader.UploadResult.NO_SHADERPACK, Fabric12111Adapter.renderFrame(client, 0.0, 1.0F));
    }
}
