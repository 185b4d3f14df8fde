package unnamed;

class FogDensity {
	/** The fog density of each tile of the scene, by tile x then tile y. */
	static int[][] values;

	static final int atTile(int x, int y) {
		return values[x][y];
	}
}
