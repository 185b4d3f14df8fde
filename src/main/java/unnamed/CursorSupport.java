package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;

class CursorSupport {
	static CursorSupport instance = new CursorSupport();

	/**
	 * Shows the ARGB pixels as the component's cursor with the given hotspot. Null pixels restore
	 * the default cursor.
	 */
	final void setCursor(int width, byte check, int[] pixels, Component component, Point hotspot, int height) {
		if (pixels == null) {
			component.setCursor(null);
			return;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		component.setCursor(component.getToolkit().createCustomCursor(image, hotspot, null));
	}
}
