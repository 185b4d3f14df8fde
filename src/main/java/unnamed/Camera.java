package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.HashMap;

/**
 * The software toolkit: every canvas gets a Java int[] pixel buffer that the sprite, font, model
 * and terrain renderers draw into, and paintRects copies to the canvas. Models, terrain, fonts,
 * sprites and render targets are AnimatedModel, TerrainRenderer2, MaskedSprite/TintedSprite,
 * PixelRaster/BufferedRaster and SpriteRenderer; each drawing thread renders through its own
 * SceneRenderer.
 */
class Camera extends RenderContext {
	/** The surface drawn to: the selected canvas's buffer or a bound SpriteRenderer target. */
	int[] pixels;
	/** Pixels in one row of the surface. */
	int stride;
	/** Rows of the surface. */
	int rows;
	/** Depth per pixel of the surface. */
	float[] depthValues;
	/** The clip rectangle in pixels; right and bottom are exclusive. */
	int clipLeft;
	int clipTop;
	int clipRight;
	int clipBottom;
	/** The projection centre on the surface. */
	int offsetX;
	int offsetY;
	/** The projection scale: screen offset = view offset * focal / depth. */
	int focalX;
	int focalY;
	/**
	 * Depths nearer than nearPlane are clipped; range is the far depth: 25 tiles of 512 units, past
	 * the camera's longest distance from the player (about 7000) and the tiles around it.
	 */
	int nearPlane = 50;
	int range = 25 << 9;
	/**
	 * The clip rectangle relative to the projection centre: x from limitBottom to limitTop, y
	 * from limitRight to limitLeft (AnimatedModel culls against these).
	 */
	int limitBottom;
	int limitTop;
	int limitRight;
	int limitLeft;
	/** The camera transform that models and terrain are viewed through. */
	AffineMatrix2 viewMatrix;
	private AffineMatrix2 defaultState;
	/** Number of drawing threads; models lock themselves only when it is above 1. */
	int threadCount;
	private SceneRenderer[] contexts;
	private Thread[] contextThreads;
	/** Light direction, ambient and the two diffuse intensities used by model and terrain lighting. */
	int lightX;
	int lightY;
	int lightZ;
	int lightShift;
	int modelHeightScale;
	int modelWidthScale;

	private final HashMap<Canvas, BufferedImage> canvases = new HashMap<Canvas, BufferedImage>();
	/** Texels of the textures drawTexturedFace has drawn, by texture id. */
	private final HashMap<Integer, int[]> faceTexels = new HashMap<Integer, int[]>();
	private Canvas canvas;
	private BufferedImage image;

	Camera(Canvas canvas, PixelSource pixelSource, int width, int height) {
		super(pixelSource);
		NativeLocks.acquire(0, false, true);
		this.defaultState = new AffineMatrix2();
		this.setState(new AffineMatrix2());
		// As the native toolkit: one context, attached to the constructing thread.
		this.setThreadCount(1);
		this.attachThread(0);
		if (canvas != null) {
			this.addCanvas(canvas, width, height);
			this.selectCanvas(canvas);
		}
	}

	/** The render context the given thread was attached to, or null. */
	final SceneRenderer contextFor(Thread thread) {
		for (int i = 0; i < this.threadCount; ++i) {
			if (this.contextThreads[i] == thread) {
				return this.contexts[i];
			}
		}
		return null;
	}

	final boolean isTextureLoaded(int texture) {
		return this.pixelSource.hasPixel(9900, texture);
	}

	/** The texture's average colour as RGB. */
	final int getTexture(int texture) {
		return TileRenderer2.tileHeights[this.pixelSource.getPixelRow(texture, -8217).emoteId & 0xffff];
	}

	/** Turns batching on or off for the calling thread's context. */
	final void setBatching(boolean batching) {
		this.contextFor(Thread.currentThread()).visible = batching;
	}

