package unnamed;

class DirectionMasks {
	/**
	 * Wall flags that face the viewer, by the viewer's side of the tile. The index adds 0, 1 or 2
	 * for a viewer east of, level with or west of the tile, and 0, 3 or 6 for one south of, level
	 * with or north of it. Flags 1, 4, 8 and 2 face west, east, south and north; 16, 32, 128 and 64
	 * face north-west, north-east, south-west and south-east. A viewer on the tile sees every side.
	 */
	static int[] masks = {
			4 | 8 | 64, 8 | 64 | 128, 1 | 8 | 128,
			4 | 32 | 64, 255, 1 | 16 | 128,
			2 | 4 | 32, 2 | 16 | 32, 1 | 2 | 16 };
}
