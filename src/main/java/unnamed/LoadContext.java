package unnamed;

import jaclib.memory.Stream;
import jaggl.OpenGL;
import java.awt.Canvas;
import java.awt.Rectangle;
import render.BufferPool;

/**
 * Base of the OpenGL toolkit: the canvas and surface it was made for, its archive and flags, and
 * the device-level operations that GlRenderer gives.
 */
abstract class LoadContext extends RenderContext {
	static CacheTable cacheTable;
	protected Canvas canvas;
	protected Object surface;
	protected ArchiveGroup archive;
	protected int flags;
	protected int type;
	int anchor;
	int tileBits;
	int tileScale;
	int defaultTextureSize;

	LoadContext(Canvas canvas, Object surface, PixelSource source, ArchiveGroup archive, int flags, int type) {
		super(source);
		this.canvas = canvas;
		this.surface = surface;
		this.archive = archive;
		this.flags = flags;
		this.type = type;
	}

	abstract CubeTexture createCubeTexture(int size, int[][] faces, boolean mipmap, int check);
	abstract DepthTarget createDepthTarget(int width, int height);
	abstract FrameTarget createFrameTarget(RenderTarget color, DepthTarget depth);
	abstract GeometryBuffer createVertexBuffer(int check, boolean dynamic);
	abstract IndexBuffer createIndexBuffer(boolean dynamic, byte check);
	abstract Keyframe select(Keyframe first, Keyframe second, float progress, Keyframe unused);
	abstract ModelLoader describeDevice();
	abstract Object prepareSurface(Canvas canvas, int check);
	abstract RenderPasses createRenderPasses(byte check, BitPacker[] layouts);
	abstract RenderTarget createRenderTarget(int width, int height);
	abstract Texture2D createByteTexture(ObjectPool format, int width, boolean mipmap, int offset, int stride, int height, boolean valid, byte[] data);
	abstract Texture2D createFloatTexture(ObjectPool format, boolean mipmap, int height, int offset, byte check, float[] data, int stride, int width);
	abstract Texture2D createIntTexture(int check, int width, int[] pixels, int offset, int stride, boolean mipmap, int height);
	abstract Texture2D createTexture(ObjectPool format, DataType dataType, int height, int width, int unused);
	abstract Texture3D createTexture3D(ObjectPool format, byte[] data, byte check, int width, int height, int depth);
	abstract boolean isFormatSupported(ObjectPool format, DataType dataType, int check);
	abstract boolean isReady();
	abstract boolean isSoftware();
	abstract boolean supportsRenderTarget(DataType dataType, ObjectPool format, byte check);
	abstract float getDefaultFloat(int check);
	abstract int getDeviceState();
	abstract int[] readPixels(int x, int y, int width, int height);
	abstract void applyActiveTexture(int check);
	abstract void applyAlphaTestEnabled(int check);
	abstract void applyAmbientLight(boolean check);
	abstract void applyBlendEnabled(byte check);
	abstract void applyBlendMode(int check);
	abstract void applyDefaultLights(byte check);
	abstract void applyDepthMask(int check);
	abstract void applyDepthTest(byte unused);
	abstract void applyFogEnabled(byte check);
	abstract void applyFogRange(byte unused);
	abstract void applyLightPositions(int unused);
	abstract void applyLightingEnabled(int check);
	abstract void applyProjection(int unused);
	abstract void applyRgbCombine(boolean flag);
	abstract void applyScissor(int check);
	abstract void applyScissorEnabled(int check);
	abstract void applySunColors(boolean refresh);
	abstract void applyTexEnvColor(int check);
	abstract void applyTexGen(byte check, VisibilityGrid mode);
	abstract void applyTextureMatrix(byte check);
	abstract void applyViewport(byte check);
	abstract void beginScene();
	abstract void bindFrameTarget(FrameTarget target);
	abstract void bindVertexArrays(RenderPasses passes, int mode);
	abstract void clearColor(int color);
	abstract void clearDepth();
	abstract void copyFramebuffer();
	abstract void drawArrays(PrimitiveType type, int check, int first, int count);
	abstract void drawIndexed(int unused, byte check, int offset, IndexBuffer buffer, int unused2, PrimitiveType type, int count);
	abstract void endScene();
	abstract void finish();
	abstract void invalidateCamera(int check);
	abstract void presentRects(Rectangle[] rectangles, int count, int x, int y);
	abstract void refreshLighting();
	abstract void refreshMatrices(byte check);
	abstract void releaseSurface(int check, Canvas canvas, Object surface);
	abstract void resetShaders(boolean flag);
	abstract void resizeSurface(Canvas canvas, Object surface, int unused);
	abstract void setAlphaCombineSource(int index, byte check, Decoder source, boolean inverted);
	abstract void setAmbient(float red, float green, float blue);
	abstract void setAntialiasing(int level, byte check);
	abstract void setDebugMode(boolean enabled);
	abstract void setFrustum(int left, int top, int right, int bottom, double depth);
	abstract void setMultisample(boolean enabled, byte check);
	abstract void setRenderHint(int hint, int value);
	abstract void setRgbCombineSource(Decoder source, byte check, boolean useAlpha, boolean inverted, int index);
	abstract void setSurface(Object surface, Canvas canvas, int check);
	abstract void setTexEnvModeInternal(boolean inactive);
	abstract void setVertexBuffer(int slot, int check, GeometryBuffer buffer);
	abstract void swapBuffers(int x, int y);
	abstract void unbindTexture(byte check);
	abstract void updateRegion(int x, int y, int width, int height);
}
