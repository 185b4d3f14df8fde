package unnamed;

/**
 * Stands in for the canvas RippleEffect.flushCanvas binds to the primary display target, draws
 * at (0, 0) by an offset and hands to the screen compositor. Nothing in the repo makes one or
 * shows what it holds: the holder stays unset and the calls do nothing.
 */
class CanvasState {
	static CanvasState canvas;

	final void bind(DisplayTargets target) {
	}

	final void draw(int x, int y, int offset) {
	}
}
