package unnamed;

import java.awt.Canvas;

/** The game's drawing canvas. */
class CanvasHolder {
	static Canvas canvas;
}
