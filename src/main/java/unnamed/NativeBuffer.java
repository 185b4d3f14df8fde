/*
 * Wraps a native object behind a long handle: the constructor passes the renderer, source, size
 * and both int arrays straight to a native method, setVisible forwards to native code, and
 * finalization queues the object on CallbackQueue only while handle is non-zero.
 */
package unnamed;

public class NativeBuffer extends BitFlagBase implements Visible {
    protected long handle;

    NativeBuffer(NativeRenderer3D renderer, NativeSource source, int width, int height, int[] buf1, int[] buf2) {
        this.ma(renderer, source, width, height, buf1, buf2);
    }

    @Override
    protected final void finalize() {
        if (this.handle != 0L) {
            CallbackQueue.schedule(0, this);
        }
    }

    private final native void ma(NativeRenderer3D renderer, NativeSource source, int width, int height, int[] buf1, int[] buf2);

    @Override public final void setVisible(boolean visible) { this.w(visible); }
    public final native void w(boolean visible);
}
