/*
 * Forwards tile and overlay draw requests to native code together with three handles: the scene
 * host's native handle, the raster's native pointer and the target's handle. renderTile calls X
 * and renderOverlay calls Z; all other arguments pass through unchanged.
 */
package unnamed;

public class NativeDrawQueue implements TileRenderer4 {

    protected NativeRaster renderState;

    private long nativeHandle = 0L;

    protected NativeHandle target;

    /**
     * The host's handle is copied once here, while renderState.nativePointer and target.handle are
     * read again on every draw call.
     */
    NativeDrawQueue(NativeRenderer3D sceneHost, NativeRaster state, NativeHandle target) {
        this.nativeHandle = sceneHost.nativeHandle;
        this.renderState = state;
        this.target = target;
    }

    @Override
    public final void renderTile(int plane, int groundX, int groundY, int tileX, int tileY, int sizeX, boolean shadow, boolean blend) {
        this.X(this.nativeHandle, this.renderState.nativePointer, this.target.handle, plane, groundX, groundY, tileX, tileY, sizeX, shadow, blend);
    }

    @Override
    public final void renderOverlay(int plane, int groundX, int groundY, int tileX, int tileY, int sizeX, boolean shadow, boolean blend) {
        this.Z(this.nativeHandle, this.renderState.nativePointer, this.target.handle, plane, groundX, groundY, tileX, tileY, sizeX, shadow, blend);
    }

    private final native void X(long surface, long texture, long height, int plane, int groundX, int groundY, int tileX, int tileY, int sizeX, boolean shadow, boolean blend);

    private final native void Z(long surface, long texture, long height, int plane, int groundX, int groundY, int tileX, int tileY, int sizeX, boolean shadow, boolean blend);
}
