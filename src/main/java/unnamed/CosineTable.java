package unnamed;

class CosineTable {
	/** One period of cosine in 256 steps, scaled by 4096. */
	static int[] values = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			values[i] = (int) (Math.cos(i * Math.PI / 128.0) * 4096.0);
		}
	}
}
