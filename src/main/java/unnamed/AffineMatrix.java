/*
 * Holds a 3D affine transform as a 3x3 linear part (m00..m22) plus a translation (tx, ty, tz), and
 * implements the Canvas2 operations on it. One group of methods overwrites all twelve fields with
 * a fresh transform: identity, pure rotations, Euler setups, diagonals and raw components. Another
 * group composes onto the current state, applying a rotation, translation, scale or second matrix
 * after the existing one. The rest map points, directions or planes through the transform, or
 * write it into 16-float arrays in several layouts. Angles index CacheUtil's cosine and sine
 * tables after masking with 0x3fff, and static counters tally calls shared across all instances.
 */
package unnamed;

public class AffineMatrix extends Canvas2 {
    /**
     * Call counters shared by every instance. Each method increments its own, once per call or
     * only under a tag or limit condition; nothing in this class reads them.
     */
    static int rotationSetCount;
    static int dotRowCount;
    static int identityCount;
    static int rotateZCount;
    static int translateCount;
    static int transformPlaneCount;
    static int copyCount;
    static int hashCount;
    static int columnMajorCount;
    static int inverseCount;
    static int directionCount;
    static int rotateYCount;
    static int negateCount;
    static int componentsCount;
    static int transposedCopyCount;
    static int rotationCopyCount;
    static int inversePointIntoCount;
    static int rotationZCount;
    static int arrayAtCount;
    static int partialArrayCount;
    static int productCount;
    static int floatPointCount;
    static int arrayWithWCount;
    static int scaleTranslateCount;
    static int translateByCount;
    static int diagonalCount;
    static int rotationYCount;
    static int concatenateCount;
    static int vectorIntoCount;
    static int translationCount;
    static int rotationXCount;
    static int rowMajorCount;
    static int copyFromCount;
    static int rotateXCount;
    static int transformPointCount;
    static int eulerCount;
    static int scaleCount;
    static int axisCount;
    /**
     * Only toRowMajor writes this flag, clearing it when keepFlag is false; nothing in this class
     * reads it.
     */
    static boolean dirtyFlag = false;
    /**
     * When skip is true this returns 44 before text is touched, so a null text is accepted on that
     * path.
     */
    static final int computeHash(boolean skip, String text) {
        if (skip) return 44;
        hashCount++;
        int length = text.length();
        int hash = 0;
        for (int index = 0; length > index; index++) {
            // (hash << 5) minus hash is 31 * hash, so each step computes 31 * hash + encoded char,
            // wrapping on int overflow. For two chars encoding to v1 and v2 the result is 31 * v1
            // + v2; an empty string gives 0.
            hash = -hash + ((hash << 5) - -Cp1252Codec.encodeCp1252(text.charAt(index), (byte) -114));
        }
        return hash;
    }
    /**
     * Row i (mi0, mi1, mi2) holds how input axis i feeds the x, y and z outputs. A point p maps to
     * x = m00*p.x + m10*p.y + m20*p.z + tx, and likewise for y with column 1 and z with column 2.
     */
    protected float m12;
    protected float ty;
    protected float m20;
    protected float m00;
    protected float m10;
    protected float m21;
    protected float m11;
    protected float tz;
    protected float m01;
    protected float m02;
    protected float tx;
    protected float m22;


    /**
     * Every new instance starts as the identity, which copy relies on before overwriting the
     * fields.
     */
    public AffineMatrix() {
        flush();
    }

    @Override
    final void drawSpan(int px, int py, int pz, int[] out) {
        out[2] = (int) (this.m22 * pz + (this.m12 * py + px * this.m02) + this.tz);
        AffineMatrix.transformPointCount++;
        out[0] = (int) (py * this.m10 + px * this.m00 + pz * this.m20 + this.tx);
        out[1] = (int) (px * this.m01 + py * this.m11 + pz * this.m21 + this.ty);
    }

