/*
 * Per-camera scene rendering state. The constructor allocates scratch buffers, a Rasterizer layer
 * cache bound to this renderer, seven front and seven back AnimatedModel slots, and an index map.
 * Static helpers derive a tile's render level from CollisionMap flags and shift a colour value.
 * rebuildCache replaces the Rasterizer, and setCallback stores the Runnable.
 */
package unnamed;

public class SceneRenderer {
	static int countA = 0;
	static int countB = 0;
	static Config DEFAULT_SETTINGS = new Config(15, 0, 1, 0);
	static int countC = 0;
	static int countD = 0;
	private Camera client;
	protected int planeIndex = 0;
	protected boolean visible = true;
	protected int pathCost;
	protected boolean hovering;
	protected int maxLevel;
	protected AffineMatrix2 spriteCache;
	protected int tileCount = 0;
	protected boolean selected;
	protected Runnable callback;
	protected int frameCount = 0;
	protected int[] tileIds;
	protected Rasterizer layerCache;
	protected int[] tileHeights;
	protected int[] widthBuffer;
	protected int[] indexBuffer;
	protected int[] stateBuffer;
	protected int[] colorBuffer;
	protected int lastWidth;
	protected int[] offsetsBuffer;
	protected int lastHeight;
	protected int[] xBuffer;
	protected int[] yBuffer;
	protected float[] weights;
	/** The depth buffer of the rasterizer this thread's models were last drawn with (AnimatedModel). */
	protected float[] depthBuffer;
	protected int[] xs;
	protected int[] ys;
	protected int[] depths;
	protected int[] flagsBuffer;
	protected int[] countsBuffer;
	protected int[] distances;
	protected int[] parents;
	protected int[] costs;
	protected int[] visitOrder;
	protected int[] indexMap;
	protected int[] queue;
	protected int[] stack;
	protected AnimatedModel[] forwardBuffers;
	protected AnimatedModel[] backBuffers;
	protected int lightLevel;

	public static void reset(int guard) {
		if (guard == 0) { DEFAULT_SETTINGS = null; }
	}

	static final int extractGreen(int guard, int color) {
		++countD;
		if (guard != 1) { DEFAULT_SETTINGS = null; }
		// Only the shift is applied: 0x123456 gives 0x1234, so the green byte alone still needs &
		// 255.
		return color >>> 8;
	}

	static final int getRenderLevel(int x, int guard, int y, int level) {
		if (guard != -1145) { DEFAULT_SETTINGS = null; }
		++countC;
		// Bit 8 on the tile forces render level 0. Otherwise, a tile above level 0 drops one level
		// when plane 1's flag has bit 2; for example, level 2 becomes 1.
		if (~(CollisionMap.tileFlags[level][y][x] & 8) != -1) { return 0; } else { return level > 0 && (2 & CollisionMap.tileFlags[1][y][x]) != 0 ? level - 1 : level; }
	}

	SceneRenderer(Camera camera) {
		hovering = false;
		pathCost = 0;
		spriteCache = new AffineMatrix2();
		xBuffer = new int[8];
		indexBuffer = new int[AnimatedModel.TILE_BUFFER_SIZE];
		colorBuffer = new int[64];
		widthBuffer = new int[8];
		xs = new int[8];
		tileIds = new int[10000];
		ys = new int[AnimatedModel.TILE_BUFFER_SIZE];
		weights = new float[2];
		depths = new int[AnimatedModel.TILE_BUFFER_SIZE];
		tileHeights = new int[10000];
		yBuffer = new int[64];
		countsBuffer = new int[10];
		flagsBuffer = new int[10];
		parents = new int[10];
		distances = new int[AnimatedModel.TILE_BUFFER_SIZE];
		costs = new int[AnimatedModel.TILE_BUFFER_SIZE];
		queue = new int[AnimatedModel.TILE_BUFFER_SIZE];
		stateBuffer = new int[AnimatedModel.TILE_BUFFER_SIZE];
		stack = new int[64];
		visitOrder = new int[64];
		offsetsBuffer = new int[10];
		backBuffers = new AnimatedModel[7];
		forwardBuffers = new AnimatedModel[7];
		// client is assigned first because maxLevel and the AnimatedModel slots read it.
		client = camera;
		maxLevel = -255 + client.range;
		layerCache = new Rasterizer(camera, this);

		// ~i > -8 is i < 7, which fills every slot of both seven-entry arrays.
		for (int i = 0; ~i > -8; ++i) {
			backBuffers[i] = new AnimatedModel(client);
			forwardBuffers[i] = new AnimatedModel(client);
		}

		indexMap = new int[AnimatedModel.FIXED_ONE];

		// Every index-map entry starts at -1 rather than Java's default 0.
		for (int i = 0; i < AnimatedModel.FIXED_ONE; ++i) { indexMap[i] = -1; }

	}

	/**
	 * The old Rasterizer is discarded, and the new one is bound to the same camera and renderer.
	 */
	final void rebuildCache(boolean flag) { ++countB; layerCache = new Rasterizer(this.client, this); if (flag) { setCallback((Runnable) null, 99); } }

	final void setCallback(Runnable callback, int i) { ++SceneRenderer.countA; this.callback = callback; if (i != 0) { extractGreen(-128, -87); } }
}
