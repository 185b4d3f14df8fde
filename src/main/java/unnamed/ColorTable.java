package unnamed;

class ColorTable {
	/**
	 * Per tile shape (0-14) and sample point (MapRegion's 0-12): whether the point lies on the shape's
	 * underlay part (its TerrainNoiseBlender.gradientTable triangles of the plain shape tables, edges
	 * included).
	 */
	static boolean[][] blendable = { { false, false, false, false, false, false, false, false, false, false, false, false, false },
			{ false, false, true, true, true, true, true, false, false, true, false, true, true },
			{ true, true, true, true, true, true, false, false, true, true, true, true, true },
			{ true, true, true, false, false, true, true, true, true, true, true, true, true },
			{ true, false, false, false, false, true, true, true, true, false, false, false, false },
			{ false, false, true, true, true, true, false, false, false, false, false, false, false },
			{ false, true, true, true, true, true, false, false, false, true, false, true, true },
			{ false, true, true, true, true, true, true, true, true, true, true, true, true },
			{ true, true, false, false, false, false, false, true, false, false, true, false, false },
			{ true, true, true, true, true, false, false, false, true, true, true, true, true },
			{ true, false, false, false, true, true, true, true, true, true, false, false, false },
			{ true, false, true, true, true, true, true, true, true, true, true, true, true },
			{ true, true, true, true, true, true, true, true, true, true, true, true, true },
			{ false, false, false, false, false, false, false, false, false, false, false, false, false },
			{ true, true, true, true, true, true, true, true, true, true, true, true, true } };
}
