/*
 * Supplies colour rows from the sprite whose id is read from settings. isReady loads that sprite
 * once into packed pixels and keeps them. computeBlock samples one sprite row per output row,
 * scaled to the output size, and splits each pixel into three channels in the range 0 to 4080.
 * Passing skip as false releases the pixels afterwards, so the next ready check loads them again.
 */
package unnamed;

class TerrainSprite extends BaseFilter {

	static int resetCount;
	/** The current selection count PlayerActions.hasSelection tests (0: nothing selected); nothing in the repo sets it. */
	static int selection;
	static int flagCount;
	static float[] sharedBuffer;
	static int frameCount;
	protected int[] pixels;
	protected int pixelWidth;
	protected int pixelHeight;
	static int applyCount;
	static int fetchCount;
	static int tileCount;
	private int spriteId = -1;
	static int sampleCount;
	static int callCount;
	static int blendCount;
	static {
		fetchCount = 0;
		sharedBuffer = new float[16];
	}

	static final boolean combineFlags(int value, boolean flag, int type) {
		frameCount++;
		if (flag) {
			TerrainSprite.sharedBuffer = null;
		}
		// The non-short-circuit | makes both flag checks run on every call. Which first check runs
		// depends on whether type has any bit of 0x37, and bit 65536 of value also sets the
		// result.
		return (~(0x37 & type) != -1 ? DefinitionDecoder.isValidFlag(type, (byte) -128, value)
				: RenderQuality.checkRenderFlags(-125, value, type)) | (ModelLoader6.checkFlags(type, value, (byte) 87) | ~(value & 65536) != -1);
	}

	static final void resetAll(int cacheSize) {
		Hashing.cache = null;
		tileCount++;
		ColorSettings.cachedModel = null;
		ScaledSprite.lastMode = -1;
		CacheStats.cache = null;
		DefinitionStore.cache = null;
		EventBus.currentId = -1;
		// Only Layer.depth takes the argument; every cache is cleared before the stream pool is
		// flushed.
		Layer.depth = cacheSize;
		Bridge.cache = null;
		FrameType.state = -1;
		TextureData.models = null;
		SceneOwner.owner = null;
		ModelDefinition2.streamPool.flushAll((byte) 74);
	}

	static final void clearCache(boolean flag, int id) {
		if (!flag) {
			blendCount++;
			IntNodeCache.getOrCreateCache(3, 1, id).reset((byte) 121);
		}
	}

	public static void releaseSharedBuffer(boolean flag) {
		if (!flag) {
			TerrainSprite.sharedBuffer = null;
		}
		TerrainSprite.sharedBuffer = null;
	}

	@Override
	final int getSpriteID(byte guard) {
		callCount++;
		return spriteId;
	}

	@Override
	int[][] computeBlock(int setting, boolean skip) {
		sampleCount++;
		int[][] cache = colorRowCache.getImageSlot(setting, 3168);
		// When no sprite can be loaded, the cached slot is returned without being written.
		if (colorRowCache.missed && isReady((byte) 80)) {
			int[] h = cache[0];
			int[] s = cache[1];
			int[] l = cache[2];
			// Output rows map proportionally to sprite rows: with a 64-row sprite and 256 output
			// rows, row 100 reads sprite row 25. y is the index of that row's first pixel.
			int y = pixelWidth * (Platform.height == pixelHeight ? setting : setting * pixelHeight / Platform.height);
			if (~pixelWidth == ~Sampler.size) {
				for (int x = 0; ~Sampler.size < ~x; x++) {
					int color = pixels[y++];
					// Each byte is shifted left by four: 0x804020 gives h 2048, s 1024 and l 512.
					l[x] = BitOps.and(color, 255) << 4;
					s[x] = BitOps.and(4080, (color >> 4));
					h[x] = BitOps.and(4080, (color >> 12));
				}
			} else {
				// Scale the sprite row horizontally to the output width
				for (int x = 0; ~x > ~Sampler.size; x++) {
					// Horizontal scaling takes the source column at or below the exact position: a
					// 32-pixel row stretched to 256 uses sourceX = x / 8.
					int sourceX = pixelWidth * x / Sampler.size;
					int color = pixels[sourceX + y];
					l[x] = BitOps.and(255, color) << 4;
					s[x] = BitOps.and((color >> 4), 4080);
					h[x] = BitOps.and((color >> 12), 4080);
				}
			}
		}
		if (!skip) {
			releasePixels(-11);
		}
		return cache;
	}

	@Override
	final void readSettings(boolean flag, ByteBuffer stream, int opcode) {
		applyCount++;
		if (!flag && ~opcode == -1) {
			spriteId = stream.readShort();
		}
	}

	@Override
	final void releasePixels(int guard) {
		resetCount++;
		super.releasePixels(-77);
		pixels = null;
	}

	final boolean isReady(byte guard) {
		// A guard below 75 reports ready without loading anything.
		if (guard < 75) {
			return true;
		}
		flagCount++;
		if (pixels != null) {
			return true;
		} else if (~spriteId <= -1) {
			IndexedSprite sprite = Directory.spriteGroup >= 0 ? IndexedSprite.loadSingleSprite(ModelCache.archiveStore, Directory.spriteGroup, spriteId) : IndexedSprite.loadSprite(ModelCache.archiveStore, spriteId);
			sprite.padToFullSize();
			pixels = sprite.toArgb();
			pixelHeight = sprite.height;
			pixelWidth = sprite.width;
			return true;
		} else {
			return false;
		}
	}

	public TerrainSprite() {
		super(0, false);
	}
}