	/**
	 * Draws the sprite a model attaches to one of its faces, as AnimatedModel's projection leaves
	 * it in the face's Transform: centred on (x, y) at depth z, width by height pixels, turned by
	 * angle (16384 a full turn), the texture tinted by the ARGB colour whose top byte is the
	 * opacity. A size of 0 (behind the near plane) draws nothing; texture 65535 is a plain fill.
	 * shift and depthOffset (the frame's two bytes; the depth offset is already taken off z) are
	 * not used here.
	 */
	final void drawTexturedFace(int x, int y, int z, int width, int height, int angle, int texture, int colour, int shift, int depthOffset) {
		int[] pixels = this.pixels;
		if (pixels == null || width <= 0 || height <= 0 || z <= 0) {
			return;
		}
		int size = 0;
		int[] texels = null;
		if (texture != 65535 && this.pixelSource.hasPixel(9900, texture)) {
			size = this.pixelSource.getPixelRow(texture, -8217).isMoving ? 64 : 128;
			synchronized (this.faceTexels) {
				texels = this.faceTexels.get(texture);
				if (texels == null) {
					texels = this.pixelSource.getPixels(size, true, size, texture, (byte) 0, 0.7F);
					this.faceTexels.put(texture, texels);
				}
			}
			if (texels == null || texels.length < size * size) {
				texels = null;
			}
		}
		int opacity = colour >>> 24;
		if (opacity == 0) {
			return;
		}
		double radians = (angle & 0x3fff) * Math.PI / 8192.0;
		float sin = (float) Math.sin(radians);
		float cos = (float) Math.cos(radians);
		// The bounding box of the turned rectangle, within the clip.
		float halfX = (Math.abs(width * cos) + Math.abs(height * sin)) / 2.0F;
		float halfY = (Math.abs(width * sin) + Math.abs(height * cos)) / 2.0F;
		int left = Math.max(this.clipLeft, (int) (x - halfX));
		int right = Math.min(this.clipRight, (int) (x + halfX) + 1);
		int top = Math.max(this.clipTop, (int) (y - halfY));
		int bottom = Math.min(this.clipBottom, (int) (y + halfY) + 1);
		float inverseDepth = 1.0F / z;
		float[] depth = this.depthValues;
		for (int row = top; row < bottom; ++row) {
			float dy = row - y;
			for (int column = left; column < right; ++column) {
				int index = row * this.stride + column;
				if (depth != null && inverseDepth < depth[index]) {
					continue;
				}
				float dx = column - x;
				// Turned back into the sprite's own frame: u and v run 0..1 across it.
				float u = (dx * cos + dy * sin) / width + 0.5F;
				float v = (dy * cos - dx * sin) / height + 0.5F;
				if (u < 0.0F || u >= 1.0F || v < 0.0F || v >= 1.0F) {
					continue;
				}
				int shade = colour;
				int alpha = opacity;
				if (texels != null) {
					int texel = texels[(int) (v * size) * size + (int) (u * size)];
					if ((texel >>> 24) == 0 && (texel & 0xffffff) == 0) {
						continue;
					}
					int red = (texel >> 16 & 0xff) * ((colour >> 16 & 0xff) + 1) >> 8;
					int green = (texel >> 8 & 0xff) * ((colour >> 8 & 0xff) + 1) >> 8;
					int blue = (texel & 0xff) * ((colour & 0xff) + 1) >> 8;
					shade = red << 16 | green << 8 | blue;
				}
				if (alpha >= 255) {
					pixels[index] = shade & 0xffffff;
					if (depth != null) {
						depth[index] = inverseDepth;
					}
				} else {
					pixels[index] = blend(pixels[index], alpha << 24 | shade & 0xffffff, 1);
				}
			}
		}
	}

	private final void bind(int[] pixels, int stride, int rows, float[] depth) {
		this.pixels = pixels;
		this.stride = stride;
		this.rows = rows;
		this.depthValues = depth;
		this.la();
	}

	private final void updateLimits() {
		this.limitBottom = this.clipLeft - this.offsetX;
		this.limitTop = this.clipRight - this.offsetX;
		this.limitRight = this.clipTop - this.offsetY;
		this.limitLeft = this.clipBottom - this.offsetY;
		// Each thread's rasterizer keeps the clip and projection in its own fields.
		for (int i = 0; this.contexts != null && i < this.contexts.length; ++i) {
			this.contexts[i].layerCache.sync();
		}
	}

