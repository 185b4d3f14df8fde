package unnamed;

/**
 * Holder of the subtract texture-combine op of both toolkits (GL: WidgetRenderer.resolveBlendMode
 * maps it to GL_SUBTRACT, 34023; Direct3D: mapPrimitiveType gives it 10) and an index that is reset
 * to -1.
 */
class DisplayScale {
	static InputMasks alphaMode = new InputMasks();
	static TileFlags subtract = new TileFlags();
	static int lastIndex;

	/** Forgets the last index (-1, as LoginSlot.applyLogin clears it), once a new toolkit is loaded (LoginHandler). */
	static final void refresh(int guard) {
		lastIndex = -1;
	}
}
