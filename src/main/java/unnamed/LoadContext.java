package unnamed;

import jaclib.memory.Stream;
import jaggl.OpenGL;
import java.awt.Canvas;
import java.awt.Rectangle;
import render.BufferPool;

/**
 * Base of the hardware toolkits (GlRenderer, and Direct3DRenderer through ResourceFactory): the
 * canvas and surface it was made for, its archive and flags, the device state it caches, and the
 * device-level operations each toolkit gives.
 */
abstract class LoadContext extends RenderContext {
	static CacheTable cacheTable;
	protected Canvas canvas;
	protected Object surface;
	protected ArchiveGroup archive;
	/** Handed with the archive to the effects the toolkit makes (createEffect types 4 and 8). */
	RenderConfig3 materialSource;
	protected int flags;
	protected int type;
	static int startTime;
	int anchor;
	int tileBits;
	int tileScale;
	int defaultTextureSize;
	// Device state the toolkit applies and caches.
	int viewportX;
	int viewportY;
	int viewportWidth;
	int viewportHeight;
	int clipLeft;
	int clipTop;
	int clipRight;
	int clipBottom;
	boolean scissorEnabled;
	float[] projectionMatrix;
	AffineMatrix cameraMatrix;
	AffineMatrix modelMatrix;
	boolean modelIsIdentity;
	int maxTexUnits;
	int texUnitStride;
	int activeUnit;
	AffineMatrix[] textureMatrices;
	Base64Codec[] textureTransforms;
	InputMasks[] envModes;
	InputMasks[] rgbEnvModes;
	int texEnvColor;
	boolean has3dTexture;
	boolean hasCubeMap;
	boolean hasMultisample;
	boolean blendEnabled;
	int blendMode;
	boolean alphaTestEnabled;
	boolean depthTestEnabled;
	boolean depthWriteEnabled;
	boolean depthMaskAllowed;
	boolean fogEnabled;
	boolean fogAllowed;
	int fogColor;
	int fogDepth;
	int fogDistance;
	int fogOffset;
	int fogStart;
	int fogEnd;
	int minFogStart;
	boolean lightingEnabled;
	boolean lightingSuppressed;
	boolean defaultLightsEnabled;
	float ambientIntensity;
	float sunIntensity;
	float backLightIntensity;
	float sunRed;
	float sunGreen;
	float sunBlue;
	float[] sunPosition;
	float[] backLightPosition;
	ColorPalette[] pointLights;
	int pointLightCount;
	int lastPointLightCount;
	int bufferMemory;
	int textureMemory;
	int renderbufferMemory;

	LoadContext(Canvas canvas, Object surface, PixelSource source, ArchiveGroup archive, int flags, int type) {
		super(source);
		this.canvas = canvas;
		this.surface = surface;
		this.archive = archive;
		this.flags = flags;
		this.type = type;
	}

	/**
	 * Sets the clip box (in viewport pixels) and turns scissoring on.
	 */
	final void setClip(int left, int top, int right, int bottom) {
		this.clipLeft = left;
		this.clipTop = top;
		this.clipRight = right;
		this.clipBottom = bottom;
		this.scissorEnabled = true;
		this.applyScissor(0);
		this.applyScissorEnabled(0);
	}

	/**
	 * Clips to the whole viewport and turns scissoring off.
	 */
	final void resetClip() {
		this.clipLeft = 0;
		this.clipTop = 0;
		this.clipRight = this.viewportWidth;
		this.clipBottom = this.viewportHeight;
		this.scissorEnabled = false;
		this.applyScissorEnabled(0);
	}

	final void setDepthState(boolean enabled, boolean unused) {
		this.depthTestEnabled = enabled;
		this.applyDepthTest((byte) 0);
	}

	final void setDepthWrite(int guard, boolean enabled) {
		this.depthWriteEnabled = enabled;
		this.applyDepthMask(-13);
	}

	final void setLightingState(int guard, boolean enabled) {
		this.lightingEnabled = enabled;
		this.applyLightingEnabled(1);
	}

	final void setFogState(int guard, boolean enabled) {
		this.fogEnabled = enabled;
		this.applyFogEnabled((byte) 74);
	}

	final void setBlendMode(byte guard, int mode) {
		this.blendMode = mode;
		this.applyBlendMode(85);
	}

