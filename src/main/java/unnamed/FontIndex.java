package unnamed;

/**
 * Holder of the camera state handed to the toolkit each frame, the overlay fade state, and the
 * horizontal projection centre added to projected x.
 */
class FontIndex {
	static int fadeState;
	static Canvas2 pendingCache;
}
