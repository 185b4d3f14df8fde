package unnamed;

class ColorBufferIds {
	/** The modulate combine mode (GL_MODULATE in WidgetRenderer.resolveBlendMode). */
	static InputMasks rgbaBuffer = new InputMasks();
	/** The combine mode for the alpha channel of terrain draws: modulate. */
	static InputMasks colorBufferId = rgbaBuffer;

	protected int color;

	/** Resets nothing yet: this class keeps no per-toolkit state of its own. */
	static final void clear() {
	}
}