    @Override
    final void fillSpan(int x, int y, int z) {
        this.tz = z;
        this.m01 = 0.0F;
        this.m11 = 1.0F;
        this.tx = x;
        this.m00 = 1.0F;
        this.m21 = 0.0F;
        this.m22 = 1.0F;
        this.m02 = 0.0F;
        this.m20 = 0.0F;
        this.m12 = 0.0F;
        this.ty = y;
        this.m10 = 0.0F;
        translationCount++;
    }

    @Override
    final void setPalette(int[] coords) {
        inverseCount++;
        float dx = -this.tx + coords[0];
        float dy = coords[1] - this.ty;
        float dz = -this.tz + coords[2];
        coords[0] = (int) (dx * this.m00 + dy * this.m01 + this.m02 * dz);
        coords[1] = (int) (dx * this.m10 + this.m11 * dy + this.m12 * dz);
        coords[2] = (int) (dx * this.m20 + this.m21 * dy + dz * this.m22);
    }

    @Override
    final void setAlpha(int angle) {
        rotateYCount++;
        float cos = CacheUtil.cosTable[0x3fff & angle];
        float sin = CacheUtil.sinTable[0x3fff & angle];
        // The old values are saved because m00, m10 and m20 are overwritten before the m02, m12
        // and m22 lines read them. m12 and m22 are read before they are written, so the statement
        // order matters.
        float oldM00 = this.m00;
        float oldM10 = this.m10;
        float oldM20 = this.m20;
        this.m00 = cos * this.m00 + sin * this.m02;
        float oldTx = this.tx;
        this.m10 = oldM10 * cos + m12 * sin;
        this.m02 = -(sin * oldM00) + m02 * cos;
        this.m12 = -(sin * oldM10) + m12 * cos;
        this.m20 = cos * oldM20 + sin * this.m22;
        this.m22 = -(sin * oldM20) + cos * this.m22;
        this.tx = cos * oldTx + tz * sin;
        this.tz = cos * tz - oldTx * sin;
    }

    @Override
    final void copyFrom(Canvas2 source) {
        copyFromCount++;
        AffineMatrix other = (AffineMatrix) source;
        this.m02 = other.m02;
        this.m01 = other.m01;
        this.m10 = other.m10;
        this.m11 = other.m11;
        this.m12 = other.m12;
        this.m21 = other.m21;
        this.m20 = other.m20;
        this.tz = other.tz;
        this.ty = other.ty;
        this.m00 = other.m00;
        this.tx = other.tx;
        this.m22 = other.m22;
    }

    @Override
    final Canvas2 copy() {
        copyCount++;
        AffineMatrix result = new AffineMatrix();
        result.m00 = m00;
        result.tx = tx;
        result.m10 = m10;
        result.ty = ty;
        result.m22 = m22;
        result.m01 = m01;
        result.m02 = m02;
        result.m20 = m20;
        result.m12 = m12;
        result.tz = tz;
        result.m11 = m11;
        result.m21 = m21;
        return result;
    }

    @Override
    final void setOffsetX(int angle) {
        rotateXCount++;
        float cos = CacheUtil.cosTable[0x3fff & angle];
        float sin = CacheUtil.sinTable[angle & 0x3fff];
        float oldM01 = this.m01;
        float oldM11 = this.m11;
        float oldM21 = this.m21;
        this.m01 = -(m02 * sin) + cos * m01;
        float oldTy = this.ty;
        this.m02 = sin * oldM01 + m02 * cos;
        this.m11 = oldM11 * cos - m12 * sin;
        this.m12 = sin * oldM11 + m12 * cos;
        this.m21 = -(m22 * sin) + oldM21 * cos;
        this.ty = oldTy * cos - sin * tz;
        this.m22 = cos * this.m22 + oldM21 * sin;
        this.tz = tz * cos + oldTy * sin;
    }

    @Override
    final void setOffsetY(int angle) {
        rotationYCount++;
        this.m11 = 1.0F;
        this.m00 = this.m22 = CacheUtil.cosTable[angle & 0x3fff];
        this.m20 = CacheUtil.sinTable[angle & 0x3fff];
        this.m02 = -this.m20;
        this.tz = 0.0F;
        this.m12 = 0.0F;
        this.ty = 0.0F;
        this.m21 = 0.0F;
        this.m01 = 0.0F;
        this.tx = 0.0F;
        this.m10 = 0.0F;
    }

