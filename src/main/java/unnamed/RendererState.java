package unnamed;

/**
 * The native model state of one NativeRenderer thread: nativeHandle names it to the native
 * renderer.
 */
class RendererState {
	long nativeHandle;
	int renderFlags;
	Object renderData;

	RendererState(NativeRenderer3D context) {
		init(context);
	}

	private final native void init(NativeRenderer3D context);

	/** Copies this state into secondary (and primary), with the given flags. */
	final native void ZA(RendererState secondary, RendererState primary, int flags, boolean pooled, boolean update);
}
