/*
 * Builds and resets shared rendering state. buildPalette fills ImageCache3.palette once with an
 * RGB value for every 16-bit HSL code, using a gamma that is randomised slightly on each build.
 * applyScaling copies four static values aside and then may override them from SceneUtil.flags.
 * restoreState and releasePalette clear caches and drop references.
 */
package unnamed;

public class PaletteBuilder {
	static IntPair paletteCache = new IntPair(60, -1);
	static int pendingCount;
	static int updateCount;
	static int drawCount;
	static int[] tableBuffer = new int[2];
	static int gamma = 1;

	static final void restoreState(byte dummy) {
		LazyModel.modelCache.clear(false);
		pendingCount++;
		ScriptBase.randomSource.clear(true);
		FrameHeader4.pool.clear(true);
		if (dummy != -44) {
			paletteCache = null;
		}
	}

	static final void applyScaling(byte dummy) {
		// The current values are copied aside before the override below changes them.
		GLTexture.savedSpan = SceneLocation4.spanLimit;
		CellularNoiseFilter.tempShort = RenderStateBase.sharedShort;
		TerrainChunk.shortFlag = SceneManager.sceneId;
		GlState.savedLimit = IntPair.limit;
		if (dummy <= 5) {
			restoreState((byte) 79);
		}
		PaletteBuilder.updateCount++;
		ResourceManager.changed = true;
		// The pendingCount check guards the division. With flags 3 and pendingCount 2, the span
		// becomes 512 * 3 / 2 = 768, cast to short.
		if (SceneUtil.flags != 0 && ObjectDefinition3.pendingCount != 0) {
			SceneManager.sceneId = 334;
			IntPair.limit = 334;
			SceneLocation4.spanLimit = RenderStateBase.sharedShort = (short) (512 * SceneUtil.flags / ObjectDefinition3.pendingCount);
		}
	}

	// Builds the lookup table from packed 16-bit HSL colours to RGB
	static final void buildPalette(int dummy) {
		drawCount++;
		// The palette is built only once; later calls return immediately while it exists.
		if (ImageCache3.palette != null) {
			return;
		}
		ImageCache3.palette = new int[65536];
		// Gamma varies randomly between 0.685 and 0.715 on each build.
		double gammaValue = Math.random() * 0.03 - 0.015 + 0.7;
		if (dummy <= 67)
			buildPalette(-11);

		for (int index = 0; index < 65536; index++) {
			// Hue comes from bits 10 to 15 and lightness from the low 7 bits. The small added
			// constants keep hue and saturation off zero.
			double hue = (index >> 10 & 0x3f) / 64.0 + 0.0078125;
			double saturation = ((index & 0x3d8) >> 7) / 8.0 + 0.0625;
			double lightness = (index & 0x7f) / 128.0;
			double lightnessMod1 = lightness;
			double lightnessMod2 = lightness;
			double lightnessMod3 = lightness;
			// This is the standard HSL-to-RGB conversion. temp4 and temp5 are the upper and lower
			// bounds, and each channel interpolates between them using the hue shifted by +1/3 for
			// red, 0 for green and -1/3 for blue, wrapped into 0..1.
			if (saturation != 0.0) {
				double temp4;
				if (lightness < 0.5) {
					temp4 = lightness * (1.0 + saturation);
				} else {
					temp4 = lightness + saturation - lightness * saturation;
				}
				double temp5 = 2.0 * lightness - temp4;
				double hueMod1 = hue + 0.3333333333333333;
				if (hueMod1 > 1.0) {
					hueMod1--;
				}
				double hueMod2 = hue;
				double hueMod3 = hue - 0.3333333333333333;
				if (hueMod3 < 0.0) {
					hueMod3++;
				}
				if (hueMod2 * 6.0 < 1.0) {
					lightnessMod2 = temp5 + (temp4 - temp5) * 6.0 * hueMod2;
				} else if (2.0 * hueMod2 < 1.0) {
					lightnessMod2 = temp4;
				} else if (3.0 * hueMod2 < 2.0) {
					lightnessMod2 = temp5 + (temp4 - temp5) * (0.6666666666666666 - hueMod2) * 6.0;
				} else {
					lightnessMod2 = temp5;
				}
				if (hueMod1 * 6.0 < 1.0) {
					lightnessMod1 = temp5 + (temp4 - temp5) * 6.0 * hueMod1;
				} else if (2.0 * hueMod1 < 1.0) {
					lightnessMod1 = temp4;
				} else if (3.0 * hueMod1 < 2.0) {
					lightnessMod1 = temp5 + (temp4 - temp5) * (0.6666666666666666 - hueMod1) * 6.0;
				} else {
					lightnessMod1 = temp5;
				}
				if (hueMod3 * 6.0 < 1.0) {
					lightnessMod3 = temp5 + (temp4 - temp5) * 6.0 * hueMod3;
				} else if (2.0 * hueMod3 < 1.0) {
					lightnessMod3 = temp4;
				} else if (hueMod3 * 3.0 < 2.0) {
					lightnessMod3 = temp5 + (temp4 - temp5) * (0.6666666666666666 - hueMod3) * 6.0;
				} else {
					lightnessMod3 = temp5;
				}
			}
			double temp9 = Math.pow(lightnessMod1, gammaValue);
			double temp10 = Math.pow(lightnessMod2, gammaValue);
			double temp11 = Math.pow(lightnessMod3, gammaValue);
			// Every channel lies between 0 and just below 1 here, because saturation is at most
			// 0.9375 and lightness at most 127/128. So each channel scales to a byte from 0 to
			// 255. Index 0 has lightness 0 and maps to black.
			int temp12 = (int) (temp9 * 256.0);
			int temp13 = (int) (temp10 * 256.0);
			int temp14 = (int) (temp11 * 256.0);
			int rgb = (temp12 << 16) + (temp13 << 8) + temp14;

			ImageCache3.palette[index] = rgb;
		}

	}

	public static void releasePalette(int dummy) {
		paletteCache = null;
		if (dummy <= -68) {
			tableBuffer = null;
		}
	}

}
