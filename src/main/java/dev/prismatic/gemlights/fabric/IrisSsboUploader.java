package dev.prismatic.gemlights.fabric;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.prismatic.gemlights.internal.Std430LightEncoder;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.irisshaders.iris.api.v0.IrisApi;

import org.lwjgl.opengl.GL15C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.system.MemoryStack;

/**
 * Uploads the selected lights into the SSBO that is already bound at binding 8 while a shader pack
 * is in use. The workflow is:
 *
 * <ol>
 *   <li>Ask for the currently bound SSBO via {@code glGetIntegeri_v(GL_SHADER_STORAGE_BUFFER_BINDING, 8)}.</li>
 *   <li>Verify the bound buffer is exactly 512 bytes.</li>
 *   <li>Verify the buffer header carries our magic and schema on the first use of a buffer.</li>
 *   <li>Upload the 512-byte struct with one {@code glBufferSubData}.</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class IrisSsboUploader {
    @Environment(EnvType.CLIENT)
    public enum UploadResult {
        UPLOADED,
        NO_SHADERPACK,
        NO_BUFFER,
        FOREIGN_BUFFER,
        BAD_DATA
    }

    private static final int SHADER_STORAGE_BUFFER = 37074;
    private static final int SHADER_STORAGE_BUFFER_BINDING_INDEXED = 37075;
    private static final int BUFFER_SIZE_PARAM = 34660;
    private static final int ALLOCATED_BLOCK_INDEX = 8;

    /**
     * Id of the buffer whose header already passed the check; 0 means none, so the next upload
     * reads the header again. Every failure path resets it.
     */
    private static int validatedBuffer = 0;

    private IrisSsboUploader() {}

    public static UploadResult upload(ByteBuffer buffer) {
        RenderSystem.assertOnRenderThread();
        // The shader struct is exactly 512 bytes, counted from the buffer's position, so any other
        // remaining size is rejected before any GL call.
        if (buffer == null || buffer.remaining() != Std430LightEncoder.BUFFER_BYTES) {
            return UploadResult.BAD_DATA;
        }
        if (!IrisApi.getInstance().isShaderPackInUse()) {
            validatedBuffer = 0;
            return UploadResult.NO_SHADERPACK;
        }

        int bufferId = GL30C.glGetIntegeri(SHADER_STORAGE_BUFFER_BINDING_INDEXED, ALLOCATED_BLOCK_INDEX);
        if (bufferId == 0) {
            validatedBuffer = 0;
            return UploadResult.NO_BUFFER;
        }

        int previouslyBound = GL15C.glGetInteger(SHADER_STORAGE_BUFFER_BINDING_INDEXED);
        GL15C.glBindBuffer(SHADER_STORAGE_BUFFER, bufferId);
        try {
            int size = GL15C.glGetBufferParameteri(SHADER_STORAGE_BUFFER, BUFFER_SIZE_PARAM);
            if (size != Std430LightEncoder.BUFFER_BYTES) {
                validatedBuffer = 0;
                return UploadResult.FOREIGN_BUFFER;
            }
            // The header is read back only when the bound id differs from the last validated one,
            // so later frames skip the readback. After the first upload the header holds the
            // encoder's own magic and schema.
            if (bufferId != validatedBuffer && !hasProtocolHeader()) {
                validatedBuffer = 0;
                return UploadResult.FOREIGN_BUFFER;
            }
            validatedBuffer = bufferId;
            GL15C.glBufferSubData(SHADER_STORAGE_BUFFER, 0L, buffer);
            return UploadResult.UPLOADED;
        } finally {
            GL15C.glBindBuffer(SHADER_STORAGE_BUFFER, previouslyBound);
        }
    }

    /**
     * Call this after a shader reload, because a new buffer can reuse the same id and would
     * otherwise skip the header check.
     */
    public static void invalidateAfterShaderReload() {
        validatedBuffer = 0;
    }

    private static boolean hasProtocolHeader() {
        // One-time ownership check: the buffer must start with our magic followed by schema 1.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer header = stack.mallocInt(4);
            GL15C.glGetBufferSubData(SHADER_STORAGE_BUFFER, 0L, header);
            // Four ints (16 bytes) are read back, but only the magic and schema are compared.
            return header.get(0) == Std430LightEncoder.MAGIC
                    && header.get(1) == Std430LightEncoder.SCHEMA;
        }
    }
}
