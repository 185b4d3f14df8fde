package unnamed;

public class ShapeRamp extends ShapeBase {
	static int renderCount;
	static int visibleCount;
	static int shadeCount;
	static int renderCallCount;
	static int overlayCount;
	static int resetCount;
	private int leftScale;
	private int rightScale;
    private int topScale;
    private int bottomScale;

	static final void resetDisplay(int dummy,int x) {
		// Nothing happens unless dummy is -18 or lower.
		if (dummy <= -18) {
			TitleBlock.flagValue = x;
			resetCount++;
			ClientState.cache.setRetain(false);
		}
	}

	static final boolean hasFlag16(int dummy,int input,boolean b) {
		visibleCount++;
		if (b) {
			resetDisplay(-109,100);
		}
		// Tests bit 0x10: input 0x30 returns true, and 0x0F returns false.
		if ((0x10 & input) == 0)
			return false;
		return true;
	}

	ShapeRamp(int tScale, int lScale, int bScale,int rScale, int x, int y, int p) {	
		super(x,y,p);
		this.bottomScale=bScale;
		this.rightScale=rScale;
		this.topScale=tScale;
		this.leftScale=lScale;
	}

	/**
	 * Render Ramp
	 */
	@Override
	final void render(int zoom, int rot, int mode) {
		renderCallCount++;
		// Zoom scales top and bottom while rot scales left and right, with 4096 as 1.0.
		int widthTopHalf = (zoom * topScale) >> 12;
		int widthBottomHalf = (zoom * bottomScale) >> 12;
		int lengthLeftHalf = (leftScale * rot) >> 12;
		int lengthRightHalf = (rot * rightScale) >> 12;
		// Only mode 3 draws.
		if(mode==3)
			PlayerEntity.dispatchRegion(lengthRightHalf, originX,(byte)-21, lengthLeftHalf, widthBottomHalf, widthTopHalf);
	}

	@Override
	final void renderOverlay(int y, int dummy, int x) {
		overlayCount++;
		if(dummy!=-12850)
			renderOverlay(85,97,74);
	}

	/**
	 * Render shadow of shape
	 */
	@Override
	final void renderShadow(int lx, int dummy, int mly) {
		shadeCount++;
		if(dummy!=-1)
			topScale=74;
		int widthTopHalf = topScale * mly >> 12;
		int widthBottomHalf = mly * bottomScale >> 12;
		int lengthLeftHalf = lx * leftScale >> 12;
		int lengthRightHalf = rightScale * lx >> 12;
		BufferDecoder.handleEvent(lengthLeftHalf, plane, lengthRightHalf,	widthTopHalf, originY, originX, 1,	widthBottomHalf);
	}
}
