package unnamed;

public class ShapeSlope extends ShapeBase {
	private int scaleA;
	private int scaleB;
	static CacheTable shapeA = new CacheTable(10);
	private int scaleC;
	private int scaleD;
	static int renderCount;
	static float[] weights = new float[4];
	static int shadowCount;
	static int overlayCount;
	static CacheTable shapeB;
	static int renderCallCount;
	static int scrollOffset;
	static PairCache cache;

	/**
	 * Clean class
	 * 
	 * @param p
	 *            :if at most 120 the cache is cleared again
	 */
	public static void clearAll(int p) {
		shapeA = null;
		cache = null;
		shapeB = null;
		weights = null;
		// cache is already null at this point, so the flag changes nothing.
		if (p <= 120) {
			cache = null;
		}
	}

	static {
		shapeB = new CacheTable(40);
		renderCallCount = 0;
		cache = new PairCache(63, 4);
	}

	ShapeSlope(int lx, int fA, int hB, int fD, int offX, int offY) {
		super(-1, offX, offY);
		this.scaleD = fD;
		this.scaleB = fA;
		this.scaleC = lx;
		this.scaleA = hB;
	}

	@Override
	final void render(int lx, int dummy, int mly) {
		// weights is static, so any mode but 3 drops it for every shape.
		if(mly!=3)
			weights=null;
		shadowCount++;
	} 

	@Override
	final void renderOverlay(int x,int dummy,int y) {
		overlayCount++;
		if(dummy!=-12850)
			renderShadow(-37,80,-95);
		int mly = (y * scaleC) >> 12;
		int lx = (y * scaleA) >> 12;
		int fA = (x * scaleB) >> 12;
		int hB = (x * scaleD) >> 12;
		WidgetKindGrid.draw(dummy ^ 0xffefcdce, lx, hB, mly, this.originY, fA);
	}

	@Override
	final void renderShadow(int zoom,int dummy,int rotation) {
		// Counts only when dummy is -1.
		if (dummy == -1)
			++ShapeSlope.renderCount;
	}
}
