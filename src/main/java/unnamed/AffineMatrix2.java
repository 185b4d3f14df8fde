/*
 * Holds a 3D transform as a 3x3 rotation part (m00 to m22, row then column) plus a translation
 * (tx, ty, tz), and maps integer points through it. Some setters replace the whole transform with
 * the identity or a single rotation. Others compose a further rotation or translation onto the
 * current transform, so callers reset first and then stack steps. The point methods run the
 * transform forward or in reverse and write three truncated ints into a caller-supplied array.
 */
package unnamed;

public class AffineMatrix2 extends Canvas2 {

	/**
	 * Call tallies, one per operation; each method bumps its own counter and nothing shown resets
	 * them.
	 */
	static int setRotationXCount = 0;

	static int rotateYCount = 0;

	static int transformPointCount = 0;

	static LinkedNodeList scratch = new LinkedNodeList();

	static int inversePointCount = 0;

	static int markDirtyCount = 0;

	static int copyFromCount = 0;

	static CharFolder cachedMatrix;

	static int rotateXCount = 0;

	static int setRotationZCount = 0;

	static int translateCount = 0;

	static int setRotationYCount = 0;

	static int setIdentityCount = 0;

	static int setCompositeCount = 0;

	static int transformDirectionCount = 0;

	static int inverseCount = 0;

	static int cloneCount = 0;

	static int inversePointToCount = 0;
	
	static boolean enabled = true;

	static int lastIndex = -1;

	static int setTranslationCount = 0;

	static int rotateZCount = 0;

	/**
	 * Nulls both shared statics; any argument above -4 recurses once with -75, which fails the
	 * test, so clearCache(0) runs exactly two levels.
	 */
	public static void clearCache(int arg0) {
		scratch = null;
		cachedMatrix = null;
		if (arg0 > -4) {
			clearCache(-75);
		}
	}

	/**
	 * Clears the closing flag on every call; only arguments above 85 also count the call and reset
	 * mode-one flags.
	 */
	static final void markDirty(byte arg0) {
		NetworkProcessor.closing = false;
		if (arg0 > 85) {
			++markDirtyCount;
			ModeOneState.resetFlags(-122);
		}
	}

	/**
	 * Entry mRC scales input component C into output component R.
	 */
	protected float m12;

	protected float m11;

	protected float m02;

	protected float m21;

	protected float m01;

	protected float m20;

	protected float m10;

	protected float ty;

	protected float m00;

	protected float tx;

	protected float m22;

	protected float tz;

	/**
	 * Starts as the identity, so transforming a point returns it unchanged.
	 */
	public AffineMatrix2() {
		flush();
	}

	@Override
	final void drawSpan(int x, int y, int z, int[] out) {
		// Forward transform: rotate, then add translation; the int cast truncates toward zero, so
		// 2.9 becomes 2 and -2.9 becomes -2.
		out[0] = (int) (m01 * y + m00 * x + m02 * z + tx);
		out[1] = (int) (m11 * y + m10 * x + m12 * z + ty);
		++transformPointCount;
		out[2] = (int) (m21 * y + m20 * x + m22 * z + tz);
	}

	@Override
	final void fillSpan(int x, int y, int z) {
		// Sets rather than adds the translation, unlike blendPixel, and discards any rotation.
		m00 = m11 = m22 = 1F;
		m01 = m02 = m10 = m12 = m20 = m21 = 0F;
		++setTranslationCount;
		tx = x;
		ty = y;
		tz = z;
	}

	// Inverse transform: removes the translation, then applies the transposed rotation.
	@Override
	final void setPalette(int[] out) {
		++inversePointCount;
		// Deltas stay float here, whereas drawMaskedImage truncates them to int first, so the two
		// inverses can differ by rounding.
		float dx = out[0] - tx;
		float dy = out[1] - ty;
		float dz = out[2] - tz;
		out[0] = (int) (m00 * dx + m10 * dy + m20 * dz);
		out[1] = (int) (m01 * dx + m11 * dy + m21 * dz);
		out[2] = (int) (m02 * dx + m12 * dy + m22 * dz);
	}

