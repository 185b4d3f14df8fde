/*
 * Couples a raster's pixel buffer with a Camera so tiles can be blitted between them. It also
 * holds static hooks for volume, frame-state setup, counter resets and request-queue processing.
 * The constructor takes pixels and dimensions from a BufferedRaster or PixelRaster, plus an
 * optional matching FloatGrid of weights. renderTile and renderOverlay then pass these, with the
 * camera's pixels, depth values and stride, to SpriteBlitter.blit. The static counters record call
 * counts.
 */
package unnamed;

public class SpriteRenderer implements TileRenderer4 {

	protected int height, width;

	protected float[] weights;

	private Camera owner;

	protected int[] pixels;

	private FloatGrid sizeInfo;

	static boolean ready = false;

	static IntBuffer cacheEntry = new IntBuffer(52);

	static int syncCount, resetCount;

	static int flipCount, flagCount;

	static int frameCount, spriteDrawCount;

	static IntPair vertexBuffer = new IntPair(91, 8);

	public static void releaseBuffers(byte b) {
		cacheEntry = null;
		int i = 2 % ((b - 27) / 35);
		vertexBuffer = null;
	}

	static final void applyFlag(byte b, int value) {
		if (b != -90) {
			flush(55);
		}
		flagCount++;
		// While a track change is under way (FontRenderer.musicState not 0) the value only goes to
		// Region.spareCount, the level the next track starts at; otherwise to the synthesizer.
		if (~FontRenderer.musicState != -1) {
			Region.spareCount = value;
		} else {
			ModelLoader4.shared.setMasterVolume(b ^ 0x3133, value);
		}
	}

	/**
	 * Installs a new render context and builds three fresh states from it. It then resets the
	 * frame, spawn, spare and reset counters before resizing the image buffers.
	 */
	static final void loadState(RenderContext context, int viewHeight, int bufferHeight, int initialFrame, int initialOffset, int initialCount, byte b, int bufferWidth) {
		frameCount++;
		// The context must be stored before the three createState calls, which read it through
		// ContextHolder.
		ContextHolder.context = context;
		PrimaryBuffer.buffer = ContextHolder.context.createState();
		SecondaryBuffer.buffer = ContextHolder.context.createState();
		TertiaryBuffer.buffer = ContextHolder.context.createState();
		FrameCounter.frameCount = initialFrame;
		ViewState.height = viewHeight;
		ResetCounter.resetCount = 1;
		SpawnCounter.spawnCount = 0;
		SpareCounter.spareCount = 0;
		InitCounter.initCount = initialCount;
		OffsetCounter.offsetCount = initialOffset;
		int i = 112 / ((-91 - b) / 34);
		MovementBlock.cachedModel = null;
		SceneBlock.refreshImageBuffers(bufferWidth, bufferHeight, 121);
	}

	
	/**
	 * Only 25053 resets the four counters and counts a reset; any other value changes nothing.
	 */
	static final void flush(int i) {
		if (i == 25053) {
			PoolableNode.initCount = 0;
			MipmapTexture2.frameCount = 0;
			VarbitUpdater.mode = 0;
			SocketStream.pendingValue = 0;
			resetCount++;
		}
	}

	
	/**
	 * The queue is processed under its own lock. A nonzero i returns early, which releases the
	 * lock and leaves syncCount unchanged.
	 */
	static final void flushCaches(int i) {
		synchronized (Loaders.requestQueue) {
			if (i != 0) {
				return;
			}
			Loaders.requestQueue.process((byte) -120);
		}
		syncCount++;
	}

	@Override
	public final void renderTile(int x, int y, int offset, int step, int length, int start, boolean usePixels, boolean useWeights) {
		// useWeights selects both the camera's depthValues and this renderer's weights, and
		// usePixels selects the camera's pixels; a false flag passes null in that slot.
		SpriteBlitter.blit(start, offset, !useWeights ? null : owner.depthValues, usePixels ? owner.pixels : null, owner.stride, useWeights ? weights : null, height, length, pixels, step, x, -5, y);
		spriteDrawCount++;
	}

	@Override
	public final void renderOverlay(int x, int y, int offset, int step, int length, int start, boolean usePixels, boolean useWeights) {
		// Makes the same call as renderTile, but with the positions of this renderer's buffers and
		// the camera's exchanged, so the camera's pixels go where this.pixels went.
		SpriteBlitter.blit(start, offset, useWeights ? weights : null, usePixels ? pixels : null, height, useWeights ? owner.depthValues : null, owner.stride, length, owner.pixels, step, x, -5, y);
		flipCount++;
	}

	SpriteRenderer(Camera camera, ShapeRenderer shape, FloatGrid sizeInfo) {
		owner = camera;
		// Any shape other than a BufferedRaster or PixelRaster throws RuntimeException.
		if (!(shape instanceof BufferedRaster)) {
			if (!(shape instanceof PixelRaster)) {
				throw new RuntimeException();
			}
			PixelRaster vertexArray = (PixelRaster) shape;
			pixels = vertexArray.pixels;
			// height keeps the row length and width the row count, as renderTile and
			// Camera.submitDrawQueue read them.
			height = vertexArray.width;
			width = vertexArray.height;
		} else {
			BufferedRaster uvArray = (BufferedRaster) shape;
			height = uvArray.width;
			width = uvArray.height;
			pixels = uvArray.pixels;
		}
		if (sizeInfo != null) {
			this.sizeInfo = sizeInfo;
			// A FloatGrid must match the raster exactly, its width equal to height and its height
			// equal to width, or RuntimeException is thrown. Its values array then serves as
			// weights, which stays null when sizeInfo is null.
			if (height != this.sizeInfo.width || ~this.sizeInfo.height != ~width) {
				throw new RuntimeException();
			}
			weights = this.sizeInfo.values;
		}
	}
}
