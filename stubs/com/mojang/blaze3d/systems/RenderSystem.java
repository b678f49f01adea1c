// Stand-in for Blaze3D's RenderSystem: the render thread is the thread that started the client.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static Thread renderThread;

    private RenderSystem() {
    }

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static void assertOnRenderThread() {
        if (renderThread != null && Thread.currentThread() != renderThread) throw new IllegalStateException("Rendersystem called from wrong thread");
    }
}