	@Override
	final void setAlpha(int angle) {
		++rotateYCount;
		// Masking wraps any angle into the table range 0 to 16383: 16384 maps to 0 and -1 to
		// 16383.
		float cos = CacheUtil.cosTable[angle & 0x3fff];
		float sin = CacheUtil.sinTable[angle & 0x3fff];
		// Row 0 is saved because it is overwritten before row 2 reads it; the rotation mixes rows
		// 0 and 2, translation included, so it applies after the existing transform.
		float oldM00 = m00;
		float oldM01 = m01;
		float oldM02 = m02;
		float oldTX = tx;
		m00 = oldM00 * cos + m20 * sin;
		m20 = m20 * cos - oldM00 * sin;
		m01 = oldM01 * cos + m21 * sin;
		m21 = m21 * cos - oldM01 * sin;
		m02 = oldM02 * cos + m22 * sin;
		m22 = m22 * cos - oldM02 * sin;
		tx = oldTX * cos + tz * sin;
		tz = tz * cos - oldTX * sin;
	}

	@Override
	final void copyFrom(Canvas2 canvas) {
		++copyFromCount;
		// Throws ClassCastException if the source is another Canvas2 subclass.
		AffineMatrix2 copy = (AffineMatrix2) canvas;
		m00 = copy.m00;
		m10 = copy.m10;
		m20 = copy.m20;
		tx = copy.tx;
		m01 = copy.m01;
		m11 = copy.m11;
		m21 = copy.m21;
		ty = copy.ty;
		m02 = copy.m02;
		m12 = copy.m12;
		m22 = copy.m22;
		tz = copy.tz;
	}

	@Override
	final Canvas2 copy() {
		++cloneCount;
		// The constructor's identity is fully overwritten by the twelve copied values.
		AffineMatrix2 canvas = new AffineMatrix2();
		canvas.m00 = m00;
		canvas.m10 = m10;
		canvas.m20 = m20;
		canvas.tx = tx;
		canvas.m01 = m01;
		canvas.m11 = m11;
		canvas.m21 = m21;
		canvas.ty = ty;
		canvas.m02 = m02;
		canvas.m12 = m12;
		canvas.m22 = m22;
		canvas.tz = tz;
		return canvas;
	}

	@Override
	final void setOffsetX(int angle) {
		++rotateXCount;
		angle &= 16383;
		float cos = CacheUtil.cosTable[angle];
		float sin = CacheUtil.sinTable[angle];
		float oldM10 = m10;
		float oldM11 = m11;
		float oldM12 = m12;
		float oldTY = ty;
		// Mixes rows 1 and 2; applied to the identity, this yields exactly the matrix setScale
		// builds.
		m10 = cos * oldM10 - m20 * sin;
		m20 = m20 * cos + sin * oldM10;
		m11 = cos * oldM11 - sin * m21;
		m21 = m21 * cos + sin * oldM11;
		m12 = cos * oldM12 - sin * m22;
		m22 = cos * m22 + sin * oldM12;
		ty = cos * oldTY - tz * sin;
		tz = sin * oldTY + tz * cos;
	}

	@Override
	final void setOffsetY(int angle) {
		++setRotationYCount;
		angle &= 16383;
		float cos = CacheUtil.cosTable[angle];
		float sin = CacheUtil.sinTable[angle];
		// Replaces everything with a rotation mixing components 0 and 2 and zero translation;
		// equals setAlpha applied to the identity.
		m00 = cos;
		m01 = 0F;
		m02 = sin;
		m10 = 0F;
		m11 = 1F;
		m12 = 0F;
		m20 = -sin;
		m21 = 0F;
		m22 = cos;
		tx = 0F;
		ty = 0F;
		tz = 0F;
	}

	@Override
	final void setFlip(int angle) {
		++setRotationZCount;
		float cos = CacheUtil.cosTable[angle & 0x3fff];
		float sin = CacheUtil.sinTable[angle & 0x3fff];
		// Replaces everything with a rotation mixing components 0 and 1; equals setMode applied to
		// the identity.
		m00 = cos;
		m01 = -sin;
		m02 = 0F;
		m10 = sin;
		m11 = cos;
		m12 = 0F;
		m20 = 0F;
		m21 = 0F;
		m22 = 1F;
		tx = 0F;
		ty = 0F;
		tz = 0F;
	}

	@Override
	final void flush() {
		++setIdentityCount;
		m00 = m11 = m22 = 1F;
		m01 = m02 = m10 = m12 = m20 = m21 = 0F;
		tx = ty = tz = 0F;
	}