	/**
	 * Mode 0 writes the colour, 1 blends it by its alpha byte, 2 adds it scaled by its alpha, 3
	 * adds the destination times it scaled by its alpha (the GL toolkit's modulating blend).
	 */
	static final int blend(int dest, int colour, int mode) {
		if (mode == 0) {
			return colour;
		}
		int alpha = colour >>> 24;
		if (mode == 1) {
			int keep = 256 - alpha;
			return ((colour & 0xff00ff) * alpha + (dest & 0xff00ff) * keep & 0xff00ff00)
					+ ((colour & 0xff00) * alpha + (dest & 0xff00) * keep & 0xff0000) >>> 8;
		}
		if (mode == 3) {
			int red = Math.min(255, (dest >> 16 & 0xff) + ((dest >> 16 & 0xff) * ((colour >> 16 & 0xff) * alpha >> 8) >> 8));
			int green = Math.min(255, (dest >> 8 & 0xff) + ((dest >> 8 & 0xff) * ((colour >> 8 & 0xff) * alpha >> 8) >> 8));
			int blue = Math.min(255, (dest & 0xff) + ((dest & 0xff) * ((colour & 0xff) * alpha >> 8) >> 8));
			return red << 16 | green << 8 | blue;
		}
		int red = Math.min(255, (dest >> 16 & 0xff) + ((colour >> 16 & 0xff) * alpha >> 8));
		int green = Math.min(255, (dest >> 8 & 0xff) + ((colour >> 8 & 0xff) * alpha >> 8));
		int blue = Math.min(255, (dest & 0xff) + ((colour & 0xff) * alpha >> 8));
		return red << 16 | green << 8 | blue;
	}

	private final void fill(int x, int y, int width, int height, int colour, int mode) {
		int endX = Math.min(x + width, this.clipRight);
		int endY = Math.min(y + height, this.clipBottom);
		if (x < this.clipLeft) {
			x = this.clipLeft;
		}
		if (y < this.clipTop) {
			y = this.clipTop;
		}
		for (int row = y; row < endY; ++row) {
			int pos = row * this.stride;
			for (int column = x; column < endX; ++column) {
				this.pixels[pos + column] = blend(this.pixels[pos + column], colour, mode);
			}
		}
	}

