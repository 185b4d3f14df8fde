package unnamed;

class FogColor {
	static int color;
}