	@Override
	final void blendPixel(int x, int y, int z) {
		// Adds to the translation, shifting results after rotation without touching the 3x3 part.
		++translateCount;
		tx += x;
		ty += y;
		tz += z;
	}
	
	// Builds the rotation from three angles and moves the point (x, y, z) to the origin.
	@Override
	final void drawRect(int x, int y, int z, int angleX, int angleY, int angleZ) {
		++setCompositeCount;
		float cosX = CacheUtil.cosTable[angleX & 0x3fff];
		float sinX = CacheUtil.sinTable[angleX & 0x3fff];
		float cosY = CacheUtil.cosTable[angleY & 0x3fff];
		float sinY = CacheUtil.sinTable[angleY & 0x3fff];
		float cosZ = CacheUtil.cosTable[angleZ & 0x3fff];
		float sinZ = CacheUtil.sinTable[angleZ & 0x3fff];
		// Shared products are computed once for the entries that use them.
		float cosZsinX = cosZ * sinX;
		float sinZsinX = sinZ * sinX;
		m00 = cosZ * cosY + sinZsinX * sinY;
		m01 = cosX * sinZ;
		m02 = -sinY * cosZ + cosY * sinZsinX;
		m10 = sinZ * -cosY + cosZsinX * sinY;
		m11 = cosX * cosZ;
		m12 = sinZ * sinY + cosY * cosZsinX;
		m20 = cosX * sinY;
		m21 = -sinX;
		m22 = cosX * cosY;
		// Translation is minus the rotated point; with all angles 0 the rotation is identity and t
		// becomes (-x, -y, -z).
		this.tx = -x * this.m00 + -(y * this.m01) + -(z * this.m02);
		this.ty = -x * this.m10 + -(y * this.m11) + -(z * this.m12);
		this.tz = -x * this.m20 + -(y * this.m21) + -(z * this.m22);
	}

	@Override
	final void setScale(int angle) {
		++setRotationXCount;
		angle &= 16383;
		float cos = CacheUtil.cosTable[angle];
		float sin = CacheUtil.sinTable[angle];
		// Replaces everything with a rotation mixing components 1 and 2; equals setOffsetX applied
		// to the identity.
		m01 = 0F;
		m00 = 1F;
		m02 = 0F;
		m10 = 0F;
		m12 = -sin;
		m11 = cos;
		m20 = 0F;
		m21 = sin;
		m22 = cos;
		tx = 0F;
		ty = 0F;
		tz = 0F;
	}

	@Override
	final void drawImage(int x, int y, int z, int[] out) {
		(out[0]) = (int) (x * m00 + y * m01 + z * m02);
		++transformDirectionCount;
		out[1] = (int) (x * m10 + y * m11 + z * m12);
		out[2] = (int) (x * m20 + y * m21 + z * m22);
	}

	@Override
	final void setMode(int angle) {
		++rotateZCount;
		float cos = CacheUtil.cosTable[angle & 0x3fff];
		float sin = CacheUtil.sinTable[angle & 0x3fff];
		float oldM00 = m00;
		float oldM01 = m01;
		float oldM02 = m02;
		float oldTX = tx;
		// Mixes rows 0 and 1; m01 and m02 are saved because their rows are rewritten before the
		// pair finishes.
		m00 = oldM00 * cos - m10 * sin;
		m10 = m10 * cos + oldM00 * sin;
		m01 = oldM01 * cos - m11 * sin;
		m11 = m11 * cos + oldM01 * sin;
		m02 = oldM02 * cos - m12 * sin;
		m12 = oldM02 * sin + m12 * cos;
		tx = oldTX * cos - ty * sin;
		ty = oldTX * sin + ty * cos;
	}

	@Override
	final void drawMaskedImage(int x, int y, int z, int[] out) {
		++inversePointToCount;
		// Truncates each delta to int before rotating back with the transposed entries.
		x = (int) (x - tx);
		y = (int) (y - ty);
		z = (int) (z - tz);
		out[0] = (int) (x * m00 + y * m10 + z * m20);
		out[1] = (int) (x * m01 + y * m11 + z * m21);
		out[2] = (int) (x * m02 + y * m12 + z * m22);
	}

}
