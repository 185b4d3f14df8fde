package unnamed;

import jaclib.memory.Stream;
import jaggl.OpenGL;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import render.BufferHandle;
import render.BufferPool;

/**
 * Base of the hardware toolkits (GlRenderer, and Direct3DRenderer through ResourceFactory): the
 * canvas and surface it was made for, its archive and flags, the device state it caches, and the
 * device-level operations each toolkit gives.
 */
abstract class LoadContext extends RenderContext {
	static CacheTable cacheTable;

	/**
	 * Starts a scene build (PixelBuffer3.loadAndBuildScene): keeps the context the scene projects
	 * and draws its actors through (SceneHolder2.canvasCache, GraphicsState.toolkit), sets the
	 * tile shift (world units to tiles) and the view radius in tiles, makes the tile grid and the
	 * per-plane terrain slots of planes levels sizeX by sizeY (the bounds
	 * ResetState.clearWorldCaches walks them by, and TerrainNoiseBlender.placeTile's), and,
	 * with landscape, the one-plane landscape grid (the one the clear releases as
	 * TileStore.secondaryTiles) and slot; the three actor list pairs the clear drops are made
	 * again, and the loose actors' list (room for the players, NPCs and effects in view), and the
	 * main grid is then the selected one (BrightnessFilter.selectPalette). Reading
	 * to check: scale and the last flag are not used.
	 */
	static final void beginLoad(RenderContext context, int scale, int tileShift, int planes, int sizeX, int sizeY,
			int viewRadius, boolean landscape, boolean pending) {
		SceneHolder2.canvasCache = GraphicsState.toolkit = context;
		EntryCache.lastValue = tileShift;
		SceneScale.lastValue = tileShift;
		ViewRange.radius = viewRadius;
		LoginScreenBase.retryCount = MapBounds.width = sizeX;
		ChatEntry.addCount = LabelWidget.mapHeight = sizeY;
		LinkNode.tileCache = new TextureBuilder[planes][sizeX][sizeY];
		ToneCurveFilter.renderers = new Rasterizer2[planes];
		if (landscape) {
			TileStore.secondaryTiles = HighResTiles.sourceTiles = new TextureBuilder[1][sizeX][sizeY];
			MapRenderer2.sprites = new Rasterizer2[1];
		} else {
			TileStore.secondaryTiles = HighResTiles.sourceTiles = null;
			MapRenderer2.sprites = null;
		}
		NodeIterator.pendingTasks = new Actor[2];
		Renderer3.queues = new Actor[2];
		PixelFormatCodes.queues = new Actor[2];
		AlphaFormat.actors = new Actor[5000];
		GridFactory.counter = 0;
		BrightnessFilter.selectPalette(false);
	}
	protected Canvas canvas;
	protected Object surface;
	protected ArchiveGroup archive;
	/** Handed with the archive to the effects the toolkit makes (createEffect types 4 and 8). */
	RenderConfig3 materialSource;
	protected int flags;
	protected int type;
	static int startTime;
	/** The toolkit's animation time in ms; the water effects cycle their textures every 4000 (TransparentWaterPass2, GlCombinedEffect, GlLayeredEffect). */
	int currentTime;
	/** The terrain shadow grid (TerrainChunk, TileGrid): a texel is 1 << tileBits world units, 4 by 4 a 512-unit tile (a reading: the repo sets no value; 0 made the grid 2^32 texels). */
	int tileBits = 7;
	int tileScale;
	/** The size of a material texture whose definition is not moving (those are 64): 128, as the software toolkit (Camera) and LazyModel make them. */
	int defaultTextureSize = 128;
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
	/** Column-major, as glLoadMatrixf and SetTransform both read it; DA builds it. */
	float[] projectionMatrix = new float[16];
	AffineMatrix cameraMatrix = new AffineMatrix();
	AffineMatrix modelMatrix = new AffineMatrix();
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
	boolean depthMaskAllowed = true;
	boolean fogEnabled;
	boolean fogAllowed = true;
	int fogColor;
	int fogDepth;
	int fogDistance;
	int fogOffset;
	int fogStart;
	int fogEnd;
	int minFogStart;
	boolean lightingEnabled;
	boolean lightingSuppressed;
	boolean defaultLightsEnabled = true;
	float ambientIntensity;
	float sunIntensity;
	float backLightIntensity;
	float sunRed;
	float sunGreen;
	float sunBlue;
	/** Directions (w 0) as glLightfv reads them; setLightDirection sets both. */
	float[] sunPosition = new float[4];
	float[] backLightPosition = new float[4];
	ColorPalette[] pointLights;
	int pointLightCount;
	int lastPointLightCount;
	/** How the model matrix and the camera combine: PlaneTracker.isActive is true for the camera modes (LevelState.store, the default). */
	PlaneTracker transformMode = LevelState.store;
	/**
	 * TerrainChunk's tile shadows fall scaleX / 256 along x and scaleY / 256 along z per unit of
	 * height, away from the sun (setLightDirection).
	 */
	int scaleX;
	int scaleY;
	/** Vertex colour byte order: 0 for GL's R,G,B,A, 1 for Direct3D's B,G,R,A (ResourceFactory). */
	int colorOrder;
	/** The memory client-side vertex data is written into (TerrainChunk). */
	BufferPool bufferPool = new BufferPool();
	/** The toolkit's material textures by id. */
	ModelLoader4 textureLoader;
	/** A white texture, bound where a stage must have one but draws from its other arguments. */
	Texture blankTexture;
	/** The water state setOrigin sets and the water effects read. */
	int clipHeight = Integer.MAX_VALUE;
	int waterColour;
	int waterScale;
	int waterOpacity;
	int waterFogDepth;
	int waterHeight;
	int waterBottom;
	int bufferMemory;
	int textureMemory;
	int renderbufferMemory;
	// Toolkit-level state (RenderContext's operations, as the software toolkit keeps it).
	/** The canvas drawn to now, and the surfaces made for the canvases other than the first. */
	private Canvas selectedCanvas;
	private final HashMap<Canvas, Object> canvasSurfaces = new HashMap<Canvas, Object>();
	/** The projection centre and scale DA sets and Y returns; depths from nearPlane to farPlane are drawn. */
	int projCentreX;
	int projCentreY;
	int projScaleX;
	int projScaleY;
	int nearPlane = 50;
	int farPlane = 3500;
	private final AffineMatrix defaultState = new AffineMatrix();
	private Thread[] threadOwners = new Thread[0];
	private IndexedStore sharedIndices;

