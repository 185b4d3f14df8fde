package unnamed;

/**
 * One right-click menu entry: its action code (kind), the long id of its target (valueId, e.g. an
 * entity uid), its two int arguments (x, y), the value and key it is matched by, the item whose
 * icon colours its label (fontId, -1 for none), whether its label has a shadow, its label text,
 * and its rank within its target's group (NodeCache2), which it is linked into through the
 * secondary links.
 */
class SceneHolder extends BaseMaterial {
	int kind;
	long valueId;
	int x;
	int y;
	int value;
	int fontId = -1;
	boolean hasShadow;
	String label;
	String name;
	int rank;
	long cacheKey;

	/**
	 * The gradient noise term of one lattice corner in 12-bit fixed point (ToneResampler's noise):
	 * the low three bits of hash pick the gradient, as in TileInfo.gradient, its float twin.
	 */
	static final int interpolate(int z, short hash, int x, int guard, int y) {
		int h = hash & 7;
		int v = h < 4 ? y : z;
		return ((h & 1) == 0 ? x : -x) + ((h & 2) == 0 ? v : -v);
	}
}
