package unnamed;

import java.util.Hashtable;

/**
 * Holder of the 16-bit HSL to RGB table PaletteBuilder builds (released when its last user lets
 * go), a toolkit sprite, and a counter.
 */
class ImageCache3 {
	static int[] palette;
	static ShapeRenderer sprite;
	static int updateCount;
	/** The native libraries loaded so far, by name (GlConstants.loadLibrary adds, Component2.isRegistered asks). */
	static Hashtable<String, Boolean> entries = new Hashtable<String, Boolean>();

	/**
	 * The gate of LocEntity.canSee: option flags with bit 0x800 set, the bit that
	 * NodeIterator.isValidFlag and ClientState2.isMasked require beside their other tests.
	 */
	static final boolean check(int id, int flags, byte guard) {
		return (flags & 0x800) != 0;
	}
}