    @Override
    final void setFlip(int angle) {
        rotationZCount++;
        this.m22 = 1.0F;
        this.m00 = this.m11 = CacheUtil.cosTable[angle & 0x3fff];
        this.m01 = CacheUtil.sinTable[0x3fff & angle];
        this.m10 = -this.m01;
        this.tz = 0.0F;
        this.m12 = 0.0F;
        this.m02 = 0.0F;
        this.ty = 0.0F;
        this.m21 = 0.0F;
        this.tx = 0.0F;
        this.m20 = 0.0F;
    }

    @Override
    final void flush() {
        identityCount++;
        this.tz = 0.0F;
        this.m02 = 0.0F;
        this.ty = 0.0F;
        this.m00 = 1.0F;
        this.tx = 0.0F;
        this.m01 = 0.0F;
        this.m22 = 1.0F;
        this.m10 = 0.0F;
        this.m21 = 0.0F;
        this.m11 = 1.0F;
        this.m20 = 0.0F;
        this.m12 = 0.0F;
    }

    @Override
    final void blendPixel(int x, int y, int z) {
        this.ty += y;
        this.tx += x;
        this.tz += z;
        translateCount++;
    }

    @Override
    final void drawRect(int x, int y, int z, int angleX, int angleY, int angleZ) {
        eulerCount++;
        float c3 = CacheUtil.cosTable[0x3fff & angleX];
        float s3 = CacheUtil.sinTable[0x3fff & angleX];
        float c4 = CacheUtil.cosTable[0x3fff & angleY];
        float s4 = CacheUtil.sinTable[0x3fff & angleY];
        float c5 = CacheUtil.cosTable[0x3fff & angleZ];
        float s5 = CacheUtil.sinTable[0x3fff & angleZ];
        float term1 = c5 * s3;
        float term2 = s3 * s5;
        this.m20 = c5 * -s4 + term2 * c4;
        this.m10 = s5 * c3;
        this.m01 = term1 * s4 + s5 * -c4;
        this.m02 = s4 * c3;
        this.m12 = -s3;
        this.m00 = c5 * c4 + term2 * s4;
        this.m21 = s4 * s5 + term1 * c4;
        this.m22 = c4 * c3;
        this.m11 = c3 * c5;
        // The translation is minus the linear part applied to (x, y, z). drawSpan of that point
        // therefore gives tx + (m00*x + m10*y + m20*z) = 0, and the same holds for y and z.
        this.tx = -(z * this.m20) + (-(this.m10 * y) + -x * this.m00);
        this.ty = -(y * this.m11) + -x * this.m01 - this.m21 * z;
        this.tz = -(z * this.m22) + (-(y * this.m12) + -x * this.m02);
    }

    @Override
    final void setScale(int angle) {
        this.m00 = 1.0F;
        rotationXCount++;
        this.m11 = this.m22 = CacheUtil.cosTable[angle & 0x3fff];
        this.m12 = CacheUtil.sinTable[0x3fff & angle];
        this.tz = 0.0F;
        this.m02 = 0.0F;
        this.ty = 0.0F;
        this.m01 = 0.0F;
        this.tx = 0.0F;
        this.m20 = 0.0F;
        this.m10 = 0.0F;
        this.m21 = -this.m12;
    }

    @Override
    final void drawImage(int x, int y, int z, int[] coords) {
        coords[0] = (int) (m20 * z + (m10 * y + x * this.m00));
        AffineMatrix.directionCount++;
        coords[1] = (int) (m11 * y + this.m01 * x + z * this.m21);
        coords[2] = (int) (y * this.m12 + this.m02 * x + z * this.m22);

    }

