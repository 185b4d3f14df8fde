/*
 * Wraps a native handle owned by a GlRenderer and returns it to that renderer when the Java object
 * is finalized. A static helper, drawTileRegion, paints a bordered rectangle into the per-row int
 * arrays of Texture1D.lookupTable. It clamps every edge first and then fills border rows, side
 * spans and the interior with plain span fills.
 */
package unnamed;

public class NativeResource {

    protected long handle;
    private GlRenderer owner;

    NativeResource(GlRenderer owner, long handle, ResourceCleaner[] cleaners) {
        this.handle = handle;
        this.owner = owner;
    }

    @Override
    protected final void finalize() throws Throwable {
        // finalize runs on the JVM's finalizer thread, so the handle is only passed to
        // owner.queueShaderDelete here, with type code 2. super.finalize runs after the counter is
        // bumped.
        this.owner.queueShaderDelete(2, this.handle);
        finalizeCount++;
        super.finalize();
    }
    static int renderCalls;
    static int finalizeCount;

    // Draws a rectangle with a border of the given width: the border rows first, then the side spans and the filled middle.
    static final void drawTileRegion(int bottom, int left, int borderColor, boolean valid, int top, int right, int borderWidth, int fillColor) {
        renderCalls++;
        if (!valid) {
            drawTileRegion(-88, 42, -92, false, 10, -20, -122, 93);

        }
        // Vertical edges are clamped with FrameTimer.tickCount and MathTables.hScale, horizontal
        // edges with PlayerEntity.frameCount and the threshold. By code, tickScale is the clamped
        // top, tileRight the clamped bottom, tileTop the clamped left and tileLeft the clamped
        // right.
        int tickScale   = Interpolator.clamp(FrameTimer.tickCount, MathTables.hScale, 929798380, top);
        int tileRight   = Interpolator.clamp(FrameTimer.tickCount, MathTables.hScale, 929798380, bottom);
        int tileTop     = Interpolator.clamp(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, 929798380, left);
        int tileLeft    = Interpolator.clamp(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, 929798380, right);
        int tileBottom  = Interpolator.clamp(FrameTimer.tickCount, MathTables.hScale, 929798380, top + borderWidth);
        int tileRadius  = Interpolator.clamp(FrameTimer.tickCount, MathTables.hScale, 929798380, bottom - borderWidth);
        int pixelToTile;
        int row;
        int innerRight;
        int col;
        // Top border rows run from top up to, but not including, top + borderWidth. With top 10,
        // bottom 50 and width 2 and no clamping, this fills rows 10 and 11, the next loop fills
        // rows 50 and 49, and the middle loop covers rows 12 to 48.
        for (row = tickScale; tileBottom > row; ++row) {
            SceneEntity2.fillArray(tileLeft, borderColor, tileTop, Texture1D.lookupTable[row], 0);
        }

        for (row = tileRight; row > tileRadius; --row) {
            SceneEntity2.fillArray(tileLeft, borderColor, tileTop, Texture1D.lookupTable[row], 0);
        }

        // These are the inner column bounds, left + borderWidth and right - borderWidth, clamped
        // like the outer ones.
        pixelToTile = Interpolator.clamp(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, 929798380, borderWidth + left);
        innerRight  = Interpolator.clamp(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, 929798380, -borderWidth + right);

        // Each middle row gets three spans: border from left to the inner left, fill up to the
        // inner right, then border again to right. fillArray takes the span end first and its
        // start third.
        for (col = tileBottom; col <= tileRadius; ++col) {
            int[] rowPixels = Texture1D.lookupTable[col];
            SceneEntity2.fillArray(pixelToTile, borderColor, tileTop, rowPixels, 0);
            SceneEntity2.fillArray(innerRight, fillColor, pixelToTile, rowPixels, 0);
            SceneEntity2.fillArray(tileLeft, borderColor, innerRight, rowPixels, 0);
        }

    }
}
