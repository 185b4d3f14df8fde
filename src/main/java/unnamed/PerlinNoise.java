/*
 * Generates 3D gradient noise. The constructor builds a seeded 256-entry permutation duplicated
 * into 512 slots. drawPolygon fills an output array with noise sampled over xCount by j points at
 * one z slice, wrapping each axis with a mask. createHandle builds a mouse handler through
 * reflection and caches the java.awt.Component class in componentClass after the first lookup.
 */
package unnamed;

import java.awt.Component;
import java.util.Random;

public class PerlinNoise extends LoginScreenBase {
	static int noiseCallCount = 0;
	static int initCount = 0;
	static int createCount = 0;
	static int[] scratch = new int[50];
	static Class<?> componentClass;
	private int[] permutation;

	/**
	 * Returns null unless token is -19397. Otherwise builds a MouseHandler from a (Component,
	 * boolean) constructor, and any failure of that lookup or construction falls back to a
	 * MouseInput.
	 */
	static final CacheUtil createHandle(Component component, int token, boolean z) {
		createCount++;
		try {
			if (token != -19397) {
				return null;
			}
			return (CacheUtil) MouseHandler.class.getDeclaredConstructor(new Class[]{componentClass != null ? componentClass : (componentClass = loadClass("java.awt.Component")), Boolean.TYPE}).newInstance(new Object[]{component, new Boolean(z)});
		} catch (Throwable e) {
			return new MouseInput(component, z);
		}
	}

	public static void release(int i) {
		scratch = null;
		if (i < 115) {
			createHandle(null, -12, false);
		}
	}

	static Class<?> loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as NoClassDefFoundError with the original as its cause,
			// and createHandle's catch turns this into the MouseInput fallback.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	PerlinNoise(int seed) {
		this.permutation = new int[512];
		Random random = new Random((long) seed);

		int i;
		// The upper half mirrors the lower half so lookups need no wrapping.
		for (i = 0; ~i > -257; ++i) {
			this.permutation[i + 256] = this.permutation[i] = i;
		}

		// Each i is swapped with an index j in 0..255 drawn from the seeded Random, so equal seeds
		// give equal tables. Both halves are written together to keep the mirror intact.
		for (i = 0; ~i > -257; ++i) {
			int j = random.nextInt() & 255;
			int k = this.permutation[j];
			this.permutation[j + 256] = this.permutation[j] = this.permutation[i];
			this.permutation[i + 256] = this.permutation[i] = k;
		}

	}

	@Override
	final void drawPolygon(float a, float c, int j, float[] output, int l, float d, int zIndex, float yScale, int offset, byte guard, int xCount) {
		++noiseCallCount;
		// Each axis extent is scale times sample count; subtracting one and masking to 8 bits
		// gives the wrap mask. For example, yScale 0.25 with j 16 gives extent 4 and mask 3, so
		// lattice row 4 wraps to 0. This works as a wrap only when the extent is a power of two.
		int i = (int) (-1.0F + yScale * (float) j) & 255;
		int wrapMask = -121 / ((-24 + guard) / 50);
		int k = (int) ((float) xCount * a - 1.0F) & 255;
		int n = (int) (-1.0F + (float) offset * d) & 255;
		float v = d * (float) zIndex;
		// The cast truncates toward zero, so this acts as floor only for non-negative coordinates.
		// n2 is the next lattice plane, and v becomes the fraction within the cell.
		int n1 = (int) v;
		int n2 = 1 + n1;
		v -= (float) n1;
		float v1 = 1.0F - v;
		int i1 = n1 & n;
		float v2 = ImageCache.smoothstep((byte) -115, v);
		int i2 = n2 & n;
		// z is fixed for the whole call, so the two z-corner hashes are looked up once outside the
		// loops.
		int nn1 = this.permutation[i1];
		int nn2 = this.permutation[i2];

		for (int i3 = 0; i3 < xCount; ++i3) {
			float v3 = a * (float) i3;
			int iv = (int) v3;
			float v4 = v3 - (float) iv;
			float v5 = 1.0F - v4;
			float v6 = ImageCache.smoothstep((byte) -115, v4);
			int k1 = iv + 1 & k;
			int k2 = iv & k;
			// The four x-z corner hashes are computed once per column and reused for every row.
			int p000 = this.permutation[nn1 + k2];
			int p001 = this.permutation[nn1 + k1];
			int p010 = this.permutation[nn2 + k2];
			int p011 = this.permutation[nn2 + k1];

			for (int j1 = 0; j1 < j; ++j1) {
				float v7 = yScale * (float) j1;
				int jv = (int) v7;
				float v8 = v7 - (float) jv;
				float v9 = 1.0F - v8;
				int j2 = jv + 1 & i;
				int j3 = jv & i;
				float v10 = ImageCache.smoothstep((byte) -128, v8);
				// Each corner hash is masked to 0..7 to pick a gradient. The eight corner values
				// are blended by the y fade v10, then the x fade v6, then the z fade v2, and the
				// result is scaled by c. Samples are written sequentially from l, column by
				// column, so output needs xCount * j entries after l.
				output[l++] = c * RenderContext.lerp(RenderContext.lerp(RenderContext.lerp(TileInfo.gradient(v, v8, v4, ItemSlot.bitwiseAnd(7, this.permutation[j2 + p011]), (byte) -88), 105, TileInfo.gradient(v, v9, v4, ItemSlot.bitwiseAnd(this.permutation[j3 + p011], 7), (byte) -102), v10), 78, RenderContext.lerp(TileInfo.gradient(v, v8, v5, ItemSlot.bitwiseAnd(7, this.permutation[p010 + j2]), (byte) 121), 67, TileInfo.gradient(v, v9, v5, ItemSlot.bitwiseAnd(7, this.permutation[j3 + p010]), (byte) -108), v10), v6), 75, RenderContext.lerp(RenderContext.lerp(TileInfo.gradient(v1, v8, v4, ItemSlot.bitwiseAnd(7, this.permutation[p001 + j2]), (byte) -112), 102, TileInfo.gradient(v1, v9, v4, ItemSlot.bitwiseAnd(7, this.permutation[p001 + j3]), (byte) -64), v10), 119, RenderContext.lerp(TileInfo.gradient(v1, v8, v5, ItemSlot.bitwiseAnd(this.permutation[p000 + j2], 7), (byte) -61), 78, TileInfo.gradient(v1, v9, v5, ItemSlot.bitwiseAnd(this.permutation[j3 + p000], 7), (byte) -75), v10), v6), v2);
			}
		}

	}
}
