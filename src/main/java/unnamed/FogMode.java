package unnamed;

class FogMode {
	static int perTile;
}
