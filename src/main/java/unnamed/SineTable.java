package unnamed;

class SineTable {
	// One turn in 256 steps, scaled to -4096..4096.
	static int[] values = new int[256];

	static {
		for (int i = 0; i < values.length; i++)
			values[i] = (int) (Math.sin(i * Math.PI / 128.0) * 4096.0);
	}
}
