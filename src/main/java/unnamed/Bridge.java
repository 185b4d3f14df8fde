package unnamed;

class Bridge {
	static Object cache;
	static Object instance;
	/** The software frame buffer drawn onto the game canvas. */
	static RenderSurface handler;
	/** The presenter of the software frame (WebLinkToneSynth, while ArchiveCache3.disabled); one holder instance. */
	static Bridge renderer = new Bridge();

	/**
	 * Draws the whole software frame (handler, set up on the game canvas by
	 * ArchiveGroup.drawToCanvas) onto that canvas with its top left corner at (x, y).
	 */
	final void submit(int x, int y) {
		java.awt.Graphics graphics = CanvasHolder.canvas.getGraphics();
		if (graphics != null) {
			handler.render(handler.width, 0, x, false, graphics, handler.height, y, 0);
			graphics.dispose();
		}
	}
}
