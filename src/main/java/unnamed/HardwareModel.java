package unnamed;

/**
 * The hardware toolkits' model (LoadContext.createModelRenderer): it keeps the flags and the
 * animation origin its callers set and read back. No code builds a model's
 * vertex and index buffers for LoadContext's device calls, so it has no bounds (all 0), is never
 * hit, and draws nothing; a copy is the model itself.
 */
class HardwareModel extends Renderer2 {
	private int flags;
	private int animOrigin;

	HardwareModel(int flags) {
		this.flags = flags;
	}

	@Override
	final void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	final int getFlags() {
		return this.flags;
	}

	@Override
	final void setAnimOrigin(int origin) {
		this.animOrigin = origin;
	}

	@Override
	final int getAnimOrigin() {
		return this.animOrigin;
	}

	@Override
	final Renderer2 copyModel(byte poolIndex, int copyFlags, boolean option) {
		return this;
	}

	/** Nothing to wait for: no textures are loaded for it. */
	@Override
	final boolean isReady() {
		return true;
	}

	@Override
	final void rotateY(int yaw) {
	}

	@Override
	final void replaceFaceTexture(short texture_id, short replacement) {
	}

	@Override
	final TextUtil resolveText(TextUtil text) {
		return null;
	}

	@Override
	final void setBrightness(int brightness) {
	}

	@Override
	final void projectTo(Canvas2 target, SegmentArea bounds, int mode) {
	}

	@Override
	final int getMaxY() {
		return 0;
	}

	@Override
	final boolean isTranslucent() {
		return false;
	}

	@Override
	final int getMinY() {
		return 0;
	}

	@Override
	final void rotateX(int roll) {
	}

	@Override
	final int getMaxZ() {
		return 0;
	}

	@Override
	final void translate(int tx, int ty, int tz) {
	}

	@Override
	final int getMinZ() {
		return 0;
	}

	@Override
	final void transform(int type, int[] labels, int dx, int dy, int dz, boolean animated, int mask, int[] matrix) {
	}

	@Override
	final void replaceColor(short oldColor, short newColor) {
	}

	@Override
	final void rotate(int angle) {
	}

	@Override
	final int getBoundingSize() {
		return 0;
	}

	@Override
	final void applyTransform(Canvas2 transform) {
	}

	@Override
	final void prepare() {
	}

	@Override
	final Viewport[] getLinkedFaces() {
		return null;
	}

	@Override
	final void mergeWith(Renderer2 renderer, int offsetX, int offsetY, int offsetZ, boolean markFaces) {
	}

	@Override
	final SessionState[] getAnchors() {
		return null;
	}

	@Override
	final boolean applyMaskedTransform(int x, int y, Canvas2 transform, boolean exact, int mask, int index) {
		return false;
	}

	@Override
	final void applyTransformWith(Canvas2 transform, SegmentArea area, int x, int y) {
	}

	@Override
	final boolean applyTransformSimple(int x, int y, Canvas2 transform, boolean exact, int mask) {
		return false;
	}

	@Override
	final void blendFaceColors(int hue, int saturation, int lightness, int weight) {
	}

	@Override
	final byte[] getFaceAlpha() {
		return null;
	}

	@Override
	final void acquireLock() {
	}

	@Override
	final void transformByLabel(Canvas2 transform, int labelMask, boolean inverse) {
	}

	@Override
	final void releaseLock() {
	}

	@Override
	final void setFaceAlpha(byte alpha, byte[] baseAlpha) {
	}

	@Override
	final void applyGroupTransform(int type, int[] groups, int x, int y, int z, int rotationOrder, boolean flag) {
	}

	@Override
	final int getBoundingRadius() {
		return 0;
	}

	@Override
	final boolean resetState() {
		return false;
	}

	@Override
	final void scale(int xScale, int yScale, int zScale) {
	}

	@Override
	final void applyLight(int mode, int limit, Rasterizer2 base, Rasterizer2 overlay, int x, int value, int z) {
	}

	@Override
	final void transform(int mode, int dx, int dy, int dz) {
	}

	@Override
	final boolean hasTransparencyFlag() {
		return false;
	}

	@Override
	final int getMaxX() {
		return 0;
	}

	@Override
	final void mirror() {
	}

	@Override
	final int getMinX() {
		return 0;
	}

	@Override
	final void finalizeVertices() {
	}

	@Override
	final int getRadius() {
		return 0;
	}
}