	@Override
	final void addCanvas(Canvas canvas, int width, int height) {
		BufferedImage image = this.canvases.get(canvas);
		if (image == null || image.getWidth() != width || image.getHeight() != height) {
			this.canvases.put(canvas, new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
		}
	}

	@Override
	final void removeCanvas(Canvas canvas) {
		this.canvases.remove(canvas);
		if (canvas == this.canvas) {
			this.selectCanvas(null);
		}
	}

	@Override
	final void selectCanvas(Canvas canvas) {
		this.canvas = canvas;
		this.image = canvas == null ? null : this.canvases.get(canvas);
		if (this.image == null) {
			this.bind(null, 0, 0, null);
		} else {
			int width = this.image.getWidth();
			int height = this.image.getHeight();
			this.bind(((DataBufferInt) this.image.getRaster().getDataBuffer()).getData(), width, height, new float[width * height]);
		}
	}

	@Override
	final void resizeCanvas(Canvas canvas, int width, int height) {
		this.addCanvas(canvas, width, height);
		if (canvas != null && canvas == this.canvas) {
			this.selectCanvas(canvas);
		}
	}

	@Override
	final void reselectCanvas() {
		this.selectCanvas(this.canvas);
	}

	@Override
	final void getCanvasSize(int[] dimensions) {
		Dimension size = this.canvas.getSize();
		dimensions[0] = size.width;
		dimensions[1] = size.height;
	}

	@Override
	final void paintRects(Rectangle[] rects, int count, int x, int y) {
		if (this.image == null) {
			throw new IllegalStateException("off");
		}
		Graphics graphics = this.canvas.getGraphics();
		if (graphics == null) {
			return;
		}
		for (int i = 0; i < count; i++) {
			Rectangle rect = rects[i];
			graphics.drawImage(this.image, rect.x + x, rect.y + y, rect.x + x + rect.width, rect.y + y + rect.height,
					rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, null);
		}
		graphics.dispose();
	}

	@Override
	final void flushFrame() {
		if (this.image != null) {
			this.paintRects(new Rectangle[] { new Rectangle(0, 0, this.image.getWidth(), this.image.getHeight()) }, 1, 0, 0);
		}
	}

	@Override
	final void dispose() {
		ModelLoader2.flags[this.slotIndex] = false;
		WorldLoader.releaseLocks(true, (byte) 104, false);
		this.canvases.clear();
		this.selectCanvas(null);
		this.contexts = null;
		this.contextThreads = null;
		this.threadCount = 0;
	}

	@Override
	final void setThreadCount(int threads) {
		// Replaces every context; none is attached to a thread until attachThread.
		this.contexts = new SceneRenderer[this.threadCount = threads];
		this.contextThreads = new Thread[threads];
		for (int i = 0; i < threads; ++i) {
			this.contexts[i] = new SceneRenderer(this);
		}
	}

	@Override
	final void attachThread(int index) {
		this.contextThreads[index] = Thread.currentThread();
	}

	@Override
	final void detachThread(int index) {
		this.contextThreads[index] = null;
	}

	@Override
	final Canvas2 createState() {
		return new AffineMatrix2();
	}

	@Override
	final Canvas2 getDefaultState() {
		return this.defaultState;
	}

	@Override
	final Canvas2 getState() {
		return this.viewMatrix;
	}

	@Override
	final void setState(Canvas2 state) {
		this.viewMatrix = (AffineMatrix2) state;
	}

	@Override
	final FontRenderer createFont(TextMetrics bitmap, IndexedSprite[] sprite, boolean mono) {
		int[] widths = new int[sprite.length];
		int[] heights = new int[sprite.length];
		for (int i = 0; i < sprite.length; ++i) {
			widths[i] = sprite[i].width;
			heights[i] = sprite[i].height;
		}
		// Mono fonts draw any set pixel; the others weigh each pixel by its alpha mask.
		if (mono) {
			return new TintedSprite(this, bitmap, sprite, widths, heights);
		}
		return new MaskedSprite(this, bitmap, sprite, widths, heights);
	}

	/** Callers pass the flags, the lighting mode, then the brightness and the origin getRadius and getAnimOrigin give back. */
	@Override
	final Renderer2 createModelRenderer(Model model, int width, int height, int target, int str) {
		return new AnimatedModel(this, model, width, target, str, height);
	}

	@Override
	final Rasterizer2 createScene(int width, int height, int[][] tileX, int[][] tileY, int dx, int dy, int u2) {
		return new TerrainRenderer2(this, dy, u2, width, height, tileX, tileY, dx);
	}

	@Override
	final Marker createHandle(int width, int height) {
		return new FloatGrid(width, height);
	}

	@Override
	final TileRenderer4 createDrawQueue(EmptyMarker state, Marker target) {
		return new SpriteRenderer(this, (ShapeRenderer) state, (FloatGrid) target);
	}

	@Override
	final void submitDrawQueue(TileRenderer4 buffer) {
		// SpriteRenderer keeps its row length in height, as its size grid shows.
		SpriteRenderer target = (SpriteRenderer) buffer;
		this.bind(target.pixels, target.height, target.width, target.weights);
	}

	@Override
	final ColorPalette createPalette(int x, int y, int width, int height, int flags, float gamma) {
		return new MaskTileBuilder(x, y, width, height, flags, gamma);
	}

	@Override
	final ClientConstants interpolate(ClientConstants m1, ClientConstants m2, float t, ClientConstants dst) {
		return t < 0.5F ? m1 : m2;
	}

	@Override
	final ModelLoader getInfo() {
		return new ModelLoader(0, "Java", 1, "CPU", 0L);
	}

	@Override
	final int getBytesPerPixel() {
		return 4;
	}

	@Override
	final int maskBits(int value, int operand) {
		int have = value & 1048575;
		int want = operand & 1048575;
		return (have & want) ^ want;
	}

	@Override
	final int combineFlags(int currentStatus, int statusMask) {
		return currentStatus | statusMask;
	}

	/** Clips drawing to x1..x2, y1..y2 (exclusive) within the surface. */
	@Override
	final void KA(int x1, int y1, int x2, int y2) {
		this.clipLeft = Math.max(x1, 0);
		this.clipTop = Math.max(y1, 0);
		this.clipRight = Math.min(x2, this.stride);
		this.clipBottom = Math.min(y2, this.rows);
		this.updateLimits();
	}

	/** Clips to the whole surface. */
	@Override
	final void la() {
		this.clipLeft = 0;
		this.clipTop = 0;
		this.clipRight = this.stride;
		this.clipBottom = this.rows;
		this.updateLimits();
	}

	/** Sets the projection centre and scale. */
	@Override
	final void DA(int centreX, int centreY, int scaleX, int scaleY) {
		this.offsetX = centreX;
		this.offsetY = centreY;
		this.focalX = scaleX;
		this.focalY = scaleY;
		this.updateLimits();
	}

	/** The projection as DA takes it: centre x, centre y, scale x, scale y. */
	@Override
	final int[] Y() {
		return new int[] { this.offsetX, this.offsetY, this.focalX, this.focalY };
	}

	/** Fills a rectangle within the clip; mode as blend. */
	@Override
	final void aa(int x, int y, int width, int height, int colour, int mode) {
		this.fill(x, y, width, height, colour, mode);
	}

	/** Horizontal line. */
	@Override
	final void U(int x, int y, int width, int mode, int colour) {
		this.fill(x, y, width, 1, colour, mode);
	}

	/** Vertical line. */
	@Override
	final void P(int x, int y, int height, int mode, int colour) {
		this.fill(x, y, 1, height, colour, mode);
	}

	@Override
	final void drawRectOutline(int x, int y, int width, int height, int size, int color) {
		this.U(x, y, width, size, color);
		this.U(x, y + height - 1, width, size, color);
		this.P(x, y + 1, height - 2, size, color);
		this.P(x + width - 1, y + 1, height - 2, size, color);
	}

	/** Clears the clip to a colour (as the GL toolkit's clear, within its scissor). */
	@Override
	final void GA(int colour) {
		if (this.pixels != null) {
			for (int y = this.clipTop; y < this.clipBottom; ++y) {
				java.util.Arrays.fill(this.pixels, y * this.stride + this.clipLeft, y * this.stride + this.clipRight, colour);
			}
		}
	}

	/** Clears the depth of the whole surface. */
	@Override
	final void ya() {
		if (this.depthValues != null) {
			java.util.Arrays.fill(this.depthValues, 0.0F);
		}
	}

	@Override
	final void clearFrame() {
		this.GA(0);
		this.ya();
	}

	/** Copies a rectangle of the surface out. */
	@Override
	final int[] na(int x, int y, int width, int height) {
		int[] out = new int[width * height];
		for (int row = 0; row < height; ++row) {
			System.arraycopy(this.pixels, (y + row) * this.stride + x, out, row * width, width);
		}
		return out;
	}

	/** Ambient light. */
	@Override
	final void xa(float ambient) {
		this.lightShift = (int) (ambient * 65536.0F);
	}

	/** Sun colour (unused: the software lighting is white), the two diffuse intensities and the light direction. */
	@Override
	final void ZA(int colour, float high, float low, float x, float y, float z) {
		this.modelHeightScale = (int) (high * 65536.0F);
		this.modelWidthScale = (int) (low * 65536.0F);
		this.setLightDirection(x, y, z);
	}

	@Override
	final void setLightDirection(float x, float y, float z) {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length == 0.0F) {
			return;
		}
		this.lightX = (int) (x * 65536.0F / length);
		this.lightY = (int) (y * 65536.0F / length);
		this.lightZ = (int) (z * 65536.0F / length);
	}

