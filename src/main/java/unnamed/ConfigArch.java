package unnamed;

import java.awt.Container;
import java.awt.Frame;

class ConfigArch {
	/**
	 * Display mode 3 (ResourceStore.processUpdate): the client's window full screen on the
	 * device's screen in the mode width x height. Without a device or a Frame to hold nothing
	 * changes. Reading to check: the two ints passed as 2 and the context are not used.
	 */
	static final void loadState(RenderContext context, int unusedA, FullScreenManager device, int width, int height, int unusedB, byte guard, Container container) {
		if (device == null || !(container instanceof Frame)) {
			return;
		}
		device.enterDisplayMode((Frame) container, width, height);
	}
}
