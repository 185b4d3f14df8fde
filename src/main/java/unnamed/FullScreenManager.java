package unnamed;

import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

// Manages the full-screen capable display device of the client.
public class FullScreenManager {

	private DisplayMode originalMode;

	private GraphicsDevice device;

	/**
	 * The default screen is preferred. Otherwise the first device that supports full screen is
	 * used, and if there is none the constructor throws.
	 */
	public FullScreenManager() throws Exception {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		device = env.getDefaultScreenDevice();
		if (!device.isFullScreenSupported()) {
			GraphicsDevice[] devices = env.getScreenDevices();
			// ~i > ~n is the same as i < n.
			for (int i = 0; ~i > ~devices.length; i++) {
				GraphicsDevice otherDevice = devices[i];
				if (null != otherDevice && otherDevice.isFullScreenSupported()) {
					device = otherDevice;
					return;
				}

			}
			throw new Exception();
		}
	}

	private final void enterFullScreen(Frame frame, int token) {
		int version = 0;
		try {
			// This only works with the Win32 AWT device class. On other platforms, or if
			// reflection fails, the catch leaves version at 0.
			Field validField = Class.forName("sun.awt.Win32GraphicsDevice").getDeclaredField("valid");
			validField.setAccessible(true);
			// The valid flag is cleared only when it reads true. It is set back to TRUE once
			// setFullScreenWindow returns or throws.
			if ((Boolean) validField.get(device)) {
				version = 1;
				validField.set(device, Boolean.FALSE);
			}
		} catch (Throwable e) {
		}
		// Any other token clears the remembered display mode.
		if (token != 1503493474) {
			originalMode = null;
		}

		try {
			device.setFullScreenWindow(frame);
		} finally {
			if (version != 0) {
				try {
					Field validField = Class.forName("sun.awt.Win32GraphicsDevice").getDeclaredField("valid");
					validField.setAccessible(true);
					validField.set(device, Boolean.TRUE);
				} catch (Throwable e) {
				}
			}
		}
		if (version != 0) {
			try {
				Field validField = Class.forName("sun.awt.Win32GraphicsDevice").getDeclaredField("valid");
				validField.setAccessible(true);
				validField.set(device, Boolean.TRUE);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Puts frame full screen in the mode width x height (the current bit depth and refresh rate),
	 * remembering the mode the client was running at for restoreDisplayMode.
	 */
	final void enterDisplayMode(Frame frame, int width, int height) {
		DisplayMode current = device.getDisplayMode();
		if (originalMode == null) {
			originalMode = current;
		}
		enterFullScreen(frame, 1503493474);
		if (device.isDisplayChangeSupported()) {
			device.setDisplayMode(new DisplayMode(width, height, current.getBitDepth(), current.getRefreshRate()));
		}
	}

	/**
	 * Restores the default resolution the client was running at.
	 * */
	public final void restoreDisplayMode() {
		if (null != originalMode) {
			device.setDisplayMode(originalMode);
			// If the device did not switch, this throws before originalMode is cleared, so a later
			// call retries the same mode.
			if (!device.getDisplayMode().equals(originalMode)) {
				throw new RuntimeException("Did not return to correct resolution!");
			}
			originalMode = null;
		}
		// A null frame takes the window out of full screen.
		enterFullScreen(null, 1503493474);
	}

	/**
	 * Lists the display modes of the device.
	 * @return int[] - The int array containing the display modes and for each;
	 * the width, the height, the bit depth, and the refresh rate.
	 * */
	public final int[] listDisplayModes() {
		DisplayMode[] modes = device.getDisplayModes();
		// Each mode takes four ints: width, height, bit depth and refresh rate. Mode 2 fills
		// indices 8 to 11.
		int[] modesArray = new int[modes.length << 2];
		for (int i = 0; ~i > ~modes.length; i++) {
			modesArray[i << 2] = modes[i].getWidth();
			modesArray[(i << 2) + 1] = modes[i].getHeight();
			modesArray[(i << 2) + 2] = modes[i].getBitDepth();
			modesArray[(i << 2) - -3] = modes[i].getRefreshRate();
		}
		return modesArray;
	}

}