	LoadContext(Canvas canvas, Object surface, PixelSource source, ArchiveGroup archive, int flags, int type) {
		super(source);
		this.canvas = canvas;
		this.surface = surface;
		this.archive = archive;
		this.flags = flags;
		this.type = type;
		this.selectedCanvas = canvas;
		this.textureLoader = new ModelLoader4(this, source);
		// Fog ends short of the far distance, which is the far plane.
		this.fogDistance = this.farPlane;
		// The colour table the terrain reads (TerrainChunk), held as the native toolkit holds it.
		NativeLocks.acquire(0, true, false);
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

	/** Alpha test by an alpha threshold (0-255): 0 turns the test off, any other value on. */
	final void setAlphaTest(byte guard, int threshold) {
		this.alphaTestEnabled = threshold != 0;
		this.applyAlphaTestEnabled(14);
	}

	final void enableBlend(boolean enabled) {
		this.blendEnabled = enabled;
		this.applyBlendEnabled((byte) 3);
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
		if (this.textureMatrices == null) {
			// The per-unit caches, at the defaults both toolkits give each unit: no texture transform,
			// the identity matrix, and modulate for colour and alpha.
			this.textureMatrices = new AffineMatrix[this.maxTexUnits];
			this.textureTransforms = new Base64Codec[this.maxTexUnits];
			this.rgbEnvModes = new InputMasks[this.maxTexUnits];
			this.envModes = new InputMasks[this.maxTexUnits];
			for (int unit = 0; unit < this.maxTexUnits; unit++) {
				this.textureMatrices[unit] = new AffineMatrix();
				this.textureTransforms[unit] = TransformModes.none;
				this.rgbEnvModes[unit] = this.envModes[unit] = BaseCombineMode.BASE_MODE;
			}
		}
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

	// RenderContext's operations, given once here for both hardware toolkits through the device
	// calls above; the software toolkit (Camera) is the model of what each does.

	/** The surface of a canvas: the first canvas's is the toolkit's own, the others' are made by addCanvas. */
	private final Object surfaceFor(Canvas canvas) {
		return canvas == this.canvas ? this.surface : this.canvasSurfaces.get(canvas);
	}

	@Override
	void addCanvas(Canvas canvas, int width, int height) {
		if (canvas == this.canvas) {
			return;
		}
		Object surface = this.canvasSurfaces.get(canvas);
		if (surface == null) {
			this.canvasSurfaces.put(canvas, this.prepareSurface(canvas, -80));
		} else {
			this.resizeSurface(canvas, surface, 0);
		}
	}

	@Override
	void removeCanvas(Canvas canvas) {
		if (canvas == this.selectedCanvas) {
			this.selectCanvas(this.canvas);
		}
		Object surface = this.canvasSurfaces.remove(canvas);
		if (surface != null) {
			this.releaseSurface(-70, canvas, surface);
		}
	}

	/**
	 * Makes the canvas's surface current and the viewport its whole size, with the clip reset. A
	 * null canvas selects the toolkit's first canvas.
	 */
	@Override
	void selectCanvas(Canvas canvas) {
		if (canvas == null) {
			canvas = this.canvas;
		}
		this.selectedCanvas = canvas;
		this.setSurface(this.surfaceFor(canvas), canvas, -30190);
		if (canvas != null) {
			Dimension size = canvas.getSize();
			this.setViewportBounds(0, 0, size.width, size.height);
		}
	}

	@Override
	void resizeCanvas(Canvas canvas, int width, int height) {
		this.resizeSurface(canvas, this.surfaceFor(canvas), 0);
		if (canvas != null && canvas == this.selectedCanvas) {
			this.selectCanvas(canvas);
		}
	}

	@Override
	void reselectCanvas() {
		this.selectCanvas(this.selectedCanvas);
	}

	@Override
	void getCanvasSize(int[] dimensions) {
		Dimension size = this.selectedCanvas.getSize();
		dimensions[0] = size.width;
		dimensions[1] = size.height;
	}

	/** Presents the frame; a device that stays lost (DeviceLostException) ends the toolkit's use. */
	@Override
	void paintRects(Rectangle[] rects, int count, int x, int y) {
		try {
			this.presentRects(rects, count, x, y);
		} catch (DeviceLostException e) {
			throw new IllegalStateException("lost", e);
		}
	}

	/** Waits until the device has drawn everything queued. */
	@Override
	void flushFrame() {
		this.finish();
	}

	@Override
	void clearFrame() {
		this.GA(0);
		this.ya();
	}

	/** The toolkit's teardown: release (the toolkits free their device there, after this base's part). */
	@Override
	void dispose() {
		ModelLoader2.flags[this.slotIndex] = false;
		this.release();
	}

	/** The base's shared resources: every surface made for a canvas other than the first, and the colour table. */
	void release() {
		this.selectedCanvas = this.canvas;
		for (java.util.Map.Entry<Canvas, Object> entry : this.canvasSurfaces.entrySet()) {
			if (entry.getValue() != null) {
				this.releaseSurface(-70, entry.getKey(), entry.getValue());
			}
		}
		this.canvasSurfaces.clear();
		this.threadOwners = new Thread[0];
		WorldLoader.releaseLocks(false, (byte) 104, true);
	}

	// Threads: one device context serves every thread; the owners are recorded as in Camera.
	@Override
	void setThreadCount(int threads) {
		this.threadOwners = new Thread[threads];
	}

	@Override
	void attachThread(int index) {
		this.threadOwners[index] = Thread.currentThread();
	}

	@Override
	void detachThread(int index) {
		this.threadOwners[index] = null;
	}

	// The camera transform (Canvas2 state) is the camera matrix.
	@Override
	Canvas2 createState() {
		return new AffineMatrix();
	}

	@Override
	Canvas2 getDefaultState() {
		return this.defaultState;
	}

	@Override
	Canvas2 getState() {
		return this.cameraMatrix;
	}

	@Override
	void setState(Canvas2 state) {
		this.cameraMatrix = (AffineMatrix) state;
		this.invalidateCamera(115);
	}

	/** Clips drawing to x1..x2, y1..y2 (exclusive) within the viewport. */
	@Override
	void KA(int x1, int y1, int x2, int y2) {
		this.setClip(Math.max(x1, 0), Math.max(y1, 0), Math.min(x2, this.viewportWidth), Math.min(y2, this.viewportHeight));
	}

	@Override
	void la() {
		this.resetClip();
	}

	@Override
	void setViewportBounds(int x, int y, int width, int height) {
		this.viewportX = x;
		this.viewportY = y;
		this.viewportWidth = width;
		this.viewportHeight = height;
		this.applyViewport((byte) -18);
		this.resetClip();
		// The projection depends on the viewport size: reloaded once DA has set one.
		if (this.projScaleX != 0 && this.projScaleY != 0) {
			this.DA(this.projCentreX, this.projCentreY, this.projScaleX, this.projScaleY);
		}
	}

	/**
	 * Sets the projection centre and scale (screen offset = view offset * scale / depth, as in the
	 * software toolkit) and loads the projection: x and y to the viewport, depth nearPlane..farPlane
	 * to -1..1.
	 */
	@Override
	void DA(int centreX, int centreY, int scaleX, int scaleY) {
		this.projCentreX = centreX;
		this.projCentreY = centreY;
		this.projScaleX = scaleX;
		this.projScaleY = scaleY;
		if (this.viewportWidth <= 0 || this.viewportHeight <= 0) {
			return;
		}
		float[] m = this.projectionMatrix;
		java.util.Arrays.fill(m, 0.0F);
		float near = this.nearPlane;
		float far = this.farPlane;
		m[0] = 2.0F * projScaleX / this.viewportWidth;
		m[8] = 2.0F * projCentreX / this.viewportWidth - 1.0F;
		// Screen y grows downward.
		m[5] = -2.0F * projScaleY / this.viewportHeight;
		m[9] = 1.0F - 2.0F * projCentreY / this.viewportHeight;
		m[10] = (far + near) / (far - near);
		m[14] = -2.0F * far * near / (far - near);
		m[11] = 1.0F;
		this.applyProjection(0);
	}

	/** The projection as DA takes it: centre x, centre y, scale x, scale y. */
	@Override
	int[] Y() {
		return new int[] { this.projCentreX, this.projCentreY, this.projScaleX, this.projScaleY };
	}

	@Override
	void setDepthTest(boolean state) {
		this.setDepthState(state, false);
	}

	@Override
	void setAntialiasing(boolean state) {
		this.setMultisample(state, (byte) -113);
	}

	/** Ambient light. */
	@Override
	void xa(float ambient) {
		this.ambientIntensity = ambient;
		this.applyAmbientLight(false);
	}

	/** Sun colour (RGB), the sun and back light intensities, and the light direction. */
	@Override
	void ZA(int colour, float sun, float back, float x, float y, float z) {
		this.sunRed = (colour >> 16 & 0xff) / 255.0F;
		this.sunGreen = (colour >> 8 & 0xff) / 255.0F;
		this.sunBlue = (colour & 0xff) / 255.0F;
		this.sunIntensity = sun;
		this.backLightIntensity = back;
		this.applyAmbientLight(false);
		this.applySunColors(false);
		this.setLightDirection(x, y, z);
	}

	/**
	 * The sun lies toward (x, y, z) (a GL light position with w 0; Direct3D negates it into its
	 * direction); the back light, which both toolkits give a negative colour, lies opposite.
	 */
	@Override
	void setLightDirection(float x, float y, float z) {
		// Made unit length, as the software toolkit does: TerrainChunk lights its vertices by the
		// dot product of this direction and the normal. A zero direction leaves the light as it is.
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length == 0.0F) {
			return;
		}
		x /= length;
		y /= length;
		z /= length;
		this.sunPosition[0] = x;
		this.sunPosition[1] = y;
		this.sunPosition[2] = z;
		this.sunPosition[3] = 0.0F;
		this.backLightPosition[0] = -x;
		this.backLightPosition[1] = -y;
		this.backLightPosition[2] = -z;
		this.backLightPosition[3] = 0.0F;
		if (y != 0.0F) {
			this.scaleX = (int) (256.0F * x / y);
			this.scaleY = (int) (256.0F * z / y);
		}
		this.applyLightPositions(0);
	}

	/** The point lights the toolkit switches on (settings[0..count-1]). */
	@Override
	void setPalettes(int count, ColorPalette[] settings) {
		this.pointLights = settings;
		this.pointLightCount = count;
		this.applyPointLights(-39);
	}

	/** Fog (LazyModel passes the tile's fog colour, density and range); fog ends at the far distance. */
	@Override
	void EA(int depth, int colour, int density, int range) {
		this.fogColor = colour;
		this.fogDepth = range;
		this.applyFogRange((byte) 0);
		this.applyFogEnabled((byte) 74);
	}

	// Two-dimensional fills: the clip box narrowed to the rectangle and the colour buffer cleared.
	private final void fill(int x, int y, int width, int height, int colour) {
		int left = this.clipLeft;
		int top = this.clipTop;
		int right = this.clipRight;
		int bottom = this.clipBottom;
		boolean scissor = this.scissorEnabled;
		int x2 = Math.min(x + width, right);
		int y2 = Math.min(y + height, bottom);
		x = Math.max(x, left);
		y = Math.max(y, top);
		if (x < x2 && y < y2) {
			this.setClip(x, y, x2, y2);
			this.GA(colour);
			this.clipLeft = left;
			this.clipTop = top;
			this.clipRight = right;
			this.clipBottom = bottom;
			this.scissorEnabled = scissor;
			this.applyScissor(0);
			this.applyScissorEnabled(0);
		}
	}

	@Override
	void aa(int x, int y, int width, int height, int colour, int mode) {
		this.fill(x, y, width, height, colour);
	}

	/** Horizontal line. */
	@Override
	void U(int x, int y, int width, int mode, int colour) {
		this.fill(x, y, width, 1, colour);
	}

	/** Vertical line. */
	@Override
	void P(int x, int y, int height, int mode, int colour) {
		this.fill(x, y, 1, height, colour);
	}

	@Override
	void drawRectOutline(int x, int y, int width, int height, int size, int color) {
		this.U(x, y, width, size, color);
		this.U(x, y + height - 1, width, size, color);
		this.P(x, y + 1, height - 1, size, color);
		this.P(x + width - 1, y + 1, height - 1, size, color);
	}

	@Override
	int getBytesPerPixel() {
		return 4;
	}

	@Override
	int maskBits(int value, int operand) {
		int have = value & 1048575;
		int want = operand & 1048575;
		return (have & want) ^ want;
	}

	@Override
	int combineFlags(int currentStatus, int statusMask) {
		return currentStatus | statusMask;
	}

	// Made from the toolkit-independent and hardware classes in the repo.
	@Override
	ColorPalette createPalette(int x, int y, int width, int height, int flags, float gamma) {
		return new MaskTileBuilder(x, y, width, height, flags, gamma);
	}

	/** The terrain of one level (MapRegion: height, width, heights, occupancy, tile scale, flags, brightness). */
	@Override
	Rasterizer2 createScene(int width, int height, int[][] tileX, int[][] tileY, int dx, int dy, int u2) {
		return new TerrainChunk(this, dy, u2, width, height, tileX, tileY, dx);
	}

	/** An image as a texture (TextureHolder, as MaskBuilder makes them: width, height, pixels). */
	@Override
	BitFlagBase createBitSurface(int width, int height, int[] pixels, int[] denom) {
		return new TextureHolder(this, width, height, pixels);
	}

	@Override
	boolean supportsShadows() {
		return true;
	}

	@Override
	boolean supportsFog() {
		return true;
	}

	@Override
	boolean supportsAlphaBlending() {
		return true;
	}

	@Override
	boolean supportsTextures() {
		return true;
	}

	@Override
	boolean supportsLighting() {
		return true;
	}

	@Override
	boolean supportsBloom() {
		return false;
	}

	@Override
	boolean supportsMultisampling() {
		return this.hasMultisample;
	}

	@Override
	boolean supportsDepthBuffer() {
		return true;
	}

	@Override
	boolean supportsClipping() {
		return true;
	}

	@Override
	boolean supportsTransparency() {
		return true;
	}

	@Override
	boolean supportsStereo() {
		return false;
	}

	@Override
	boolean supportsVertexBuffers() {
		return true;
	}

	@Override
	boolean supportsPointSampling() {
		return true;
	}

	@Override
	boolean supportsFonts() {
		return true;
	}

	// The hardware sprite, font and model keep what their callers read back and draw nothing (no
	// code draws them through the device calls: HardwareSprite, HardwareFont,
	// HardwareModel).
	@Override
	ShapeRenderer createSprite(IndexedSprite sprite, boolean dummy) {
		HardwareSprite raster = new HardwareSprite(sprite.width, sprite.height);
		raster.setOffsets(sprite.offsetX, sprite.offsetY, sprite.paddingRight, sprite.paddingBottom);
		return raster;
	}

	@Override
	ShapeRenderer createRaster(int width, int height, boolean force) {
		return new HardwareSprite(width, height);
	}

	@Override
	ShapeRenderer createRasterFromPixels(int[] pixels, int x, int y, int width, int height, boolean force) {
		return new HardwareSprite(width, height);
	}

	@Override
	ShapeRenderer captureRaster(int x, int y, int width, int height, boolean force) {
		return new HardwareSprite(width, height);
	}

	@Override
	FontRenderer createFont(TextMetrics bitmap, IndexedSprite[] sprite, boolean mono) {
		return new HardwareFont(this, bitmap);
	}

	/** Callers pass the flags first (as Camera.createModelRenderer reads them). */
	@Override
	Renderer2 createModelRenderer(Model model, int width, int height, int target, int str) {
		return new HardwareModel(width);
	}

	/** No memory heap (needsRebuild is false, so nothing asks), as the software toolkit. */
	@Override
	FriendsList createSurface(int type) {
		return null;
	}

	/** No effect constants, as the software and native toolkits. */
	@Override
	ClientConstants createConstants(int m, int a, int m2, int q1, int q2, int q3) {
		return null;
	}

	// Empty, as in the software and native toolkits (nothing derivable to do).
	@Override
	void setSurface(FriendsList target) {
	}

	@Override
	void setConstants(ClientConstants m) {
	}

	@Override
	void setViewSize(int width, int type) {
	}

	@Override
	void setLevel(int level) {
	}

	@Override
	void setBufferSize(int amount) {
	}

	@Override
	void selectMode(int input) {
	}

	@Override
	void endFrame() {
	}

	@Override
	void resetFrame() {
	}

	@Override
	void drawAllEntities(SessionReset reset, int level) {
	}

	@Override
	void drawEntities(SessionReset reset) {
	}

	@Override
	void drawShape(int n, int n2, int n3, int n4, int n5, int n6) {
	}

	@Override
	void drawSurface(int x, int y, int width, int height, int u1, int v1, BitFlagBase surface, int u2, int v2) {
	}

	@Override
	void drawSurfaceScaled(int x, int y, int width, int height, int u1, int v1, BitFlagBase surface, int u2, int v2, int c, int d, int e) {
	}

	@Override
	void drawTexturedQuad(int x, int y, int width, int height, int u1, int v1, int u2, int v2, int off, int color, int anchor, int dimmer, int vflip) {
	}

	@Override
	void fillArea(int x, int y, int width, int height, int u1, int v1, int color) {
	}

	@Override
	void fillGradient(int x, int y, int width, int height, int u1, int v1, int anchor, int dimmer, int off) {
	}

	@Override
	void A(int p0, BitFlagBase p1, int p2, int p3) {
	}

	@Override
	void C(boolean flush) {
	}

	@Override
	void da(int p0, int p1, int p2, int[] p3) {
	}

	@Override
	int E() {
		return 0;
	}

	@Override
	void f(int p0, int p1) {
	}

	@Override
	void H(int p0, int p1, int p2, int[] p3) {
	}

	@Override
	void HA(int p0, int p1, int p2, int p3, int[] p4) {
	}

	@Override
	int i_2() {
		return 0;
	}

	@Override
	int JA(int p0, int p1, int p2, int p3, int p4, int p5) {
		return 0;
	}

	@Override
	void K(int[] p0) {
		// The clip box as KA takes it (SceneEntity saves it here and restores it through KA).
		p0[0] = this.clipLeft;
		p0[1] = this.clipTop;
		p0[2] = this.clipRight;
		p0[3] = this.clipBottom;
	}

	/** The fog colour, depth and offset (PacketSender: the fog colour with depth -1, which keeps fog off); setFog. */
	@Override
	void L(int colour, int depth, int offset) {
		this.setFog(colour, depth, offset);
	}

	@Override
	int M() {
		return 0;
	}

	@Override
	void pa() {
	}

	@Override
	void Q(int p0, int p1, int p2, int p3, int p4, int p5, byte[] p6, int p7, int p8) {
	}

	@Override
	int r(int p0, int p1, int p2, int p3, int p4, int p5, int p6) {
		return 0;
	}

	@Override
	void ra(int p0, int p1, int p2, int p3) {
	}

	@Override
	void T(int p0, int p1, int p2, int p3) {
	}

	@Override
	void X(int p0) {
	}

	@Override
	int XA() {
		return 0;
	}

	@Override
	void za(int p0, int p1, int p2, int p3, int p4) {
	}

	/**
	 * The toolkit's shared dynamic index buffer, with room for count indices, for the caller to
	 * lock, fill and draw (TerrainChunk, TileGrid, ModelBuffer; made on first use).
	 */
	final IndexedStore lockIndices(int check, int count) {
		if (this.sharedIndices == null) {
			this.sharedIndices = this.createIndexBuffer(true, (byte) 102);
		}
		this.sharedIndices.setValue(count, 0);
		return this.sharedIndices;
	}

	/** The active unit's texture matrix, reset to the identity for the caller to build (TileGrid, ModelBuffer: scale, then offset). */
	final AffineMatrix acquireTransform(int check) {
		AffineMatrix matrix = this.textureMatrices[this.activeUnit];
		matrix.flush();
		return matrix;
	}

	/** The active unit's texture transform mode (TransformModes.none: none; SocketOutputBuffer.sharedBuffer: 2D), its matrix applied. */
	final void bindTarget(int check, Base64Codec mode) {
		this.textureTransforms[this.activeUnit] = mode;
		this.applyTextureMatrix((byte) -113);
	}

	/** Makes texture stage 'unit' the active one (the water passes' two-stage set-up). */
	final void selectTextureStage(int check, int unit) {
		this.activeUnit = unit;
		this.applyActiveTexture(-102);
	}

	/** The active stage's colour and alpha combine modes (the water passes; BaseCombineMode.BASE_MODE restores modulate). */
	final void setCombineModes(int check, InputMasks rgbMode, InputMasks alphaMode) {
		this.rgbEnvModes[this.activeUnit] = rgbMode;
		this.applyRgbCombine(false);
		this.envModes[this.activeUnit] = alphaMode;
		this.setTexEnvModeInternal(true);
	}

	/** Colour argument 'index' of the active stage: source's colour, not inverted (setRgbCombineSource's plain form). */
	final void setColourArgument(int index, int check, Decoder source) {
		this.setRgbCombineSource(source, (byte) 19, false, false, index);
	}

	/** Alpha argument 'index' of the active stage: source's alpha, not inverted (setAlphaCombineSource's plain form). */
	final void setAlphaArgument(byte check, Decoder source, int index) {
		this.setAlphaCombineSource(index, (byte) 79, source, false);
	}

	/**
	 * A stream writing into a locked buffer's memory from its start (TerrainChunk, TileGrid, Anchor
	 * and ModelBuffer write indices through it, then end it with a_4). All callers pass true.
	 */
	final Stream openStream(boolean unused, BufferHandle memory) {
		return new Stream(memory);
	}

	/** The projection matrix (TerrainChunk fills it for its shadow pass, then applyProjection). */
	final float[] getProjection(byte check) {
		return this.projectionMatrix;
	}

	/** The camera (view) matrix; the water shaders rotate the light directions and clip plane by it. */
	final AffineMatrix getViewMatrix(byte check) {
		return this.cameraMatrix;
	}

	final AffineMatrix getCameraMatrix(int check) {
		return this.cameraMatrix;
	}

	/** The active unit's texture matrix. */
	final AffineMatrix getTextureMatrix(byte check) {
		return this.textureMatrices[this.activeUnit];
	}

	/** The model matrix written to out for a shader register, in the layout the view-projection register gets. */
	final float[] getModelMatrix(float[] out, int check) {
		return this.modelMatrix.toColumnMajor((byte) 0, out);
	}

	/**
	 * Draws without the camera from here: the model matrix alone places what is drawn (TerrainChunk's
	 * top-down pass loads its own projection; GlRenderer's frame copy its own matrices). The model
	 * matrix is reset to the identity.
	 */
	final void beginPass(int check) {
		this.transformMode = TextureTile.planeTracker;
		this.modelMatrix.flush();
		this.modelIsIdentity = true;
		this.invalidateCamera(115);
		this.refreshMatrices((byte) 37);
	}

	/** Back to drawing through the camera, with the identity model matrix (TerrainChunk's terrain pass). */
	final void resetState(byte check) {
		this.transformMode = LevelState.store;
		this.modelMatrix.flush();
		this.modelIsIdentity = true;
		this.invalidateCamera(115);
		this.refreshMatrices((byte) 37);
	}

	/** The model matrix, for the caller to set; flushState puts it on the device. */
	final AffineMatrix getMatrix(boolean check) {
		return this.modelMatrix;
	}

	/** Puts the model matrix the caller has set (through getMatrix) on the device. */
	final void flushState(byte check) {
		this.modelIsIdentity = false;
		this.refreshMatrices((byte) 37);
	}

	/** Sends the light directions again (after the transform changed, as GL transforms them by the current modelview). */
	final void updateLights(int check) {
		this.applyLightPositions(0);
	}

	/** Lets the fog on (true) or keeps it off whatever setFogState says (false), around a pass drawn without fog. */
	final void setDrawing(boolean allowed, byte check) {
		this.fogAllowed = allowed;
		this.applyFogEnabled((byte) 74);
	}

	/** The alpha (0-255) of the constant colour, which blended terrain draws with (TerrainChunk). */
	final void setAlpha(byte check, float alpha) {
		this.setConstantColour(0, (int) alpha << 24 | this.texEnvColor & 0xffffff);
	}

	/** The constant colour (ARGB) the texture stages read as their factor argument. */
	final void setConstantColour(int check, int colour) {
		this.texEnvColor = colour;
		this.applyTexEnvColor(6);
	}

	/** The fog colour, depth and offset (TerrainChunk blackens the fog for its light passes, then restores it). */
	final void setFog(int colour, int depth, int offset) {
		this.fogColor = colour;
		this.fogDepth = depth;
		this.fogOffset = offset;
		this.applyFogRange((byte) 0);
		// Fog is drawn only while fogDepth is not negative.
		this.applyFogEnabled((byte) 74);
	}

	/** Blending off for mode 0 (TerrainChunk's opaque terrain), on for any other mode. */
	void setFlag(int mode) {
		this.enableBlend(mode != 0);
	}

	/**
	 * The material of the next draw (ModelBuffer for each texture, TerrainChunk, TileGrid and
	 * GlRenderer's frame copy): the texture textureId names, from the toolkit's texture cache, on
	 * the active unit; none for a negative id (-1 and -2, as the callers without a texture pass).
	 */
	final void setMode(int check, boolean lit, int textureId, boolean effects) {
		Texture texture = textureId < 0 ? null : this.textureLoader.getModel((byte) -45, textureId);
		this.bindTexture((byte) -21, texture);
	}

	/** Ends a textured pass: the active unit's texture transform back to none (TileGrid, ModelBuffer). */
	final void endPass(byte check) {
		this.bindTarget(-21029, TransformModes.none);
	}

	/**
	 * The water state of what is drawn next (ModelBuffer, with the three values each terrain
	 * material carries): the clip height (Integer.MAX_VALUE for ground, which selects the ground
	 * shaders), and the water's colour, scale and opacity, which the water effects read.
	 */
	final void setOrigin(int clipHeight, int colour, int scale, int opacity) {
		this.clipHeight = clipHeight;
		this.waterColour = colour;
		this.waterScale = scale;
		this.waterOpacity = opacity;
	}

	final int getScaleFactor(int check) {
		return this.waterScale;
	}

	final int getClipHeight(int check) {
		return this.clipHeight;
	}

	final int getOpacity(int check) {
		return this.waterOpacity;
	}

	/** The colour under water, as the water effects give it to the constant colour. */
	final int getUnderwaterColour(byte check) {
		return this.waterColour;
	}

	/** Whether float texture formats can be made (ModelLoader4's float material textures). */
	final boolean supportsFloatTextures() {
		return this.isFormatSupported(SmoothScroller.pool, RadixValue.MEDIUM_FOUR, 1);
	}

	/** Completes a toolkit whose device is made (RenderHelper2): puts every cached state on the device and makes the blank texture. */
	final void configure(int check) {
		this.initState(false);
		if (this.blankTexture == null) {
			this.blankTexture = this.createTexture(false, 1, false, 1, new int[] { 0xffffffff });
		}
	}

	/**
	 * Frees what the toolkit has queued for deletion (GlRenderer drains its delete queues, then
	 * calls this). The base's own part is not known; nothing of its own is queued here.
	 */
	void flushDeletes(int flags) {
	}

	/**
	 * The effects the toolkit has no pass of its own for (both toolkits make types 3, 4 and 8).
	 * No caller asks for another type; none is made.
	 */
	RenderStage createEffect(int check, int type) {
		return null;
	}

	/**
	 * A texture of width by height RGB pixels (MaskBuilder's masks through TextureHolder,
	 * WaterShaderPass's 2 by 1 ramp, ModelLoader4's material textures), made by createIntTexture.
	 */
	final AudioMixer createTexture(boolean mipmap, int height, boolean unused, int width, int[] pixels) {
		return this.createIntTexture(-6331, width, pixels, 0, width, mipmap, height);
	}

	/** A texture of width by height bytes in the given format (TextureHolder's alpha masks), made by createByteTexture. */
	final AudioMixer createTexture(int height, byte[] data, ObjectPool format, int width, byte check, boolean mipmap) {
		return this.createByteTexture(format, width, mipmap, 0, width, height, true, data);
	}

	/** A texture of width by height floats in the given format (ModelLoader4's float material textures), made by createFloatTexture. */
	final AudioMixer createFloatTexture(int height, float[] data, ObjectPool format, boolean unused, boolean mipmap, int width) {
		return this.createFloatTexture(format, mipmap, height, 0, (byte) 5, data, width, width);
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
	/** Binds a toolkit texture on the active unit; null unbinds it (unbindTexture). */
	abstract void bindTexture(byte check, Texture texture);
	abstract void unbindTexture(byte check);
	abstract void updateRegion(int x, int y, int width, int height);
}