    @Override
    final void setMode(int angle) {
        rotateZCount++;
        float cos = CacheUtil.cosTable[0x3fff & angle];
        float sin = CacheUtil.sinTable[0x3fff & angle];
        float oldM00 = this.m00;
        float oldM10 = this.m10;
        float oldM20 = this.m20;
        this.m00 = this.m00 * cos - this.m01 * sin;
        float oldTx = this.tx;
        this.m01 = cos * this.m01 + oldM00 * sin;
        this.m10 = oldM10 * cos - sin * this.m11;
        this.m20 = oldM20 * cos - sin * this.m21;
        this.m11 = sin * oldM10 + this.m11 * cos;
        this.m21 = oldM20 * sin + m21 * cos;
        this.tx = oldTx * cos - sin * ty;
        this.ty = ty * cos + sin * oldTx;
    }

    @Override
    final void drawMaskedImage(int x, int y, int z, int[] coords) {
        int dx = (int) (-this.tx + x);
        int dz = (int) (z + -this.tz);
        int dy = (int) (y + -this.ty);
        inversePointIntoCount++;
        coords[2] = (int) (this.m22 * dz + (this.m21 * dy + this.m20 * dx));
        coords[0] = (int) (dx * this.m00 + dy * this.m01 + dz * this.m02);
        coords[1] = (int) (dx * this.m10 + dy * this.m11 + dz * this.m12);
    }

    /**
     * Puts 1 on the diagonal and the same factor in all six off-diagonal slots, then sets the
     * translation. A factor of 0 gives the identity shifted by (txValue, tyValue, tzValue).
     */
    final void setScaleAndTranslation(float tzValue, int factor, float tyValue, float txValue) {
        this.m12 = factor;
        scaleTranslateCount++;
        this.m20 = factor;
        this.m02 = factor;
        this.m22 = 1.0F;
        this.m00 = 1.0F;
        this.m21 = factor;
        this.m10 = factor;
        this.m11 = 1.0F;
        this.tz = tzValue;
        this.m01 = factor;
        this.ty = tyValue;
        this.tx = txValue;
    }

    /**
     * Replaces this with the transform that applies this first and then other. Each row of this is
     * multiplied by other's 3x3, and this translation is mapped through other, including other's
     * translation.
     */
    final void concatenate(int order, Canvas2 operand) {
        concatenateCount++;
        AffineMatrix other = (AffineMatrix) operand;
        float oldM00 = this.m00;
        float oldM01 = this.m01;
        float oldM10 = this.m10;
        float oldM11 = this.m11;
        float oldM20 = this.m20;
        float oldM21 = this.m21;
        float oldTx = this.tx;
        this.m01 = other.m21 * this.m02 + (oldM00 * other.m01 + oldM01 * other.m11);
        float oldTy = this.ty;
        this.m00 = other.m20 * this.m02 + (oldM00 * other.m00 + oldM01 * other.m10);
        // When order is 30 or less, only m00 and m01 have been updated at this point, and the call
        // returns.
        if (order <= 30) {
            return;
        }
        // m02, m12, m22 and tz are each read by the later lines before their own assignment. That
        // is why only the other fields needed saved copies.
        this.m11 = other.m21 * this.m12 + (oldM11 * other.m11 + other.m01 * oldM10);
        this.m02 = oldM00 * other.m02 + oldM01 * other.m12 + other.m22 * this.m02;
        this.m10 = this.m12 * other.m20 + (oldM10 * other.m00 + oldM11 * other.m10);
        this.m12 = other.m12 * oldM11 + oldM10 * other.m02 + this.m12 * other.m22;
        this.m20 = other.m10 * oldM21 + oldM20 * other.m00 + this.m22 * other.m20;
        this.m21 = oldM21 * other.m11 + oldM20 * other.m01 + this.m22 * other.m21;
        this.m22 = oldM21 * other.m12 + other.m02 * oldM20 + this.m22 * other.m22;
        this.tx = other.tx + (oldTx * other.m00 + oldTy * other.m10 + this.tz * other.m20);
        this.ty = other.ty + (oldTx * other.m01 + oldTy * other.m11 + other.m21 * this.tz);
        this.tz = other.tz + (oldTx * other.m02 + oldTy * other.m12 + this.tz * other.m22);
    }

