/*
 * Wraps a native renderer identified by nativeHandle. Each package method passes that handle, plus
 * the nativeHandle or field a of its argument objects, to a private native method and returns its
 * result unchanged. The object keeps seven pairs of RendererState objects for copyState to reuse.
 * It binds to and releases from the calling thread through bindThread and unbindThread, and on
 * finalization hands itself to CallbackQueue if its handle is non-zero.
 */
package unnamed;

/**
 * Every operation forwards nativeHandle and casts its arguments to RendererState, NativeRasterizer
 * or NativeSceneRenderer. Any other implementation therefore fails with ClassCastException.
 */
public class NativeRenderer implements Visible {

    private NativeRenderer3D context;
    protected long nativeHandle;
    protected Runnable ownerThread;
    /**
     * Index slot - 1 in both arrays holds the pair for copyState slots 1 to 7; the pools are
     * filled once in the constructor and reused on every call.
     */
    private RendererState[] primaryStates = new RendererState[7];
    private RendererState[] secondaryStates = new RendererState[7];

    NativeRenderer(NativeRenderer3D context, int width, int height) {
        this.context = context;

        for (int index = 0; index < 7; index++) {
            secondaryStates[index] = new RendererState(this.context);
            primaryStates[index] = new RendererState(this.context);
        }

        // The native setup runs after the pools exist; nativeHandle still holds its default 0L
        // here, because nothing in the constructor assigns it first.
        HA(nativeHandle, context, width, height);
    }

    private final native void e(long handle, long state, int[] points, long transform);

    private final native void E(long handle, boolean visible);

    private final native void f(long handle, long state, long transform, int[] points, int offset, int count);

    private final native void H(long handle, long rasterizer, int x, int y);

    private final native void HA(long handle, RenderContext context, int width, int height);

    private final native void M(long handle);

    @Override
    protected final void finalize() {
        // A handle of 0 is skipped; otherwise the object goes to CallbackQueue.schedule rather
        // than being released inside finalize.
        if (nativeHandle != 0L) {
            CallbackQueue.schedule(0, this);
        }
    }

    private final native void W(long handle);

    final void bindThread() {
        // The calling thread is recorded before the native M call; unbindThread undoes this in
        // reverse order, clearing the thread and then calling W.
        ownerThread = Thread.currentThread();
        releaseHandle();
    }

    final void setOrigin(Rasterizer2 rasterizer, int i1, int i2) {
        H(nativeHandle, ((NativeSceneRenderer) rasterizer).nativeHandle, i1, i2);
    }

    // uses one of the seven pooled states for slots 1..7, otherwise a fresh one
    final RendererState copyState(RendererState source, byte slot, int flags, boolean update) {
        boolean pooled = false;
        RendererState primary;
        RendererState secondary;
        // Slot 3, for example, takes primaryStates[2] and secondaryStates[2]; slot 0 or 8 builds
        // one new state that serves as both primary and secondary.
        if (slot > 0 && slot <= 7) {
            primary = primaryStates[slot - 1];
            secondary = secondaryStates[slot - 1];
            pooled = true;
        } else {
            secondary = primary = new RendererState(context);
        }
        source.ZA(secondary, primary, flags, pooled, update);
        // These are copied after ZA so the result carries the source's flags and data whatever ZA
        // wrote. A pooled result is shared: the next call with the same slot overwrites it.
        secondary.renderFlags = source.renderFlags;
        secondary.renderData = source.renderData;
        return secondary;
    }

    final void loadGeometry(RenderContext renderContext, int[] xs, int[] ys, int[] zs, short[] indices, int count) {
        O(nativeHandle, renderContext, xs, ys, zs, indices, count);
    }

    final boolean hitTest(RendererState pass, int x, int y, Canvas2 transform, boolean exact, int limit) {
        return n(nativeHandle, ((RendererState) pass).nativeHandle, x, y, ((NativeRasterizer) transform).a, exact, limit);
    }

    final void setPosition(Rasterizer2 rasterizer, int x, int y, int z) {
        Z(nativeHandle, ((NativeSceneRenderer) rasterizer).nativeHandle, x, y, z);
    }

    private final void releaseHandle() {
        M(nativeHandle);
    }

    final void transformPoints(RendererState pass, Canvas2 transform, int[] points, int count) {
        UA(nativeHandle, ((RendererState) pass).nativeHandle, ((NativeRasterizer) transform).a, points, count);
    }

    final void transformPointRange(RendererState pass, Canvas2 transform, int[] points, int offset, int count) {
        f(nativeHandle, ((RendererState) pass).nativeHandle, ((NativeRasterizer) transform).a, points, offset, count);
    }

    final void mergeStates(RendererState first, RendererState second, int x, int y, int z, boolean blend) {
        r(nativeHandle, ((RendererState) first).nativeHandle, ((RendererState) second).nativeHandle, x, y, z, blend);
    }

    final boolean intersects(RendererState pass, int x, int y, Canvas2 transform, boolean exact) {
        return R(nativeHandle, ((RendererState) pass).nativeHandle, x, y, ((NativeRasterizer) transform).a, exact);
    }

    private final void releaseThread() {
        W(nativeHandle);
    }

    final void drawClipped(Rasterizer2 rasterizer, int x1, int y1, int x2, int y2, int z, int offset, int flags, boolean[][] visibility) {
        ta(nativeHandle, ((NativeSceneRenderer) rasterizer).nativeHandle, x1, y1, x2, y2, z, offset, flags, visibility);
    }

    final void unbindThread() {
        ownerThread = null;
        releaseThread();
    }

    final void projectPoints(RendererState pass, int[] points, Canvas2 transform) {
        e(nativeHandle, ((RendererState) pass).nativeHandle, points, ((NativeRasterizer) transform).a);
    }

    final void drawContext(RenderContext renderContext, int x, int y, int z, int width, int height, int depth, int flags) {
        na(nativeHandle, renderContext, x, y, z, width, height, depth, flags);
    }

    private final native boolean n(long handle, long state, int x, int y, long transform, boolean exact, int limit);

    private final native void na(long handle, RenderContext context, int x, int y, int z, int width, int height, int depth, int flags);

    private final native void O(long handle, RenderContext context, int[] xs, int[] ys, int[] zs, short[] indices, int count);

    private final native void r(long handle, long first, long second, int x, int y, int z, boolean blend);

    private final native boolean R(long handle, long state, int x, int y, long transform, boolean exact);

    private final native void ta(long handle, long rasterizer, int x1, int y1, int x2, int y2, int z, int offset, int flags,
            boolean[][] visibility);

    private final native void UA(long handle, long state, long transform, int[] points, int count);

    @Override
    public final void setVisible(boolean visible) {
        // Visibility goes straight to native E; nothing is stored on the Java side.
        E(nativeHandle, visible);
    }

    private final native void Z(long handle, long rasterizer, int x, int y, int z);
}
