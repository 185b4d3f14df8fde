package unnamed;

class ColorScratch {
	static float[] values = new float[4];
}
