package unnamed;

import java.awt.Frame;

class FrameUtil {
	/**
	 * Gives up a frame whose request failed: it is hidden and its resources are freed.
	 */
	static final void release(Context holder, int check, Frame frame) {
		frame.setVisible(false);
		frame.dispose();
	}
}
