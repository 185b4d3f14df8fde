package unnamed;

class QueueIndex {
	static int index;
	static boolean disabledFlag;

	/**
	 * Smooth value noise in 0..255 at (x, y) with cells of scale units: the smoothed hash of the
	 * four surrounding cell corners, cosine-interpolated across the cell.
	 */
	static final int sample(int x, byte guard, int scale, int y) {
		int cellX = x / scale;
		int fracX = x & scale - 1;
		int cellY = y / scale;
		int fracY = y & scale - 1;
		int topLeft = smoothed(cellX, cellY);
		int topRight = smoothed(cellX + 1, cellY);
		int bottomLeft = smoothed(cellX, cellY + 1);
		int bottomRight = smoothed(cellX + 1, cellY + 1);
		int top = interpolate(topLeft, topRight, fracX, scale);
		int bottom = interpolate(bottomLeft, bottomRight, fracX, scale);
		return interpolate(top, bottom, fracY, scale);
	}

	/** The hash at (x, y) weighted 1/4, its four side neighbours 1/8 and its four corners 1/16. */
	private static int smoothed(int x, int y) {
		int corners = Renderbuffer.hash(x - 1, y - 1, 2097151) + Renderbuffer.hash(x + 1, y - 1, 2097151)
				+ Renderbuffer.hash(x - 1, y + 1, 2097151) + Renderbuffer.hash(x + 1, y + 1, 2097151);
		int sides = Renderbuffer.hash(x - 1, y, 2097151) + Renderbuffer.hash(x + 1, y, 2097151)
				+ Renderbuffer.hash(x, y - 1, 2097151) + Renderbuffer.hash(x, y + 1, 2097151);
		int centre = Renderbuffer.hash(x, y, 2097151);
		return corners / 16 + sides / 8 + centre / 4;
	}

	private static int interpolate(int a, int b, int frac, int scale) {
		double weight = (1.0 - Math.cos(Math.PI * frac / scale)) / 2.0;
		return (int) (a * (1.0 - weight) + b * weight);
	}
}