    /**
     * Maps a plane n.p + offset = 0 into output space. out[0..2] receives the rotated normal, and
     * out[3] the new offset computed from one transformed point that lies on the plane.
     */
    final void transformPlane(float offset, float normalY, byte tag, float normalZ, float[] out, float normalX) {
        AffineMatrix.transformPlaneCount++;
        out[2] = normalX * this.m02 + normalY * this.m12 + this.m22 * normalZ;
        out[0] = normalY * this.m10 + this.m00 * normalX + this.m20 * normalZ;
        out[1] = normalZ * this.m21 + (normalX * this.m01 + this.m11 * normalY);
        // Any tag other than 86 rebuilds this matrix with setScale(127) after the normal is
        // written, so the point computed below uses that rebuilt matrix.
        if (tag != 86) {
            setScale(127);
        }
        float px;
        float py;
        float pz;
        // a point on the plane, taken along the first axis whose normal component is not near zero
        if (normalX > 0.00390625F || normalX < -0.00390625F) {
            float t = -offset / normalX;
            px = t * this.m00 + this.tx;
            pz = this.m02 * t + this.tz;
            py = t * this.m01 + this.ty;
        } else if (normalY > 0.00390625F || normalY < -0.00390625F) {
            float t = -offset / normalY;
            py = this.m11 * t + this.ty;
            px = this.m10 * t + this.tx;
            pz = this.tz + t * this.m12;
        } else {
            float t = -offset / normalZ;
            px = this.m20 * t + this.tx;
            py = this.m21 * t + this.ty;
            pz = this.tz + t * this.m22;
        }
        // The new offset makes the transformed point satisfy out[0..2].p' + out[3] = 0.
        out[3] = -(out[0] * px + py * out[1] + pz * out[2]);
    }

    /**
     * Builds the inverse of a rotation-plus-translation source: the transposed 3x3, and a
     * translation equal to minus that transpose applied to source's translation. A tag of 113 or
     * less stops after five entries.
     */
    final void copyTransposedFrom(Canvas2 source, byte tag) {
        transposedCopyCount++;
        AffineMatrix other = (AffineMatrix) source;
        this.m10 = other.m01;
        this.m00 = other.m00;
        this.m20 = other.m02;
        this.m11 = other.m11;
        this.m21 = other.m12;
        if (tag <= 113) return;
        this.m02 = other.m20;
        this.m01 = other.m10;
        // This line reads m00, m10 and m20, which were all assigned above. Likewise, the ty and tz
        // lines need m01, m02, m12 and m22 to be set first.
        this.tx = -(other.ty * this.m10 + other.tx * this.m00 + other.tz * this.m20);
        this.m12 = other.m21;
        this.m22 = other.m22;
        this.ty = -(this.m11 * other.ty + this.m01 * other.tx + other.tz * this.m21);
        this.tz = -(this.m22 * other.tz + (this.m02 * other.tx + other.ty * this.m12));
    }

    /**
     * Writes m00, m01 and m10, puts m11 at out[index], and stores the translation in 8 to 10 and 1
     * in 15. Every other slot from 0 to 15 is zeroed, except out[5], which is written only when
     * index is 5.
     */
    final float[] copyTo2D(int index, float[] out) {
        out[0] = this.m00;
        out[15] = 1.0F;
        out[2] = 0.0F;
        out[8] = this.tx;
        out[4] = this.m10;
        out[9] = this.ty;
        out[10] = this.tz;
        out[11] = 0.0F;
        out[13] = 0.0F;
        out[7] = 0.0F;
        arrayAtCount++;
        out[1] = this.m01;
        out[3] = 0.0F;
        out[14] = 0.0F;
        out[6] = 0.0F;
        out[index] = this.m11;
        out[12] = 0.0F;
        return out;
    }

