package unnamed;

class Settings2 {
	// World units are 512 to a tile (GroundTile2 shifts worldX by 9 for its tile).
	static int tileShift = 9;
	static int indexShift;
}
