// Stand-in for Iris's CompositeRenderer: renderAll runs once a frame while Iris renders.
package net.irisshaders.iris.pipeline;

public final class CompositeRenderer {
    /**
     * Does nothing, unlike Iris, which draws the composite passes.
     */
    public void renderAll() {
    }
}
