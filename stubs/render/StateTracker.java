// Stand-in for the native tracker of Direct3D device state that the renderer releases and tells of resizes.
package render;

public class StateTracker {
	private boolean released;
	private int resizeCount;

	/** Marks the tracker released. The int is the caller's guard value. */
	public void release(int guard) {
		released = true;
	}

	/** Counts a resize of the device's surface. The int is the caller's guard value. */
	public void onResize(int guard) {
		resizeCount++;
	}
}
