package unnamed;

/**
 * A model held by the native renderer: NativeRenderer3D.createModelRenderer builds it from a
 * Model, and every operation runs in native code on the model that nativeHandle names.
 */
class NativeModelRenderer extends Renderer2 implements Visible {
	protected long nativeHandle;

	NativeModelRenderer(NativeRenderer3D renderer, NativeSource source, Model model, int width, int height, int target, int flags) {
		KA(renderer, source, model, width, height, target, flags);
	}

	private final native void KA(NativeRenderer3D renderer, NativeSource source, Model model, int width, int height, int target, int flags);

	@Override
	final native void rotateY(int yaw);

	@Override
	final native void replaceFaceTexture(short texture_id, short replacement);

	@Override
	final native TextUtil resolveText(TextUtil text);

	@Override
	final native void setBrightness(int brightness);

	@Override
	final native int getAnimOrigin();

	@Override
	final native void projectTo(Canvas2 target, SegmentArea bounds, int mode);

	@Override
	final native int getMaxY();

	@Override
	final native boolean isTranslucent();

	@Override
	final native int getMinY();

	@Override
	final native void rotateX(int roll);

	@Override
	final native int getMaxZ();

	@Override
	final native void translate(int tx, int ty, int tz);

	@Override
	final native int getMinZ();

	@Override
	final native void transform(int type, int[] labels, int dx, int dy, int dz, boolean animated, int mask, int[] matrix);

	@Override
	final native void replaceColor(short oldColor, short newColor);

	@Override
	final native void rotate(int angle);

	@Override
	final native void setAnimOrigin(int origin);

	@Override
	final native int getBoundingSize();

	@Override
	final native boolean isReady();

	@Override
	final native void applyTransform(Canvas2 transform);

	@Override
	final native void prepare();

	@Override
	final native Viewport[] getLinkedFaces();

	@Override
	final native void mergeWith(Renderer2 renderer, int offsetX, int offsetY, int offsetZ, boolean markFaces);

	@Override
	final native SessionState[] getAnchors();

	@Override
	final native boolean applyMaskedTransform(int x, int y, Canvas2 transform, boolean exact, int mask, int index);

	@Override
	final native void applyTransformWith(Canvas2 transform, SegmentArea area, int x, int y);

	@Override
	final native boolean applyTransformSimple(int x, int y, Canvas2 transform, boolean exact, int mask);

	@Override
	final native void blendFaceColors(int hue, int saturation, int lightness, int weight);

	@Override
	final native byte[] getFaceAlpha();

	@Override
	final native void acquireLock();

	@Override
	final native void transformByLabel(Canvas2 transform, int labelMask, boolean inverse);

	@Override
	final native void releaseLock();

	@Override
	final native Renderer2 copyModel(byte poolIndex, int copyFlags, boolean option);

	@Override
	final native void setFaceAlpha(byte alpha, byte[] baseAlpha);

	@Override
	final native void applyGroupTransform(int type, int[] groups, int x, int y, int z, int rotationOrder, boolean flag);

	@Override
	final native int getBoundingRadius();

	@Override
	final native boolean resetState();

	@Override
	final native void scale(int xScale, int yScale, int zScale);

	@Override
	final native void applyLight(int mode, int limit, Rasterizer2 base, Rasterizer2 overlay, int x, int value, int z);

	@Override
	final native void transform(int mode, int dx, int dy, int dz);

	@Override
	final native boolean hasTransparencyFlag();

	@Override
	final native int getMaxX();

	@Override
	final native void setFlags(int flags);

	@Override
	final native int getFlags();

	@Override
	final native void mirror();

	@Override
	final native int getMinX();

	@Override
	final native void finalizeVertices();

	@Override
	final native int getRadius();

	@Override
	public final native void setVisible(boolean visible);

	/** Nothing is scheduled while nativeHandle is 0. */
	@Override
	protected final void finalize() { if (this.nativeHandle != 0L) {CallbackQueue.schedule(0, this);} }
}
