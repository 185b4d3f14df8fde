package unnamed;

/**
 * Stands in for the screen compositor RippleEffect.flushCanvas submits its canvas to. Nothing in
 * the repo makes one or shows what it does with a canvas.
 */
class Screen {
	static Screen compositor;

	final void submit(CanvasState canvas) {
	}
}