    /**
     * Adds to the translation like blendPixel but with float amounts. The counter rises only when
     * tag is 103.
     */
    final void translateBy(float dz, float dy, byte tag, float dx) {
        this.ty += dy;
        this.tx += dx;
        this.tz += dz;
        if (tag == 103) {
            translateByCount++;
        }
    }

    /**
     * Returns the y output for the point whose x, y and z inputs are the arguments z... more
     * precisely the arguments y, z and x in that order. For any row other than 5, a copy is built
     * and discarded, which changes only the counters.
     */
    final float dotRow(int row, float x, float y, float z) {
        dotRowCount++;
        if (row != 5) {
            this.copy();
        }
        return this.ty + (y * this.m01 + z * this.m11 + this.m21 * x);
    }

    /**
     * Leaves a scale-only matrix with diag00, diag11 and diag22 on the diagonal and no
     * translation.
     */
    final void setDiagonal(float diag22, byte tag, float diag11, float diag00) {
        if (tag != -112) {
            this.m10 = 0.042019863F;
        }
        diagonalCount++;
        this.m00 = diag00;
        this.m22 = diag22;
        this.tz = 0.0F;
        this.m21 = 0.0F;
        this.m20 = 0.0F;
        this.m10 = 0.0F;
        this.m12 = 0.0F;
        this.ty = 0.0F;
        this.m11 = diag11;
        this.tx = 0.0F;
        this.m01 = 0.0F;
        this.m02 = 0.0F;
    }

    /**
     * Returns the x output for the point whose x, y and z inputs are the arguments z, x and y in
     * that order. When reset is true, ty is overwritten first.
     */
    final float transformAxisX(float x, float y, float z, boolean reset) {
        axisCount++;
        if (reset) {
            this.ty = 2.3998883F;
        }
        return this.tx + (y * this.m20 + (x * this.m10 + this.m00 * z));
    }

    /**
     * Copies only the 3x3 part and zeroes the translation, so directions map as in source while
     * the origin stays fixed. computeHash(true, null) only counts toward nothing and returns 44.
     */
    final void copyRotationFrom(Canvas2 source, byte tag) {
        rotationCopyCount++;
        if (tag != 68) {
            computeHash(true, null);
        }
        AffineMatrix other = (AffineMatrix) source;
        this.m11 = other.m11;
        this.m21 = other.m21;
        this.m12 = other.m12;
        this.m20 = other.m20;
        this.tx = 0.0F;
        this.m22 = other.m22;
        this.m10 = other.m10;
        this.m01 = other.m01;
        this.tz = 0.0F;
        this.m02 = other.m02;
        this.ty = 0.0F;
        this.m00 = other.m00;
    }

    /**
     * Sets the 3x3 part from the arguments in their unusual order and clears the translation. The
     * tag is not read.
     */
    final void setFromComponents(float newM10, byte tag, float newM01, float newM22, float newM00, float newM12, float newM20, float newM21, float newM02, float newM11) {
        this.ty = 0.0F;
        this.m01 = newM01;
        this.m11 = newM11;
        componentsCount++;
        this.m02 = newM02;
        this.m12 = newM12;
        this.tz = 0.0F;
        this.m22 = newM22;
        this.tx = 0.0F;
        this.m00 = newM00;
        this.m21 = newM21;
        this.m10 = newM10;
        this.m20 = newM20;
    }

    /**
     * Each group of four holds one output coordinate's x, y and z coefficients followed by its
     * translation. The last group is 0, 0, 0, 1.
     */
    final float[] toColumnMajor(byte tag, float[] out) {
        out[7] = this.ty;
        out[14] = 0.0F;
        out[8] = this.m02;
        out[1] = this.m10;
        out[15] = 1.0F;
        out[10] = this.m22;
        out[4] = this.m01;
        out[2] = this.m20;
        out[11] = this.tz;
        out[3] = this.tx;
        out[9] = this.m12;
        out[0] = this.m00;
        out[5] = this.m11;
        columnMajorCount++;
        out[6] = this.m21;
        out[13] = 0.0F;
        out[12] = 0.0F;
        return out;
    }

