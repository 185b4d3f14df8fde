// Stand-in for the native AWT component peer type through which the client reads a window handle.
package render;

public interface PeerHandle {

	/** The native window handle of the component. */
	int getWindowHandle();
}