	/** Fog (LazyModel passes the tile's fog settings). No software renderer draws fog. */
	@Override
	final void EA(int depth, int colour, int density, int range) {
	}

	@Override
	final boolean supportsShadows() {
		return false;
	}

	@Override
	final boolean supportsFog() {
		return false;
	}

	@Override
	final boolean supportsAlphaBlending() {
		return true;
	}

	@Override
	final boolean supportsTextures() {
		return true;
	}

	@Override
	final boolean supportsLighting() {
		return true;
	}

	@Override
	final boolean supportsBloom() {
		return false;
	}

	@Override
	final boolean supportsMultisampling() {
		return false;
	}

	@Override
	final boolean supportsDepthBuffer() {
		return true;
	}

	@Override
	final boolean supportsClipping() {
		return true;
	}

	@Override
	final boolean supportsTransparency() {
		return true;
	}

	@Override
	final boolean supportsStereo() {
		return false;
	}

	@Override
	final boolean supportsVertexBuffers() {
		return false;
	}

	@Override
	final boolean supportsPointSampling() {
		return true;
	}

	@Override
	final boolean supportsFonts() {
		return true;
	}

	// Operations with nothing to do in software, as in the native toolkit.
	@Override
	final void setAntialiasing(boolean state) {
	}

	@Override
	final void beginFrame() {
	}