    /**
     * Returns the z output for the point whose x, y and z inputs are the arguments z, y and x in
     * that order. When transform is false it returns a fixed constant without reading the matrix.
     */
    final float transformPointFloat(float x, float y, float z, boolean transform) {
        floatPointCount++;
        if (!transform) return 0.44789165F;
        return this.m22 * x + (this.m12 * y + z * this.m02) + this.tz;
    }

    /**
     * Sets this to the transform that applies right first and then left. The result is only that
     * product when neither operand is this object, because fields written early are read again
     * later.
     */
    final void setProduct(Canvas2 lhs, Canvas2 rhs) {
        productCount++;
        AffineMatrix left = (AffineMatrix) lhs;
        AffineMatrix right = (AffineMatrix) rhs;
        this.m00 = right.m02 * left.m20 + (right.m00 * left.m00 + left.m10 * right.m01);
        this.m01 = right.m01 * left.m11 + right.m00 * left.m01 + right.m02 * left.m21;
        this.m02 = right.m00 * left.m02 + left.m12 * right.m01 + right.m02 * left.m22;
        this.m10 = left.m00 * right.m10 + left.m10 * right.m11 + right.m12 * left.m20;
        this.m11 = left.m11 * right.m11 + right.m10 * left.m01 + left.m21 * right.m12;
        this.m12 = right.m10 * left.m02 + right.m11 * left.m12 + left.m22 * right.m12;
        this.m20 = left.m20 * right.m22 + (left.m10 * right.m21 + left.m00 * right.m20);
        this.m21 = left.m21 * right.m22 + (left.m11 * right.m21 + right.m20 * left.m01);
        this.m22 = left.m22 * right.m22 + (left.m02 * right.m20 + left.m12 * right.m21);
        this.tx = left.m20 * right.tz + (left.m10 * right.ty + left.m00 * right.tx) + left.tx;
        this.ty = left.ty + (right.tz * left.m21 + (right.tx * left.m01 + left.m11 * right.ty));
        this.tz = left.tz + (left.m22 * right.tz + (right.ty * left.m12 + right.tx * left.m02));
    }

    /**
     * Each group of four holds one row (the image of input x, y or z) padded with 0. The
     * translation follows in 12 to 14, with 1 in 15.
     */
    final float[] toRowMajor(boolean keepFlag, float[] out) {
        out[10] = this.m22;
        if (!keepFlag) {
            AffineMatrix.dirtyFlag = false;
        }
        out[5] = this.m11;
        out[1] = this.m01;
        out[6] = this.m12;
        out[13] = this.ty;
        out[8] = this.m20;
        out[9] = this.m21;
        out[12] = this.tx;
        out[4] = this.m10;
        rowMajorCount++;
        out[0] = this.m00;
        out[14] = this.tz;
        out[11] = 0.0F;
        out[2] = this.m02;
        out[7] = 0.0F;
        out[3] = 0.0F;
        out[15] = 1.0F;
        return out;
    }

    /**
     * Same layout as toColumnMajor but without translation: slots 7 and 11 to 15 are zeroed, and
     * out[3] gets wValue.
     */
    final float[] toArrayWithW(int wValue, float[] out) {
        out[15] = 0.0F;
        out[2] = this.m20;
        out[4] = this.m01;
        out[13] = 0.0F;
        out[0] = this.m00;
        out[7] = 0.0F;
        out[12] = 0.0F;
        out[5] = this.m11;
        out[14] = 0.0F;
        out[6] = this.m21;
        out[11] = 0.0F;
        out[9] = this.m12;
        out[8] = this.m02;
        out[10] = this.m22;
        out[1] = this.m10;
        arrayWithWCount++;
        out[3] = wValue;
        return out;
    }