	/**
	 * Bytes held by buffers, textures and render buffers not yet deleted.
	 */
	final int getUsedMemory() {
		return this.bufferMemory + this.textureMemory + this.renderbufferMemory;
	}

	/**
	 * Called by the toolkit after it has switched its point lights on: records how many are on, so
	 * the next call switches off the ones it no longer uses.
	 */
	void applyPointLights(int guard) {
		this.lastPointLightCount = this.pointLightCount;
	}

	/**
	 * Called by the toolkit after it has put its own device defaults in place (at start and after a
	 * device reset, which discards all state): rewrites every cached render state to the device.
	 */
	void initState(boolean flag) {
		this.applyViewport((byte) -18);
		this.applyProjection(0);
		this.invalidateCamera(115);
		this.refreshMatrices((byte) 37);
		this.applyScissor(0);
		this.applyScissorEnabled(0);
		this.applyDepthTest((byte) 0);
		this.applyDepthMask(-13);
		this.applyAlphaTestEnabled(14);
		this.applyBlendEnabled((byte) 3);
		this.applyBlendMode(85);
		this.applyFogEnabled((byte) 74);
		this.applyFogRange((byte) 0);
		this.applyLightingEnabled(1);
		this.applyDefaultLights((byte) 108);
		this.applyAmbientLight(false);
		this.applySunColors(false);
		this.applyLightPositions(0);
		this.resetShaders(false);
		this.applyTexEnvColor(6);
	}

	abstract AudioMixer createByteTexture(ObjectPool format, int width, boolean mipmap, int offset, int stride, int height, boolean valid, byte[] data);
	abstract AudioMixer createFloatTexture(ObjectPool format, boolean mipmap, int height, int offset, byte check, float[] data, int stride, int width);
	abstract AudioMixer createIntTexture(int check, int width, int[] pixels, int offset, int stride, boolean mipmap, int height);
	abstract AudioMixer createTexture(ObjectPool format, RadixValue dataType, int height, int width, int unused);
	abstract ConfigListener createCubeTexture(int size, int[][] faces, boolean mipmap, int check);
	abstract RecordStore createVertexBuffer(int check, boolean dynamic);
	abstract IndexedStore createIndexBuffer(boolean dynamic, byte check);
	abstract Object prepareSurface(Canvas canvas, int check);
	abstract RenderPasses createRenderPasses(byte check, BitPacker[] layouts);
	abstract StreamListener createTexture3D(ObjectPool format, byte[] data, byte check, int width, int height, int depth);
	abstract boolean isFormatSupported(ObjectPool format, RadixValue dataType, int check);
	abstract boolean isReady();
	abstract boolean isSoftware();
	abstract boolean supportsRenderTarget(RadixValue dataType, ObjectPool format, byte check);
	abstract float getDefaultFloat(int check);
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
	abstract void bindVertexArrays(RenderPasses passes, int mode);
	abstract void copyFramebuffer();
	abstract void drawArrays(SceneUtils type, int check, int first, int count);
	abstract void drawIndexed(int unused, byte check, int offset, IndexedStore buffer, int unused2, SceneUtils type, int count);
	abstract void endScene();
	abstract void finish();
	abstract void invalidateCamera(int check);
	abstract void presentRects(Rectangle[] rectangles, int count, int x, int y) throws DeviceLostException;
	abstract void refreshLighting();
	abstract void refreshMatrices(byte check);
	abstract void releaseSurface(int check, Canvas canvas, Object surface);
	abstract void resetShaders(boolean flag);
	abstract void resizeSurface(Canvas canvas, Object surface, int unused);
	abstract void setAlphaCombineSource(int index, byte check, Decoder source, boolean inverted);
	abstract void setAmbient(float red, float green, float blue);
	abstract void setAntialiasing(int level, byte check);
	abstract void setDebugMode(boolean enabled);
	abstract void setMultisample(boolean enabled, byte check);
	abstract void setRgbCombineSource(Decoder source, byte check, boolean useAlpha, boolean inverted, int index);
	abstract void setSurface(Object surface, Canvas canvas, int check);
	abstract void setTexEnvModeInternal(boolean inactive);
	abstract void setVertexBuffer(int slot, int check, RecordStore buffer);
	abstract void swapBuffers(int x, int y) throws DeviceLostException;
	abstract void unbindTexture(byte check);
	abstract void updateRegion(int x, int y, int width, int height);
}
