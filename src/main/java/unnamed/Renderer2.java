package unnamed;

import java.awt.Frame;

/**
 * A model that the toolkit can transform, light, copy and draw. AnimatedModel is the software
 * one; every operation is abstract here and given by the implementation.
 */
abstract class Renderer2 {
	/** Whether sound is played in stereo. */
	static boolean stereo;
	static boolean flushEnabled;
	static int pass;
	static Object backend;
	/** The separate frame of the resizable mode, or null. */
	static Frame instance;
	static ItemTable focusedWidget;
	/** The server packet that sets a string client variable (PacketBuffer). */
	static SizeClass stringVarcPacket;
	/** Third list of 100 names, kept in step with ArchiveCache.names. */
	static String[] entries = new String[100];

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
}
