/*
 * Implements the Canvas2 drawing operations by passing each call straight to a native method, with
 * the value in field a as the first argument. The constructor calls native la first; every
 * override then hands a and its own arguments on unchanged. When finalized with a nonzero a, the
 * object goes to CallbackQueue.schedule instead of being handled here.
 */
package unnamed;

public class NativeRasterizer extends Canvas2 implements Visible {
    // Native handle; the native code accesses this field by name.
    protected long a;


    NativeRasterizer() {
        super();
        this.la();
    }

    private final native void a(long handle, int first, int second, int third);
    private final native void P(long handle, int first, int second, int third, int fourth, int fifth, int sixth);
    private final native void la();
    private final native void l(long handle, long other);
    private final native void m(long handle, int first);
    private final native void XA(long handle, int first, int second, int third, int[] data);
    private final native void FA(long handle, int first, int second, int third);
    private final native void za(long handle, int first);
    private final native void va(long handle, int first, int second, int third, int[] data);
    private final native void NA(long handle, int first);
    private final native void AA(long handle, boolean visible);
    private final native void J(long handle, int first);
    private final native void b(long handle, int first, int second, int third, int[] data);
    private final native void VA(long handle, int first);
    private final native void t(long handle, int first);
    private final native void u(long handle);
    private final native void w(long handle, int[] data);
    @Override
    final void drawSpan(int first, int second, int third, int[] data) {
        this.b(this.a, first, second, third, data);
    }
    @Override
    final void fillSpan(int first, int second, int third) {
        this.FA(this.a, first, second, third);
    }
    @Override
    final void setPalette(int[] data) {
        this.w(this.a, data);
    }
    @Override
    final void setAlpha(int first) {
        this.m(this.a, first);
    }
    @Override
    final void copyFrom(Canvas2 other) {
        // The cast requires other to be a NativeRasterizer; any other Canvas2 subclass throws
        // ClassCastException.
        this.l(this.a, ((NativeRasterizer) other).a);
    }
    @Override
    final Canvas2 copy() {
        // The new instance runs its own constructor, including la, before this one's state is
        // copied in through copyFrom.
        NativeRasterizer result = new NativeRasterizer();
        result.copyFrom(this);
        return result;
    }
    @Override
    final void setOffsetX(int first) {
        this.J(this.a, first);
    }
    @Override
    final void setOffsetY(int first) {
        this.t(this.a, first);
    }
    @Override
    final void setFlip(int first) {
        this.NA(this.a, first);
    }
    @Override
    final void flush() {
        // Passes only the handle, with no further arguments.
        this.u(this.a);
    }
    @Override
    final void blendPixel(int first, int second, int third) {
        this.a(this.a, first, second, third);
    }
    @Override
    final void drawRect(int first, int second, int third, int fourth, int fifth, int sixth) {
        this.P(this.a, first, second, third, fourth, fifth, sixth);
    }
    @Override
    final void setScale(int first) {
        this.VA(this.a, first);
    }
    @Override
    final void drawImage(int first, int second, int third, int[] data) {
        this.XA(this.a, first, second, third, data);
    }
    @Override
    final void setMode(int first) {
        this.za(this.a, first);
    }
    @Override
    final void drawMaskedImage(int first, int second, int third, int[] data) {
        this.va(this.a, first, second, third, data);
    }
    @Override
    public final void setVisible(boolean visible) {
        // The flag reaches native AA as a Java boolean, unconverted.
        this.AA(this.a, visible);
    }
    @Override
    protected final void finalize() {
        // A zero handle skips scheduling; otherwise this instance is queued with first argument 0.
        if(this.a != 0L) {
            CallbackQueue.schedule(0, this);
        }
    }
}
