package unnamed;

class MenuJitter {
	/** Horizontal offset of the game view within the canvas's parent: its x plus the host frame's left border. */
	static final int offset(int guard) {
		int x = SceneUtil.slotIndex;
		if (ColorPalette.host != null && CanvasHolder.canvas != null && CanvasHolder.canvas.getParent() == ColorPalette.host) {
			x += ColorPalette.host.getInsets().left;
		}
		return x;
	}
}
