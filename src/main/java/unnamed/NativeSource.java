/*
 * Native-backed object set up by native aa with a renderer and id; finalize queues it to
 * CallbackQueue when handle is nonzero, and setVisible delegates to native w.
 */
package unnamed;

public class NativeSource extends FriendsList implements Visible {
	protected long handle;
	
	NativeSource(NativeRenderer3D renderer, int id) {
		aa(renderer, id);
	}
	
	private final native void aa(NativeRenderer3D renderer, int id);
	
	@Override
	protected final void finalize() {
		if (handle != 0L) {
			CallbackQueue.schedule(0, this);
		}
	}
	
	final native void ga();
	
	final native void r();
	
	@Override public final void setVisible(boolean visible) { this.w(visible); }
	public final native void w(boolean visible);
}
