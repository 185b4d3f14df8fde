package unnamed;

/**
 * Holder of the canvas height (set with the screen mode; the width is AsyncOutputBuffer.outputCalls)
 * and the width limit text alignment works within.
 */
class SpriteSheet {
	static int sheetHeight;
	static int baseSize;

	// An instance is the layout of a loading-screen news panel (WidgetRenderer): which news entry it
	// shows, its box aligned on the screen, and its colours.
	int id;
	ComponentModel fontSet;
	CharFolder metrics;
	int panelX;
	int panelY;
	int panelWidth;
	int panelHeight;
	boolean drawBackground;
	int borderColor;
	int textColor;
	int lineHeight;
}
