package unnamed;

import java.awt.Frame;

/**
 * A model that the toolkit can transform, light, copy and draw. AnimatedModel is the software
 * one; every operation is abstract here and given by the implementation, except the playing of
 * animation frames, which runs the frame's steps through transform and applyGroupTransform.
 */
abstract class Renderer2 {
	/** Whether sound is played in stereo. */
	static boolean stereo;
	static int pass;
	static Object backend;
	/** The separate frame of the resizable mode, or null. */
	static Frame instance;
	static ItemTable focusedWidget;
	/** The server packet that sets a string client variable (PacketBuffer). */
	static SizeClass stringVarcPacket = new SizeClass(142, -1);
	/** Third list of 100 names, kept in step with ArchiveCache.names. */
	static String[] entries = new String[100];

	/**
	 * Fills the quadrilateral (x1, y1), (x2, y2), (x3, y3), (x4, y4) with colour in the 2D pixel
	 * rows (Texture1D.lookupTable), within the clip ClippedFill keeps (ShapeDecor draws its shape
	 * with it). Each row is filled between the leftmost and the rightmost crossing of the row's
	 * centre with the four edges, which fills a convex quadrilateral exactly.
	 */
	static final void draw(int x1, int y2, int guard, int y3, int colour, int x3, int y4, int y1, int x4, int x2) {
		int[] xs = { x1, x2, x3, x4 };
		int[] ys = { y1, y2, y3, y4 };
		int top = Math.min(Math.min(y1, y2), Math.min(y3, y4));
		int bottom = Math.max(Math.max(y1, y2), Math.max(y3, y4));
		for (int y = top; y < bottom; y++) {
			float centre = y + 0.5F;
			float left = Float.MAX_VALUE;
			float right = -Float.MAX_VALUE;
			for (int i = 0; i < 4; i++) {
				int j = i + 1 & 3;
				if (ys[i] != ys[j] && centre >= Math.min(ys[i], ys[j]) && centre < Math.max(ys[i], ys[j])) {
					float x = xs[i] + (centre - ys[i]) * (xs[j] - xs[i]) / (ys[j] - ys[i]);
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
			if (left <= right) {
				ClippedFill.fill(guard, (int) (left + 0.5F), (int) (right + 0.5F), colour, y, y + 1);
			}
		}
	}

	/**
	 * Applies frame frame of the frame set as it stands (BaseLoader.renderPrimary): each step of the
	 * frame moves the vertex groups of its skeleton entry by the entry's transform type.
	 */
	final void applyFrame(int frame, int guard, ArchiveIndex set) {
		if (set != null && frame != -1) {
			this.applySteps(set.entries[frame], null, 0, 0, false, -1, null);
			this.finalizeVertices();
		}
	}

	/**
	 * Applies frame frame of set (BaseLoader.render). When tween is set and there is a next frame,
	 * the values are those tick/duration of the way to frame nextFrame of nextSet. orientation is the
	 * model's quarter turns (a location's rotation, EntityDefinition): the steps are turned with it.
	 */
	final void animate(ArchiveIndex set, int tick, int duration, ArchiveIndex nextSet, int frame, int nextFrame, int orientation, int guard, boolean tween) {
		if (set != null && frame != -1) {
			ModelDecoder next = tween && nextSet != null && nextFrame != -1 ? nextSet.entries[nextFrame] : null;
			this.applySteps(set.entries[frame], next, tick, duration, tween, -1, quarterTurn(orientation));
			this.finalizeVertices();
		}
	}

	/**
	 * As animate, moving only the vertices whose label mask shares a bit with mask (ModelData3
	 * renders channel r with bit 1 << r). A given matrix is used in place of the orientation's.
	 */
	final void animateBlended(int tick, ArchiveIndex set, ArchiveIndex nextSet, int frame, int orientation, int[] matrix, byte guard, int duration, boolean tween, int nextFrame, int mask) {
		if (set != null && frame != -1) {
			ModelDecoder next = tween && nextSet != null && nextFrame != -1 ? nextSet.entries[nextFrame] : null;
			this.applySteps(set.entries[frame], next, tick, duration, tween, mask, matrix != null ? matrix : quarterTurn(orientation));
			this.finalizeVertices();
		}
	}

	/**
	 * Runs the steps of frame current, blended towards frame next when it is given and shares the
	 * skeleton. Steps are walked in skeleton order; a value one frame leaves out is the decoder's
	 * default (128 for the scale types 3 and 10, else 0). A step linked to an origin entry without
	 * values of its own first sets the pivot from that origin's groups. A model without vertex
	 * groups (resetState false) has nothing the steps move.
	 */
	private final void applySteps(ModelDecoder current, ModelDecoder next, int tick, int duration, boolean tween, int mask, int[] matrix) {
		if (!this.resetState()) {
			return;
		}
		ModelLabels skeleton = current.source;
		if (next != null && (next.source != skeleton || duration <= 0)) {
			next = null;
		}
		int nextCount = next == null ? 0 : next.count;
		int a = 0;
		int b = 0;
		while (a < current.count || b < nextCount) {
			int entryA = a < current.count ? current.groupIds[a] : Integer.MAX_VALUE;
			int entryB = b < nextCount ? next.groupIds[b] : Integer.MAX_VALUE;
			int entry = Math.min(entryA, entryB);
			int type = skeleton.frameTypes[entry];
			int base = type == 3 || type == 10 ? 128 : 0;
			int x = base;
			int y = base;
			int z = base;
			int order = 0;
			int origin = -1;
			if (entryA == entry) {
				x = current.lightValues[a];
				y = current.scaleValues[a];
				z = current.alphaValues[a];
				order = current.typeIds[a];
				origin = current.indexMap[a];
				a++;
			}
			if (next != null) {
				int toX = base;
				int toY = base;
				int toZ = base;
				if (entryB == entry) {
					toX = next.lightValues[b];
					toY = next.scaleValues[b];
					toZ = next.alphaValues[b];
					if (entryA != entry) {
						order = next.typeIds[b];
						origin = next.indexMap[b];
					}
					b++;
				}
				x = blend(type, x, toX, tick, duration);
				y = blend(type, y, toY, tick, duration);
				z = blend(type, z, toZ, tick, duration);
			}
			if (origin != -1) {
				this.step(0, skeleton.frameSkins[origin], 0, 0, 0, order, tween, mask, matrix);
			}
			this.step(type, skeleton.frameSkins[entry], x, y, z, order, tween, mask, matrix);
		}
	}

	/** A plain step goes through applyGroupTransform; a masked or turned one through transform. */
	private final void step(int type, int[] groups, int x, int y, int z, int order, boolean tween, int mask, int[] matrix) {
		if (mask == -1 && matrix == null) {
			this.applyGroupTransform(type, groups, x, y, z, order, tween);
		} else {
			this.transform(type, groups, x, y, z, tween, mask, matrix);
		}
	}

	/** tick/duration of the way from from to to; the rotation types 2 and 9 take the short way round 16384. */
	private static final int blend(int type, int from, int to, int tick, int duration) {
		if (type == 2 || type == 9) {
			int delta = to - from & 16383;
			if (delta >= 8192) {
				delta -= 16384;
			}
			return from + delta * tick / duration & 16383;
		}
		return from + (to - from) * tick / duration;
	}

	/**
	 * The transform matrix of quarter turns about Y, as rotateY(4096 * turns) turns the model (x' = x
	 * cos + z sin, z' = z cos - x sin), with no origin or translation; null for none.
	 */
	private static final int[] quarterTurn(int turns) {
		if ((turns & 3) == 0) {
			return null;
		}
		int sin = NodeCache.sinTable[(turns & 3) * 4096];
		int cos = NodeCache.cosTable[(turns & 3) * 4096];
		return new int[] { cos, 0, sin, 0, 16384, 0, -sin, 0, cos, 0, 0, 0, 0, 0, 0 };
	}

	abstract void rotateY(int yaw);
	abstract void replaceFaceTexture(short texture_id, short replacement);
	abstract TextUtil resolveText(TextUtil text);
	abstract void setBrightness(int brightness);
	abstract int getAnimOrigin();
	abstract void projectTo(Canvas2 target, SegmentArea bounds, int mode);
	abstract int getMaxY();
	abstract boolean isTranslucent();
	abstract int getMinY();
	abstract void rotateX(int roll);
	abstract int getMaxZ();
	abstract void translate(int tx, int ty, int tz);
	abstract int getMinZ();
	abstract void transform(int type, int[] labels, int dx, int dy, int dz, boolean animated, int mask, int[] matrix);
	abstract void replaceColor(short oldColor, short newColor);
	abstract void rotate(int angle);
	abstract void setAnimOrigin(int origin);
	abstract int getBoundingSize();
	abstract boolean isReady();
	abstract void applyTransform(Canvas2 transform);
	abstract void prepare();
	abstract Viewport[] getLinkedFaces();
	abstract void mergeWith(Renderer2 renderer, int offsetX, int offsetY, int offsetZ, boolean markFaces);
	abstract SessionState[] getAnchors();
	abstract boolean applyMaskedTransform(int x, int y, Canvas2 transform, boolean exact, int mask, int index);
	abstract void applyTransformWith(Canvas2 transform, SegmentArea area, int x, int y);
	abstract boolean applyTransformSimple(int x, int y, Canvas2 transform, boolean exact, int mask);
	abstract void blendFaceColors(int hue, int saturation, int lightness, int weight);
	abstract byte[] getFaceAlpha();
	abstract void acquireLock();
	abstract void transformByLabel(Canvas2 transform, int labelMask, boolean inverse);
	abstract void releaseLock();
	abstract Renderer2 copyModel(byte poolIndex, int copyFlags, boolean option);
	abstract void setFaceAlpha(byte alpha, byte[] baseAlpha);
	abstract void applyGroupTransform(int type, int[] groups, int x, int y, int z, int rotationOrder, boolean flag);
	abstract int getBoundingRadius();
	abstract boolean resetState();
	abstract void scale(int xScale, int yScale, int zScale);
	abstract void applyLight(int mode, int limit, Rasterizer2 base, Rasterizer2 overlay, int x, int value, int z);
	abstract void transform(int mode, int dx, int dy, int dz);
	abstract boolean hasTransparencyFlag();
	abstract int getMaxX();
	abstract void setFlags(int flags);
	abstract int getFlags();
	abstract void mirror();
	abstract int getMinX();
	abstract void finalizeVertices();
	abstract int getRadius();

	/**
	 * SceneLocation2.getSegments (itself uncalled) takes a quarter of it, and 15 when there is no
	 * model. No count of a model's segments is kept by either renderer, and no getter of the
	 * code is free, so a model reports none.
	 */
	int getSegmentCount() {
		return 0;
	}
}
