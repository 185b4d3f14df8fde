/*
 * Wraps a native handle; finalize queues the object to CallbackQueue when handle is nonzero, and
 * setVisible forwards to native va.
 */
package unnamed;

public class NativeHandle implements Marker, Visible {
	protected long handle = 0L;
	
	NativeHandle(int id, int flags) {
		r(id, flags);
	}
	
	@Override
	protected final void finalize() {
		if (handle != 0L) {
			CallbackQueue.schedule(0, this);
		}
	}
	
	private final native void r(int id, int flags);
	
	private final native void va(long handle, boolean visible);
	
	@Override
	public final void setVisible(boolean visible) {
		va(handle, visible);
	}
}
