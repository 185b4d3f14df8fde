package unnamed;

/** A positional light: a position, a radius of full strength, a 0xRRGGBB colour and an intensity 0..255. */
class PointLight {
	int x;
	int y;
	int z;
	int radius;
	int color;
	int intensity;

	final int getX(int guard) {
		return x;
	}

	final int getY(int guard) {
		return y;
	}

	final int getZ(int guard) {
		return z;
	}

	final int getRadius(int guard) {
		return radius;
	}

	final int getColor(byte guard) {
		return color;
	}

	final int getIntensity(int guard) {
		return intensity;
	}
}