	@Override
	final void setViewportBounds(int x, int y, int width, int height) {
	}

	@Override
	final void b(int left, int top, int right, int bottom, double depth) {
	}

	@Override
	final void F(int hint, int value) {
	}

	/**
	 * The sprite's texels through its palette, placed in its canvas by its margins. With
	 * transparent (as the GL toolkit picks an RGBA texture) colour 0 is left out, or the alpha plane
	 * weighs each texel where the sprite has one; without it every texel is drawn.
	 */
	@Override
	final ShapeRenderer createSprite(IndexedSprite sprite, boolean transparent) {
		int[] texels = new int[sprite.width * sprite.height];
		boolean alpha = transparent && sprite.alpha != null;
		for (int i = 0; i < texels.length; ++i) {
			texels[i] = sprite.palette[sprite.pixels[i] & 0xff];
			if (alpha) {
				texels[i] |= (sprite.alpha[i] & 0xff) << 24;
			}
		}
		PixelRaster raster = alpha ? new BufferedRaster(this, texels, sprite.width, sprite.height)
				: new PixelRaster(this, texels, sprite.width, sprite.height, transparent);
		raster.setOffsets(sprite.offsetX, sprite.offsetY, sprite.paddingRight, sprite.paddingBottom);
		return raster;
	}

	/** A blank width by height sprite, to draw into (a, createDrawable); transparent as createSprite. */
	@Override
	final ShapeRenderer createRaster(int width, int height, boolean transparent) {
		return new PixelRaster(this, new int[width * height], width, height, transparent);
	}

	/** ARGB pixels from offset, scanline apart, as a sprite weighed by their alpha; force is not used (as the native toolkit). */
	@Override
	final ShapeRenderer createRasterFromPixels(int[] pixels, int offset, int scanline, int width, int height, boolean force) {
		int[] texels = new int[width * height];
		for (int row = 0; row < height; ++row) {
			System.arraycopy(pixels, offset + row * scanline, texels, row * width, width);
		}
		return new BufferedRaster(this, texels, width, height);
	}

	/** The surface's width by height pixels at (x, y) as a sprite; transparent as createSprite. */
	@Override
	final ShapeRenderer captureRaster(int x, int y, int width, int height, boolean transparent) {
		return new PixelRaster(this, this.na(x, y, width, height), width, height, transparent);
	}

	@Override
	final EmptyMarker createDrawable(int width, int height) {
		return this.createRaster(width, height, false);
	}

	/**
	 * A drawing mask of height rows: row r holds the pixels from starts[r] for widths[r] (as the
	 * fonts' drawTinted and the sprites' masked draws read PixelBuffers).
	 */
	@Override
	final BitFlagBase createBitSurface(int width, int height, int[] starts, int[] widths) {
		return new PixelBuffers(width, height, starts, widths);
	}

	/** The software toolkit draws from no memory heap (needsRebuild is false, so nothing asks). */
	@Override
	final FriendsList createSurface(int type) {
		return null;
	}

	/** The software toolkit has no effect constants: none, as the native toolkit. */
	@Override
	final ClientConstants createConstants(int m, int a, int m2, int q1, int q2, int q3) {
		return null;
	}

