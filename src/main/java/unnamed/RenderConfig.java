package unnamed;

/** An actor's render setup: per-slot offsets, each [x, y, z]; also the global render switches. */
class RenderConfig {
	static boolean timedMode;
	static boolean useNative;
}
