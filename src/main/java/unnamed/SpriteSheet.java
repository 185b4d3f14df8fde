package unnamed;

/**
 * Holder of the canvas height (set with the screen mode; the width is AsyncOutputBuffer.outputCalls)
 * and the width limit text alignment works within.
 */
class SpriteSheet {
	static int sheetHeight;
	static int baseSize;
}