	@Override
	final void setSurface(FriendsList target) {
	}

	@Override
	final void setConstants(ClientConstants m) {
	}

	@Override
	final void setPalettes(int count, ColorPalette[] settings) {
	}

	@Override
	final void setViewSize(int width, int type) {
	}

	@Override
	final void setLevel(int level) {
	}

	@Override
	final void setBufferSize(int amount) {
	}

	@Override
	final void selectMode(int input) {
	}

	@Override
	final void setDepthTest(boolean state) {
	}

	@Override
	final void endFrame() {
	}

	@Override
	final void resetFrame() {
	}

	/**
	 * The scene's particles (Entity: position and size with 12 fractional bits, ARGB colour,
	 * texture or a negative group for none), each a camera-facing square drawn by
	 * drawTexturedFace at its own depth. The fixed depth the timed models are drawn at (level) is
	 * not needed for that.
	 */
	@Override
	final void drawAllEntities(SessionReset reset, int level) {
		int[] point = new int[3];
		for (Entity particle = reset.manager.first(0); particle != null; particle = reset.manager.next(true)) {
			this.da(particle.posX >> 12, particle.posY >> 12, particle.posZ >> 12, point);
			if (point[2] > 0) {
				int size = (particle.scale >> 12) * this.focalX / point[2];
				this.drawTexturedFace(point[0], point[1], point[2], size, size, 0, particle.group < 0 ? 65535 : particle.group, particle.color, 0, 0);
			}
		}
	}

	@Override
	final void drawEntities(SessionReset reset) {
		this.drawAllEntities(reset, -1);
	}

	/** A line from (x1, y1) to (x2, y2), the argument order IndexBuffer's diagonal walls pass; mode as blend. */
	@Override
	final void drawShape(int y1, int y2, int x2, int colour, int mode, int x1) {
		this.drawLine(x1, y1, x2, y2, colour, mode, null, 0, 0, 1, 0, 0);
	}

	/** A line within the mask whose top left is (originX, originY) (ModelRenderer's map outlines). */
	@Override
	final void drawSurface(int x1, int y1, int x2, int y2, int colour, int mode, BitFlagBase mask, int originX, int originY) {
		this.drawLine(x1, y1, x2, y2, colour, mode, mask, originX, originY, 1, 0, 0);
	}

	/** As drawSurface, size pixels wide, dash pixels drawn then gap left out along it (a gap of 0: solid). */
	@Override
	final void drawSurfaceScaled(int x1, int y1, int x2, int y2, int colour, int mode, BitFlagBase mask, int originX, int originY, int size, int dash,
			int gap) {
		this.drawLine(x1, y1, x2, y2, colour, mode, mask, originX, originY, size, dash, gap);
	}

	private final void drawLine(int x1, int y1, int x2, int y2, int colour, int mode, BitFlagBase mask, int originX, int originY, int size, int dash,
			int gap) {
		PixelBuffers spans = (PixelBuffers) mask;
		int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
		for (int step = 0; step <= steps; ++step) {
			if (gap > 0 && step % (dash + gap) >= dash) {
				continue;
			}
			int x = steps == 0 ? x1 : x1 + Math.round((float) (x2 - x1) * step / steps);
			int y = steps == 0 ? y1 : y1 + Math.round((float) (y2 - y1) * step / steps);
			if (spans != null) {
				int row = y - originY;
				if (row < 0 || row >= spans.redBuffer.length || x < originX + spans.redBuffer[row]
						|| x >= originX + spans.redBuffer[row] + spans.greenBuffer[row]) {
					continue;
				}
			}
			this.fill(x - size / 2, y - size / 2, size, size, colour, mode);
		}
	}

