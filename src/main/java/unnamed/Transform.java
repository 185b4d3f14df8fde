/*
 * Holds 2D transform parameters, with both scales defaulting to 128. copyFrom and copy carry over
 * only originX, originY, rotation, scale, scaleY and depth; offsets, tilt, skew and alpha are not
 * copied. hasFlag tests a single bit of an integer.
 */
package unnamed;

public class Transform {
	static int spareCount;
	static int checkCalls;
	static int copyCalls;
	static int assignCalls;
	static EntityBase[] cache;
	protected int offsetX;
	protected int offsetY;
	protected int rotation;
	protected int scale;
	protected int tilt;
	protected int depth;
	protected int scaleY;
	protected int skew;
	protected int originX;
	protected int originY;
	protected int alpha;

	static final boolean hasFlag(int i, int i0, int i1) {
		checkCalls++;
		if (i1 <= 89) {
			cache = null;
		}

		// Tests bit 16, so 0x10005 returns true and 0xFFFF returns false.
		if ((i & 0x10000) == 0) {
			return false;
		} else {
			return true;
		}
	}

	public static void clearCache(byte b) {
		cache = null;
		if (b != -78) {
			clearCache((byte) -94);
		}

	}

	Transform(int depth) {
		scale = 128; // default scale
		scaleY = 128;
		this.depth = depth;
	}

	private Transform(int depth, int scale, int scaleY, int rotation, int originX, int originY) {
		this.rotation = rotation;
		this.scaleY = scaleY;
		this.originX = originX;
		this.scale = scale;
		this.depth = depth;
		this.originY = originY;
	}

	final void copyFrom(Transform x, int i) {
		originX = x.originX;
		rotation = x.rotation;
		scale = x.scale;
		scaleY = x.scaleY;
		depth = x.depth;
		originY = x.originY;
		if (i > 37) {
			assignCalls++;
		}

	}

	final Transform copy(byte b) {
		copyCalls++;
		if (b > -13) {
			alpha = 99;
		}

		// Fields outside the six copied ones start at zero in the new instance.
		return new Transform(depth, scale, scaleY, rotation, originX, originY);
	}
}
