// Stand-in for the native display device that switches a window to a full-screen display mode.
package render;

import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public class DisplayDevice {
	private GraphicsDevice device;
	private Frame window;

	/** Binds to the default screen; the argument names no other screen here. */
	public void initialize(Object screen) {
		if (!GraphicsEnvironment.isHeadless()) {
			this.device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		}
	}

	/** Makes the window the full-screen window of the device. */
	public void attach(Frame window, int flags) {
		this.window = window;
		if (this.device != null && this.device.isFullScreenSupported()) {
			this.device.setFullScreenWindow(window);
		}
	}

	/** Switches to the given mode where the device allows it; 0 depth or rate means any. */
	public void setMode(int width, int height, int depth, int refreshRate, int flags) {
		if (this.device == null || !this.device.isDisplayChangeSupported()) {
			return;
		}
		this.device.setDisplayMode(new DisplayMode(width, height,
				depth == 0 ? DisplayMode.BIT_DEPTH_MULTI : depth,
				refreshRate == 0 ? DisplayMode.REFRESH_RATE_UNKNOWN : refreshRate));
	}

	/** Leaves full-screen mode, which also restores the desktop's display mode. */
	public void restore() {
		if (this.device != null && this.device.getFullScreenWindow() == this.window) {
			this.device.setFullScreenWindow(null);
		}
		this.window = null;
	}

	/** The display modes of the device; none when there is no screen. */
	public DisplayMode[] enumerateModes(int adapter, Object filter, Object context, ModeCallback callback) {
		return this.device == null ? new DisplayMode[0] : this.device.getDisplayModes();
	}
}
