/*
 * Wraps a raster whose pixels and drawing live in native code. Each constructor hands its
 * arguments to one of four native initializers. Each overridden drawing, query or visibility
 * method forwards nativePointer plus its own arguments to a private native method, so no pixel
 * data or size is kept on the Java side. finalize passes objects with a non-zero pointer to
 * CallbackQueue rather than releasing anything itself.
 */
package unnamed;

public class NativeRaster extends ShapeRenderer implements Visible {

	/**
	 * Handle sent as the first argument of every native draw and query call. No Java code here
	 * assigns it, and finalize treats 0 as nothing to hand over.
	 */
	protected long nativePointer;

	/**
	 * Blank raster of the given size, set up by EA.
	 */
	NativeRaster(NativeRenderer3D nativeRenderer3D, int width, int height) {
		EA(nativeRenderer3D, width, height);
	}

	/**
	 * Set up by h, with the stride, mode and flag passed through unchanged.
	 */
	NativeRaster(NativeRenderer3D nativeRenderer3D, int width, int height, int stride, int mode, boolean bool) {
		h(nativeRenderer3D, width, height, stride, mode, bool);
	}

	/**
	 * Palette-indexed source made of int palette entries, byte indices and byte alpha, handed to
	 * ma.
	 */
	NativeRaster(NativeRenderer3D nativeRenderer3D, int[] palette, byte[] indices, byte[] alpha, int offset, int scanline, int index, int height) {
		ma(nativeRenderer3D, palette, indices, alpha, offset, scanline, index, height);
	}

	/**
	 * Int pixels read from offset with the given scanline length, handed to ua.
	 */
	NativeRaster(NativeRenderer3D nativeRenderer3D, int[] pixels, int offset, int scanline, int width, int height, boolean bool) {
		ua(nativeRenderer3D, pixels, offset, scanline, width, height, bool);
	}

	private final native void A(long drawPointer, int x, int y, int width, int height);

	private final native void b(long drawPointer, float x1, float y1, float z1, float x2, float y2, float z2, int color, int alpha, int mode, int flags);

	private final native void CA(long drawPointer, int[] is);

	private final native void EA(NativeRenderer3D nativeRenderer3D, int width, int height);

	private final native void h(NativeRenderer3D pointer, int width, int height, int stride, int mode, boolean bool);

	private final native int I(long drawPointer);

	private final native int JA(long drawPointer);

	private final native int M(long drawPointer);

	private final native void ma(NativeRenderer3D nativeRenderer3D, int[] palette, byte[] indices, byte[] alpha, int offset, int scanline, int index, int height);

	@Override
	protected final void finalize() {
		// A pointer of 0 skips scheduling entirely.
		if (nativePointer != 0L) {
			CallbackQueue.schedule(0, this);
		}
	}

	@Override
	final int getSourceWidth() {
		return I(nativePointer);
	}

	@Override
	final void setOffsets(int x, int y, int width, int height) {
		A(nativePointer, x, y, width, height);
	}

	@Override
	final void drawTiledQuad(int x1, int y1, int x2, int y2, int x3, int y3, int color) {
		P(nativePointer, x1, y1, x2, y2, x3, y3, color);
	}

	@Override
	final void drawBlendedRect(int x, int y, int width, int height, int srcX, int srcY, int color, int mode) {
		RA(nativePointer, x, y, width, height, srcX, srcY, color, mode);
	}

	@Override
	final int getSourceHeight() {
		return JA(nativePointer);
	}

	@Override
	final void copyOffsets(int[] is) {
		CA(nativePointer, is);
	}

	@Override
	final void drawMaskedQuad(float x, float y, float z, float u, float v, float w, int color, BitFlagBase bitFlagBase, int offsetX, int offsetY) {
		// bitFlagBase must be a NativeBuffer, or the cast throws ClassCastException; only its long
		// handle crosses into native code.
		UA(nativePointer, x, y, z, u, v, w, color, ((NativeBuffer) bitFlagBase).handle, offsetX, offsetY);
	}

	@Override
	final void drawWithMask(int x, int y, BitFlagBase bitFlagBase, int offsetX, int offsetY) {
		// This makes the same NativeBuffer cast as drawMaskedQuad. x and y go into the native
		// parameters named textureId and require.
		V(nativePointer, x, y, ((NativeBuffer) bitFlagBase).handle, offsetX, offsetY);
	}
	
	@Override
	final void prepareOverlay(int x, int y, int color) {
		N(nativePointer, x, y, color);
	}


	@Override
	final void drawSprite(int x, int y, int width, int height, int color) {
		W(nativePointer, x, y, width, height, color);
	}

	@Override
	final int getDisplayHeight() {
		return M(nativePointer);
	}

	@Override
	final void drawTransformedQuad(float x, float y, float z, float u, float v, float w, int color, int alpha, int mode, int flags) {
		b(nativePointer,  x,  y,  z,  u,  v,  w, color,  alpha,  mode,  flags);
	}

	@Override
	final void drawScaledRegion(int x1, int y1, int x2, int y2, int color, int mode) {
		YA(nativePointer, x1, y1, x2, y2, color, mode);
	}

	@Override
	final int getDisplayWidth() {
		return wa(nativePointer);
	}

	private final native void N(long pointer, int x, int y, int color);

	private final native void P(long drawPointer, int x1, int y1, int x2, int y2, int x3, int y3, int color);

	private final native void R(long pointer, boolean bool);

	private final native void RA(long drawPointer, int x, int y, int width, int height, int srcX, int srcY, int color, int mode);

	private final native void ua(NativeRenderer3D nativeRenderer3D, int[] pixels, int offset, int scanline, int width, int height, boolean bool);

	private final native void UA(long drawPointer, float x, float y, float z, float u, float v, float w, int color, long texturePointer, int offsetX, int offsetY);

	private final native void V(long drawPointer, int textureId, int require, long texturePointer, int offsetX, int offsetY);

	@Override
	public final void setVisible(boolean visible) {
		// Visibility is held on the native side through R, and this object keeps no flag of its
		// own.
		R(nativePointer, visible);
	}

	private final native void W(long drawPointer, int x, int y, int width, int height, int color);

	private final native int wa(long drawPointer);

	private final native void YA(long drawPointer, int x1, int y1, int x2, int y2, int color, int mode);
}
