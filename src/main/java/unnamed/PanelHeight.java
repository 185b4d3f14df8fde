package unnamed;

class PanelHeight {

	/** Vertical offset of the game view within the canvas's parent: its y plus the host frame's top border. */
	static final int offset(int guard) {
		int y = FloatGrid.totalCount;
		if (ColorPalette.host != null && CanvasHolder.canvas != null && CanvasHolder.canvas.getParent() == ColorPalette.host) {
			y += ColorPalette.host.getInsets().top;
		}
		return y;
	}

	static final int compute(int guard) {
		return offset(guard);
	}

	static final int computeHeight(int guard) {
		return offset(guard);
	}

	/** Marks the given area of the screen for redraw. */
	static final void invalidate(int x, int y, int width, int height, int guard) {
		EntityRenderer2.markDirtyRegion(width, x, (byte) 116, height, y);
	}
}