	/**
	 * A triangle shaded between three ARGB colours (the render benchmark's), corners (x1, y1) at
	 * depth z1 and so on, through the calling thread's Rasterizer with the first colour's opacity.
	 * The rasterizer blends by opacity alone, so the last argument (the blend mode) is not used.
	 */
	@Override
	final void drawTexturedQuad(int x1, int y1, int z1, int x2, int y2, int z2, int x3, int y3, int z3, int colour1, int colour2, int colour3, int mode) {
		Rasterizer rasterizer = this.contextFor(Thread.currentThread()).layerCache;
		rasterizer.clipped = true;
		rasterizer.alpha = 255 - (colour1 >>> 24);
		rasterizer.drawShadedFace(y1 - this.clipTop, y2 - this.clipTop, y3 - this.clipTop, x1 - this.clipLeft, x2 - this.clipLeft, x3 - this.clipLeft, z1, z2, z3,
				colour1, colour2, colour3);
	}

	/** Nothing calls it, and the native toolkit hands it to its thread context unread, so what it draws can't be told. */
	@Override
	final void fillArea(int x, int y, int width, int height, int u1, int v1, int color) {
	}

	@Override
	final void fillGradient(int x, int y, int width, int height, int u1, int v1, int anchor, int dimmer, int off) {
	}

	/** Fills the mask whose top left is (x, y) with the colour, blended by its alpha (the blacked-out minimap). */
	@Override
	final void A(int colour, BitFlagBase mask, int x, int y) {
		PixelBuffers spans = (PixelBuffers) mask;
		for (int row = 0; row < spans.redBuffer.length; ++row) {
			this.fill(x + spans.redBuffer[row], y + row, spans.greenBuffer[row], 1, colour, 1);
		}
	}

	@Override
	final void C(boolean flush) {
	}

	/** The far depth, where EA's fog ends (SceneEntity3 casts its pick ray out to it). */
	@Override
	final int E() {
		return this.range;
	}

	@Override
	final void f(int p0, int p1) {
	}

	/**
	 * Projects the point (x, y, z) through the view matrix and the DA projection: out[0] and
	 * out[1] the screen position, out[2] the depth, or -1 there (and 0 in the others) when it lies
	 * nearer than nearPlane or beyond range.
	 */
	@Override
	final void da(int x, int y, int z, int[] out) {
		AffineMatrix2 view = this.viewMatrix;
		float viewX = view.tx + view.m00 * x + view.m01 * y + view.m02 * z;
		float viewY = view.ty + view.m10 * x + view.m11 * y + view.m12 * z;
		float viewZ = view.tz + view.m20 * x + view.m21 * y + view.m22 * z;
		if (viewZ < this.nearPlane || viewZ > this.range) {
			out[0] = out[1] = 0;
			out[2] = -1;
		} else {
			out[0] = this.offsetX + (int) (viewX * this.focalX / viewZ);
			out[1] = this.offsetY + (int) (viewY * this.focalY / viewZ);
			out[2] = (int) viewZ;
		}
	}

	@Override
	final void H(int p0, int p1, int p2, int[] p3) {
	}

	@Override
	final void HA(int p0, int p1, int p2, int p3, int[] p4) {
	}

	@Override
	final int I() {
		return 0;
	}

	/** The near depth (SceneEntity3's pick ray starts there; SceneEntity sets models just beyond it). */
	@Override
	final int i_2() {
		return this.nearPlane;
	}

	@Override
	final int JA(int p0, int p1, int p2, int p3, int p4, int p5) {
		return 0;
	}

	@Override
	final void K(int[] p0) {
		// The clip box as KA takes it (SceneEntity saves it here and restores it through KA).
		p0[0] = this.clipLeft;
		p0[1] = this.clipTop;
		p0[2] = this.clipRight;
		p0[3] = this.clipBottom;
	}

	@Override
	final void L(int p0, int p1, int p2) {
	}

	@Override
	final int M() {
		return 0;
	}

	@Override
	final void pa() {
	}

	@Override
	final void Q(int p0, int p1, int p2, int p3, int p4, int p5, byte[] p6, int p7, int p8) {
	}

	@Override
	final int r(int p0, int p1, int p2, int p3, int p4, int p5, int p6) {
		return 0;
	}

	@Override
	final void ra(int p0, int p1, int p2, int p3) {
	}

	@Override
	final void T(int p0, int p1, int p2, int p3) {
	}

	@Override
	final void X(int p0) {
	}

	@Override
	final int XA() {
		return 0;
	}

	@Override
	final void za(int p0, int p1, int p2, int p3, int p4) {
	}
}
