/*
 * Sets the canvas cursor from a cursor definition index and records it in
 * CursorState.pendingIndex. It falls back to the default cursor when the cursor option is off or
 * the image is missing.
 */
package unnamed;

import java.awt.Point;

public class WorldPointSelector {

	static int pendingState = -1;

	static int lastIndex = -1;

	static float scale;

	static int updateCount;

	static int[][] distanceTable = new int[][] { { 0, 2, 4, 6 }, { 6, 0, 2, 4 }, 
			{ 6, 0, 2 }, { 2, 6, 0 }, { 0, 2, 6 }, { 6, 0, 2 }, { 5, 6, 0, 1, 2, 4 }, 
			{ 7, 2, 4, 4 }, { 2, 4, 4, 7 }, { 6, 6, 4, 0, 2, 2 }, { 0, 2, 2, 6, 6, 4 },
			{ 0, 2, 2, 4, 6, 6 }, { 0, 2, 4, 6 } };

	public static void resetTable(int i) {
		if (i != 4) {
			resetTable(60);
		}
		distanceTable = null;
	}

	/**
	 * Index -1 means the default cursor, and an option value of 0 forces it. Nothing happens when
	 * index already equals pendingIndex.
	 */
	static final void updateSelection(int i, int index) {
		updateCount++;
		if (RenderPasses.state.cursorOption.getValue(false) == 0) {
			index = -1;
		}
		if (~index != ~CursorState.pendingIndex) {
			if (~index != 0) {
				CursorDefinition definition = Loaders.cursorDefinitions.lookup(33, index);
				CursorImage image = definition.getImage((byte) 80);
				// A missing image turns index into -1, so the check below restores the default
				// when a custom cursor was showing; for example, pendingIndex 5 becomes -1.
				if (image == null) {
					index = -1;
				} else {
					CursorSupport.instance.setCursor(image.getWidth(), (byte) 121, image.getPixels(), CanvasHolder.canvas, new Point(definition.hotspotX, definition.hotspotY), image.getHeight());
					CursorState.pendingIndex = index;
				}
			}
			if (i != 6) {
				updateSelection(71, 117);
			}
			if (index == -1 && CursorState.pendingIndex != -1) {
				CursorSupport.instance.setCursor(-1, (byte) -18, null, CanvasHolder.canvas, new Point(), -1);
				CursorState.pendingIndex = -1;
			}
		}
	}

}
