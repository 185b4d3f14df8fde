package unnamed;

import java.awt.Container;

class WindowedDisplay {
	/**
	 * Display mode 2 (ResourceStore.processUpdate), the windowed counterpart of
	 * ConfigArch.loadState's full screen: the client's window leaves full screen and the screen
	 * goes back to the mode it was in. Without a device nothing changes. Reading to check: the
	 * 100 by 100 the caller passes, the container and the context are not used.
	 */
	static final void apply(int guard, Container container, int width, FullScreenManager device, int height, RenderContext context) {
		if (device == null) {
			return;
		}
		device.restoreDisplayMode();
	}
}
