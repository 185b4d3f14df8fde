package unnamed;

public class ShapeDecor extends ShapeBase {
	private int scaleA;
	private int scaleB;
	static byte defaultKind=-6;
	private int scaleC;
	private int scaleD;
	private int scaleE;
	private int scaleF;
	private int scaleG;
	private int scaleH;
	static int createdCount;
	static int shadowCount;
	static int overlayCount;
	static int renderCallCount;
	static boolean loaded = false;
	static int[] tileBuckets = new int[3];

	static final CacheTable[] createShapeTable(byte dummy) {
		// Any dummy of -4 or more returns null without counting the call.
		if (dummy >= -4)
			return null;
		createdCount++;
		// Builds a new array on each call; entries are read at call time and can be null once
		// their owners clear them, as ShapeSlope.clearAll does for shapeA and shapeB.
		return (new CacheTable[] { TaskFactory.cacheTable, WidgetKindScroll.cacheTable,
				EntityRenderer.spriteCache, LoadContext.cacheTable, ShapeSlope.shapeA, WidgetKindTooltip.cacheTable,
				WidgetKindLabel.cacheTable, WidgetKindImage.cacheTable, WidgetKindTable.cacheTable,
				AnimTable.cacheTable, ItemArchive.cacheTable, WidgetKindGrid.primaryTable,
				WidgetKindButton.cacheTable, WidgetKindSlider.cacheTable, ServerTable.cacheTable,
				WidgetKindList.cacheTable, FontRef.cacheTable, WidgetKindInput.cacheTable,
				WidgetKindGrid.secondaryTable, ShapeSlope.shapeB, WidgetKindIcon.cacheTable,
				TableRegistry.cacheTable, TableGroup.cacheTable, LruCache.cacheTable,
				WidgetKindGroup.cacheTable, WidgetKindSpinner.cacheTable, WidgetKindRadio.cacheTable,
				TableSource.cacheTable, TableOwner.cacheTable, WidgetKindHeader.cacheTable,
				TextMetrics.cacheTable });
	}

	/**
	 * Clears ShapeDecor.tileBuckets
	 */
	public static void clearTable(int swap) {
		if(swap!=-1)
			createShapeTable((byte)-122);
		tileBuckets = null;
	}

	ShapeDecor(int lx, int y, int levelY, int x,
			int ly, int mrotation, int plane,int zoom, int originX, int originY) {
		super(-1, originX, originY);
		this.scaleF = ly;
		this.scaleH = mrotation;
		this.scaleG = x;
		this.scaleC = plane;
		this.scaleE = lx;
		this.scaleD = zoom;
		this.scaleB =levelY;
		this.scaleA = y;
	}
	@Override
	final void render(int q, int dummy, int m) {
		renderCallCount++;
		// Any mode but 3 permanently replaces scaleC, which renderOverlay uses later.
		if(m!=3)
			scaleC=122;
	}

	@Override
	final void renderOverlay(int mod, int dummy, int zoom) {
		overlayCount++;
		// Shifting by 12 treats 4096 as 1.0: zoom 8192 with scaleE 100 gives 200.
		int lE = (zoom * scaleE) >> 12;
		int fA = (scaleA * mod) >> 12;
		int hB = (zoom * scaleB) >> 12;
		int scaledG = (mod * scaleG) >> 12;
		int scaledF = (zoom * scaleF) >> 12;
		// Only this dummy value draws; otherwise the scaled values are discarded.
		if(dummy==-12850){
			int iH = (scaleH * mod) >> 12;
			int cCi = (zoom * scaleC) >> 12;
			int scaledD = (scaleD * mod) >> 12;
			Renderer2.draw(lE,scaledG, -102, iH,originY,scaledF, scaledD, fA, cCi, hB);
		}
	}

	@Override
	final void renderShadow(int dummy, int y,int zoom) {
		shadowCount++;
		// Any y but -1 overwrites scaleB, which changes later overlay widths.
		if(y!=-1)
			scaleB=-2;
	}
}
