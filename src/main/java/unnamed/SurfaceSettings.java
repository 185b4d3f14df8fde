package unnamed;

class SurfaceSettings {
	static int[] indexTable;
}
