package unnamed;

class NoiseBuffer {
	/**
	 * Fills out (zCount slices of xCount * height bytes) with fractal noise from the generator:
	 * each slice sums octaves noise slices (drawPolygon), every octave at twice the frequency and
	 * half the amplitude of the one before, over the x range xMin..xMax, the y range 0..yMax and
	 * the z range zMin..zMax; the sum, in -1..1, is stored as 0..255.
	 */
	static final void fill(byte guard, float zMax, float yMax, float xMax, float zMin, int zCount, byte[] out, int xCount, int zPeriod, float xMin, int height, LoginScreenBase noise, int octaves) {
		int sliceSize = xCount * height;
		float[] slice = new float[sliceSize];
		for (int z = 0; z < zCount; z++) {
			java.util.Arrays.fill(slice, 0.0F);
			float[] octave = new float[sliceSize];
			for (int o = 0; o < octaves; o++) {
				float scale = (float) (1 << o);
				noise.drawPolygon(scale * (xMax - xMin) / xCount, 1.0F / scale, height, octave, 0, scale * (zMax - zMin) / zCount, z, scale * yMax / height, zPeriod, guard, xCount);
				for (int i = 0; i < sliceSize; i++) {
					slice[i] += octave[i];
				}
			}
			int base = z * sliceSize;
			for (int i = 0; i < sliceSize; i++) {
				int value = (int) ((slice[i] + 1.0F) * 127.5F);
				out[base + i] = (byte) (value < 0 ? 0 : value > 255 ? 255 : value);
			}
		}
	}
}