    /**
     * Maps the unit square onto a rectangle of width 2 * halfH and height 2 * halfW at depth
     * tzValue. When angle is 0 the rectangle is centred on (baseX, baseY).
     */
    final void setRotationAndTranslation(float tzValue, int halfW, int halfH, int limit, float baseY, float baseX, int angle) {
        if (angle == 0) {
            this.m01 = 0.0F;
            // Example with halfH 3, halfW 2 and base (10, 20): x runs from 7 at input 0 to 13 at
            // input 1, and y runs from 18 to 22.
            this.m00 = halfH * 2;
            this.m10 = 0.0F;
            this.m21 = 0.0F;
            this.m02 = 0.0F;
            this.m20 = 0.0F;
            this.m22 = 1.0F;
            this.m12 = 0.0F;
            this.m11 = halfW * 2;
            this.tx = baseX - halfH;
            this.ty = baseY - halfW;
            this.tz = tzValue;
        } else {
            // In the rotated case the axes become (2 * halfH * cos, 2 * halfH * sin) and (-2 *
            // halfW * sin, 2 * halfW * cos). The translation terms offset the input half-unit
            // point.
            float cos = CacheUtil.cosTable[0x3fff & angle];
            float sin = CacheUtil.sinTable[angle & 0x3fff];
            this.ty = baseY + (-(cos * 0.5F) + -0.5F * sin) * (halfW * 2);
            this.m00 = halfH * (2.0F * cos);
            this.tx = halfH * 2 * (0.5F * sin - 0.5F * cos) + baseX;
            this.m10 = -2.0F * sin * halfW;
            this.m12 = 0.0F;
            this.m21 = 0.0F;
            this.m20 = 0.0F;
            this.m02 = 0.0F;
            this.m01 = halfH * (2.0F * sin);
            this.m11 = halfW * (2.0F * cos);
            this.m22 = 1.0F;
            this.tz = tzValue;
        }
        if (limit == 16383) {
            rotationSetCount++;
        }
    }

    /**
     * Flips the sign of the y and z outputs (columns 1 and 2 with ty and tz) and leaves column 0
     * as is. Any tag other than 81 overwrites tx with a constant.
     */
    final void negate(byte tag) {
        this.tz = -this.tz;
        this.m02 = -this.m02;
        this.m11 = -this.m11;
        negateCount++;
        this.m21 = -this.m21;
        this.m12 = -this.m12;
        this.m22 = -this.m22;
        if (tag != 81) {
            this.tx = 1.0491699F;
        }
        this.m01 = -this.m01;
        this.ty = -this.ty;
    }

    /**
     * Scales each output axis after the current transform, with arguments ordered Y, tag, X, Z.
     * scale(2, t, 1, 1) turns an output of (3, 4, 5) into (3, 8, 5).
     */
    final void scale(float scaleY, byte tag, float scaleX, float scaleZ) {
        scaleCount++;
        this.m20 *= scaleX;
        this.m02 *= scaleZ;
        this.m12 *= scaleZ;
        this.m21 *= scaleY;
        this.m00 *= scaleX;
        this.tx *= scaleX;
        this.m01 *= scaleY;
        this.tz *= scaleZ;
        this.ty *= scaleY;
        this.m10 *= scaleX;
        this.m22 *= scaleZ;
        this.m11 *= scaleY;
    }

    /**
     * Float form of drawImage: the direction is rotated and scaled but not translated. The tag is
     * not read.
     */
    final void rotateVector(float x, float[] out, float y, float z, byte tag) {
        out[2] = z * this.m22 + (y * this.m12 + this.m02 * x);
        out[0] = x * this.m00 + y * this.m10 + this.m20 * z;
        vectorIntoCount++;
        out[1] = x * this.m01 + y * this.m11 + this.m21 * z;
    }

    /**
     * Writes the same slots 1 to 7 as toColumnMajor.
     */
    final float[] toArrayPartial(float[] out, boolean flag) {
        out[4] = this.m01;
        out[3] = this.tx;
        out[6] = this.m21;
        partialArrayCount++;
        out[2] = this.m20;
        out[5] = this.m11;
        out[1] = this.m10;
        out[7] = this.ty;
        // When flag is false this returns null, and out[0] keeps whatever it held before.
        if (!flag) return null;
        out[0] = this.m00;
        return out;
    }


}
