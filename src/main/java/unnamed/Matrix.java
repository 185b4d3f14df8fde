/*
 * Holds an affine 3D transform as a 3x3 rotation part plus a translation, and applies it to
 * integer points either forward (drawSpan, or drawImage without translation) or in reverse
 * (setPalette, drawMaskedImage). Rotations use angles masked to 14 bits and looked up in
 * CacheUtil.cosTable and CacheUtil.sinTable. Some methods replace the matrix with a single-axis
 * rotation, while setAlpha, setOffsetX and setMode rotate the current matrix in place. drawRect
 * builds a transform from a position and three angles, copyFrom(byte, Canvas2) inverts one, and
 * the export methods write into the shared CameraPath.identityMatrix array. drawTileOverlays is a
 * separate static routine that walks scene tiles near a footprint.
 */
package unnamed;

public class Matrix extends Canvas2 {

    /**
     * The rotation rows, as drawSpan reads them, are (m00, m10, m20b), (m12, m11, m20) and (m02,
     * m01, m22). tx, ty and tz are added after rotation, so the translation lives in output space.
     */
    protected float m20b;
    protected float m02;
    protected float m10;
    protected float m22;
    protected float m20;
    protected float m12;
    protected float m11;
    protected float tz;
    protected float tx;
    protected float m01;
    protected float ty;
    protected float m00;

    /**
     * Starts as the identity through flush, which also counts toward identityCount, including for
     * each matrix created by copy.
     */
    public Matrix() {
        flush();
    }

    @Override
    final void drawSpan(int off, int dstOff, int length, int[] dst) {
        dst[0] = (int) (m00 * off + m10 * dstOff + m20b * length + tx);
        dst[1] = (int) (m11 * dstOff + m12 * off + m20 * length + ty);
        dst[2] = (int) (m01 * dstOff + m02 * off + m22 * length + tz);
        ++transformCount;
    }

    @Override
    final void fillSpan(int x, int y, int z) {
        // Resets the rotation to identity and makes (x, y, z) the translation, so drawSpan
        // afterwards just offsets points by that vector.
        m22 = 1.0f;
        m01 = 0.0f;
        m20b = 0.0F;
        m02 = 0.0F;
        m10 = 0.0F;
        m20 = 0.0F;
        ty = y;
        m12 = 0.0F;
        m00 = 1.0f;
        m11 = 1.0f;
        tx = x;
        tz = z;
        ++resetCount;
    }

    // Moves the point by the negated translation and applies the transposed rotation.
    @Override
    final void setPalette(int[] xyz) {
        inverseTransformCount++;
        // The differences stay float, so a fractional translation is kept until the single
        // truncation at the end, unlike in drawMaskedImage.
        float dx = -tx + xyz[0];
        float dy = xyz[1] - ty;
        float dz = -tz + xyz[2];
        xyz[0] = (int) (m12 * dy + m00 * dx + dz * m02);
        xyz[1] = (int) (m01 * dz + (m10 * dx + m11 * dy));
        xyz[2] = (int) (dz * m22 + (dy * m20 + m20b * dx));
    }

    @Override
    final void setAlpha(int angle) {
        // The variable named sin is read from cosTable and cos from sinTable. Masking with 0x3fff
        // turns any int angle, negatives included, into an index from 0 to 16383, so both tables
        // must hold at least 16384 entries.
        float sin = CacheUtil.cosTable[0x3fff & angle];
        float cos = CacheUtil.sinTable[angle & 0x3fff];
        // Rotates in the plane of output rows 0 and 2. For each column, and for (tx, tz), row0
        // becomes sin*row0 + cos*row2 and row2 becomes sin*row2 - cos*row0, so the turn applies
        // after the current transform. Old row-0 values are saved because both new values of a
        // pair need them, and each row-2 value is read before its own assignment. With sin = 1 and
        // cos = 0 nothing changes.
        float m00_ = m00;
        float m10_ = m10;
        float m20b_ = m20b;
        m00 = cos * m02 + sin * m00_;
        float tx_ = tx;
        m02 = sin * m02 - cos * m00_;
        m10 = m01 * cos + m10_ * sin;
        m01 = -(cos * m10_) + sin * m01;
        m20b = m22 * cos + sin * m20b_;
        tx = tz * cos + sin * tx_;
        m22 = -(m20b_ * cos) + m22 * sin;
        tz = sin * tz - cos * tx_;
        rotateCount++;
    }

    @Override
    final void copyFrom(Canvas2 canvas) {
        // The cast throws ClassCastException for any other Canvas2 subtype. All twelve fields are
        // copied, so this matrix ends up equal to the source.
        Matrix matrix = (Matrix) canvas;
        this.m00 = matrix.m00;
        this.m02 = matrix.m02;
        this.m20b = matrix.m20b;
        this.m12 = matrix.m12;
        this.tx = matrix.tx;
        this.m22 = matrix.m22;
        this.m20 = matrix.m20;
        this.ty = matrix.ty;
        this.m11 = matrix.m11;
        this.m01 = matrix.m01;
        this.tz = matrix.tz;
        this.m10 = matrix.m10;
        ++setFromCount;
    }

    @Override
    final Canvas2 copy() {
        // The constructor first resets the new matrix to identity, which counts in identityCount.
        // Every field is then overwritten, so the result equals this matrix as a separate object.
        Matrix matrix = new Matrix();
        matrix.tz = this.tz;
        matrix.ty = this.ty;
        matrix.m10 = this.m10;
        matrix.m20 = this.m20;
        matrix.m01 = this.m01;
        ++cloneCount;
        matrix.m00 = this.m00;
        matrix.m11 = this.m11;
        matrix.m12 = this.m12;
        matrix.m02 = this.m02;
        matrix.m22 = this.m22;
        matrix.m20b = this.m20b;
        matrix.tx = this.tx;
        return matrix;
    }

    @Override
    final void setOffsetX(int angle) {
        ++rotateXCount;
        // Mixes output rows 1 and 2: for each column, and for (ty, tz), row1 becomes sin*row1 -
        // cos*row2 and row2 becomes sin*row2 + cos*row1. Only row-1 values are saved, and every
        // row-2 value is read before its own assignment, so reordering these lines would mix new
        // and old entries.
        float sin = CacheUtil.cosTable[angle & 0x3fff];
        float cos = CacheUtil.sinTable[angle & 0x3fff];
        float m12_ = this.m12;
        float m11_ = this.m11;
        float m20_ = this.m20;
        this.m12 = m12_ * sin - cos * this.m02;
        float ty_ = this.ty;
        this.m02 = sin * this.m02 + m12_ * cos;
        this.m11 = -(this.m01 * cos) + m11_ * sin;
        this.m20 = m20_ * sin - cos * this.m22;
        this.m01 = this.m01 * sin + cos * m11_;
        this.m22 = sin * this.m22 + cos * m20_;
        this.ty = -(this.tz * cos) + sin * ty_;
        this.tz = this.tz * sin + cos * ty_;
    }

    @Override
    final void setOffsetY(int angle) {
        // Replaces the whole transform with a rotation about the y axis and no translation: rows
        // (c, 0, s), (0, 1, 0) and (-s, 0, c), with c from cosTable and s from sinTable. m02 is
        // set last because it copies the negated m20b.
        m11 = 1.0f;
        ++setRotXCount;
        m00 = m22 = CacheUtil.cosTable[angle & 0x3fff];
        m20b = CacheUtil.sinTable[angle & 0x3fff];
        tz = 0.0F;
        m01 = 0.0F;
        ty = 0.0F;
        m20 = 0.0F;
        m12 = 0.0F;
        tx = 0.0F;
        m10 = 0.0F;
        m02 = -m20b;
    }

    @Override
    final void setFlip(int angle) {
        // Replaces the transform with a rotation about the z axis and no translation: rows (c, -s,
        // 0), (s, c, 0) and (0, 0, 1), with c from cosTable and s from sinTable. The earlier zero
        // in m10 is overwritten once m12 holds s.
        m11 = CacheUtil.cosTable[0x3fff & angle];
        m01 = 0.0F;
        m00 = m11;
        m20b = 0.0F;
        ty = 0.0F;
        m22 = 1.0f;
        m02 = 0.0F;
        m10 = 0.0F;
        m20 = 0.0F;
        m12 = CacheUtil.sinTable[0x3fff & angle];
        tz = 0.0F;
        tx = 0.0F;
        m10 = -m12;
        ++setRotZCount;
    }

    @Override
    final void flush() {
        // Sets an identity rotation and zero translation; the constructor relies on this to
        // initialise every field.
        tx = 0.0F;
        m11 = 1.0f;
        m01 = 0.0F;
        m02 = 0.0F;
        m20b = 0.0F;
        m12 = 0.0F;
        tz = 0.0F;
        m22 = 1.0f;
        ty = 0.0F;
        m00 = 1.0f;
        m10 = 0.0F;
        m20 = 0.0F;
        ++identityCount;
    }

    @Override
    final void blendPixel(int x, int y, int z) {
        // Adds to the translation only, so the shift happens after rotation and drawSpan results
        // move by exactly (x, y, z).
        this.tz += z;
        translateCount++;
        this.tx += x;
        this.ty += y;
    }

    @Override
    final void drawRect(int x, int y, int z, int rotX, int rotY, int rotZ) {
        ++setTransformCount;
        // Builds the rotation from three angles, reading cosTable into each sin variable and
        // sinTable into each cos variable. The translation is then set to minus the rotation times
        // (x, y, z), so drawSpan maps the point (x, y, z) to the origin, up to float rounding.
        float sinX = CacheUtil.cosTable[rotX & 0x3fff];
        float cosX = CacheUtil.sinTable[rotX & 0x3fff];
        float sinY = CacheUtil.cosTable[0x3fff & rotY];
        float cosY = CacheUtil.sinTable[0x3fff & rotY];
        float sinZ = CacheUtil.cosTable[rotZ & 0x3fff];
        float cosZ = CacheUtil.sinTable[0x3fff & rotZ];
        float rollPitch = sinZ * cosX;
        float pitchRoll = cosX * cosZ;
        this.m10 = sinX * cosZ;
        this.m20b = sinY * pitchRoll - cosY * sinZ;
        this.m01 = -cosX;
        this.m20 = cosY * cosZ + sinY * rollPitch;
        this.m11 = sinX * sinZ;
        this.m12 = cosY * rollPitch + -sinY * cosZ;
        this.m00 = cosY * pitchRoll + sinY * sinZ;
        this.m02 = cosY * sinX;
        this.m22 = sinY * sinX;
        // The translation must be computed after all nine rotation entries, because it reads them
        // back from the fields.
        this.tx = -x * this.m00 - y * this.m10 - this.m20b * z;
        this.ty = -(this.m20 * z) + (-x * this.m12 - y * this.m11);
        this.tz = -(z * this.m22) + (-x * this.m02 - y * this.m01);
    }

    @Override
    final void setScale(int angle) {
        setRotYCount++;
        this.m20b = 0.0F;
        this.m12 = 0.0F;
        this.m11 = CacheUtil.cosTable[angle & 0x3fff];
        this.tx = 0.0F;
        this.m22 = this.m11;
        this.m00 = 1.0f;
        this.m01 = CacheUtil.sinTable[0x3fff & angle];
        this.ty = 0.0F;
        this.m02 = 0.0F;
        this.m10 = 0.0F;
        this.tz = 0.0F;
        this.m20 = -this.m01;
    }

    @Override
    final void drawImage(int x, int y, int z, int[] xyz) {
        scaleCount++;
        xyz[0] = (int) (this.m00 * x + this.m10 * y + this.m20b * z);
        xyz[1] = (int) (this.m12 * x + y * this.m11 + z * this.m20);
        xyz[2] = (int) (m01 * y + m02 * x + m22 * z);
    }

    @Override
    final void setMode(int angle) {
        ++rotateZCount;
        // Mixes output rows 0 and 1: for each column, and for (tx, ty), row0 becomes sin*row0 -
        // cos*row1 and row1 becomes sin*row1 + cos*row0. This is a rotation about the z axis
        // applied after the current transform. Row-0 values are saved first, and each row-1 value
        // is read before its own assignment.
        float sin = CacheUtil.cosTable[0x3fff & angle];
        float cos = CacheUtil.sinTable[angle & 0x3fff];
        float m00_ = this.m00;
        float m10_ = this.m10;
        float m20b_ = this.m20b;
        this.m00 = -(cos * this.m12) + m00_ * sin;
        float tx_ = this.tx;
        this.m10 = -(this.m11 * cos) + m10_ * sin;
        this.m12 = m00_ * cos + this.m12 * sin;
        this.m11 = m10_ * cos + sin * this.m11;
        this.m20b = -(cos * this.m20) + m20b_ * sin;
        this.m20 = sin * this.m20 + m20b_ * cos;
        this.tx = tx_ * sin - cos * this.ty;
        this.ty = sin * this.ty + cos * tx_;
    }

    // Moves the point by the negated translation and applies the transposed rotation.
    @Override
    final void drawMaskedImage(int x, int y, int z, int[] xyz) {
        ++pointTransformCount;
        // The difference from the translation is truncated to int before the rotation, so the
        // fractional parts of tx, ty and tz are dropped, unlike in setPalette.
        x = (int) (x - this.tx);
        y = (int) (y - this.ty);
        z = (int) (z - this.tz);
        xyz[0] = (int) (this.m12 * y + this.m00 * x + this.m02 * z);
        xyz[1] = (int) (this.m01 * z + (this.m11 * y + m10 * x));
        xyz[2] = (int) (this.m20b * x + m20 * y + m22 * z);
    }

    final void negate(int mode) {
        // Negates output rows 1 and 2, translation included, and leaves row 0 alone, which amounts
        // to a half turn about the x axis applied after the current transform. With mode 0,
        // calling it twice restores the matrix.
        this.m22 = -this.m22;
        ++negateCount;
        this.m02 = -this.m02;
        this.m20 = -this.m20;
        if (mode != 0)
            projectPoint(0.34738505F, 0.74615884F, -0.7928313F, 0.15693718F, null, (byte) -111);
        this.m12 = -this.m12;
        this.ty = -this.ty;
        this.m01 = -this.m01;
        this.m11 = -this.m11;
        this.tz = -this.tz;
    }

    // Sets this matrix to the inverse of the given rotation and translation.
    final void copyFrom(byte direction, Canvas2 canvas) {
        // The rotation is transposed entry by entry, and the translation becomes minus the
        // transposed rotation times the source translation. Each translation line reads transposed
        // entries already stored in this object, so those must be written first. canvas must be a
        // different object from this, or the swapped pairs would read entries that were already
        // overwritten.
        ++copyCount;
        Matrix matrix = (Matrix) canvas;
        this.m20b = matrix.m02;
        this.m00 = matrix.m00;
        this.m10 = matrix.m12;
        this.m11 = matrix.m11;
        this.m12 = matrix.m10;
        this.m20 = matrix.m01;
        this.m02 = matrix.m20b;
        this.tx = -(this.m20b * matrix.tz + (this.m00 * matrix.tx + matrix.ty * this.m10));
        this.m01 = matrix.m20;
        this.m22 = matrix.m22;
        this.ty = -(matrix.tz * this.m20 + (matrix.tx * this.m12 + this.m11 * matrix.ty));
        this.tz = -(matrix.tx * this.m02 + matrix.ty * this.m01 + this.m22 * matrix.tz);
        if (direction < 26)
            this.m10 = -1.4741409F;
    }

    // Transforms a plane given by its normal and distance; the result holds the new normal and distance.
    final void projectPoint(float normalZ, float distance, float cosView, float sinView, float[] result, byte check) {
        // The input normal is (sinView, cosView, normalZ) in that order. result[0] to result[2]
        // receive it rotated without translation, and result needs at least four cells.
        ++projectCount;
        result[0] = sinView * this.m00 + this.m10 * cosView + this.m20b * normalZ;
        result[1] = this.m12 * sinView + cosView * this.m11 + this.m20 * normalZ;
        float pointX;
        float pointZ;
        float pointY;
        // To move the plane, a point on it is picked on the first axis whose normal component
        // exceeds 1/256 in magnitude: (-distance / sinView, 0, 0), else (0, -distance / cosView,
        // 0), else (0, 0, -distance / normalZ). That point is then transformed with translation.
        // If both other components are small and normalZ is zero, the division yields an infinity
        // or NaN.
        if (!(sinView > 0.00390625F) && !(sinView < -0.00390625F)) {
            if (!(cosView > 0.00390625F) && !(cosView < -0.00390625F)) {
                float scale = -distance / normalZ;
                pointX = scale * this.m20b + this.tx;
                pointZ = this.m22 * scale + this.tz;
                pointY = this.ty + this.m20 * scale;
            } else {
                float scale = -distance / cosView;
                pointY = this.m11 * scale + this.ty;
                pointZ = this.tz + scale * this.m01;
                pointX = this.m10 * scale + this.tx;
            }
        } else {
            float scale = -distance / sinView;
            pointZ = scale * this.m02 + this.tz;
            pointY = this.ty + scale * this.m12;
            pointX = this.tx + this.m00 * scale;
        }
        result[2] = normalZ * this.m22 + (this.m02 * sinView + this.m01 * cosView);
        if (check != -35) {
            drawSpan(-62, 94, 34, null);
        }
        // The new distance is minus the dot product of the rotated normal with the moved point.
        // For the identity, normal (1, 0, 0) with distance -5 picks the point (5, 0, 0), and
        // result ends as (1, 0, 0, -5).
        result[3] = -(result[1] * pointY + pointX * result[0] + pointZ * result[2]);
    }


    final void setRotateScale(byte check, int scaleX, float translateX, int angle, int scaleY, float translateZ, float translateY) {
        // A nonzero angle gives a z-axis rotation with scaled columns: rows (scaleX*c, -scaleY*s,
        // 0), (scaleX*s, scaleY*c, 0) and (0, 0, 1), with c from cosTable and s from sinTable.
        // Angle 0 skips the lookups and gives the plain diagonal (scaleX, scaleY, 1).
        if (angle != 0) {
            float sin = CacheUtil.cosTable[angle & 0x3fff];
            float cos = CacheUtil.sinTable[0x3fff & angle];
            this.m11 = sin * scaleY;
            this.m00 = scaleX * sin;
            this.m12 = scaleX * cos;
            this.m20 = 0.0F;
            this.m20b = 0.0F;
            this.m01 = 0.0F;
            this.m02 = 0.0F;
            this.m10 = -cos * scaleY;
            this.m22 = 1.0f;
        } else {
            this.m12 = 0.0F;
            this.m22 = 1.0f;
            this.m20 = 0.0F;
            this.m20b = 0.0F;
            this.m10 = 0.0F;
            this.m02 = 0.0F;
            this.m11 = scaleY;
            this.m00 = scaleX;
            this.m01 = 0.0F;
        }
        if (check < 6) {
            return;
        }
        setScaleCount++;
        this.tz = translateZ;
        this.tx = translateX;
        this.ty = translateY;
    }


    final float[] exportMatrix(byte check) {
        ++exportArrayCount;
        // Fills CameraPath.identityMatrix one column per group of four cells. Cells 0 to 2 take
        // rotation column 0 (m00, m12, m02), cells 4 to 6 column 1 and cells 8 to 10 column 2,
        // while cells 12 to 14 are zeroed so no translation is exported. Cells 3, 7, 11 and 15 are
        // not written here. The returned array is shared, so a later export overwrites what an
        // earlier caller received.
        CameraPath.identityMatrix[0] = this.m00;
        CameraPath.identityMatrix[2] = this.m02;
        CameraPath.identityMatrix[13] = 0.0F;
        CameraPath.identityMatrix[1] = this.m12;
        CameraPath.identityMatrix[14] = 0.0F;
        CameraPath.identityMatrix[6] = this.m01;
        CameraPath.identityMatrix[4] = this.m10;
        if (check >= -69)
            return null;
        CameraPath.identityMatrix[10] = this.m22;
        CameraPath.identityMatrix[8] = this.m20b;
        CameraPath.identityMatrix[5] = this.m11;
        CameraPath.identityMatrix[12] = 0.0F;
        CameraPath.identityMatrix[9] = this.m20;
        return CameraPath.identityMatrix;
    }

    final float[] exportMatrixAlt(int check) {
        // Uses the same column layout as exportMatrix, but cells 12 to 14 receive tx, ty and tz.
        CameraPath.identityMatrix[12] = this.tx;
        CameraPath.identityMatrix[0] = this.m00;
        CameraPath.identityMatrix[5] = this.m11;
        CameraPath.identityMatrix[1] = this.m12;
        if (check >= -47) {
            setAlpha(-61);
        }
        CameraPath.identityMatrix[2] = this.m02;
        CameraPath.identityMatrix[8] = this.m20b;
        CameraPath.identityMatrix[10] = this.m22;
        CameraPath.identityMatrix[4] = this.m10;
        CameraPath.identityMatrix[9] = this.m20;
        CameraPath.identityMatrix[14] = this.tz;
        ++exportCount;
        CameraPath.identityMatrix[13] = this.ty;
        CameraPath.identityMatrix[6] = this.m01;
        return CameraPath.identityMatrix;
    }

    public static void clearCachedData(int level) {
        // Drops both static references; identityTemplate is not recreated here.
        cachedArray = null;
        identityTemplate = null;
        if (level < 34) {
            drawTileOverlays(null, -119, 119, -109, -4, 13);
        }
    }

    /**
     * Each counter is incremented once per call by one method of this class.
     */
    static int translateCount;
    static int pointTransformCount;
    static int identityCount;
    static int setScaleCount;
    static int copyCount;
    static int negateCount;
    static int exportCount;
    static int setRotXCount;
    static int setRotYCount;
    static int setFromCount;
    static int projectCount;
    static int setRotZCount;
    static int rotateCount;
    static int inverseTransformCount;
    static int resetCount;
    static int cloneCount;
    static int rotateXCount;
    static int setTransformCount;
    static int exportArrayCount;
    static int rotateZCount;
    static int scaleCount;
    static int transformCount;
    /**
     * Both references are released by clearCachedData.
     */
    static ByteRef identityTemplate = new ByteRef(3, 2);
    static IndexedSprite cachedArray;

    final static void drawTileOverlays(Actor reference, int z, int tileX, int tileY, int tileWidth, int tileHeight) {
        // Visits tiles around the tileWidth by tileHeight footprint at (tileX, tileY) on planes z
        // and z + 1. It skips the plane equal to Options.cycleCount and hands each object whose
        // isBlocked(0) holds to reference.unusedUpdate, so reference must be non-null once one
        // is found.
        boolean doWalls = true;
        // On the first plane processed, x runs from tileX to tileX + tileWidth and y from tileY -
        // 1 to tileY + tileHeight. After each plane that is not skipped, originX moves one tile
        // left and doWalls turns false, so the next plane covers a box one column wider.
        int originX = tileX;
        int entityX = tileX + tileWidth;
        int originY = tileY - 1;
        int entityY = tileY + tileHeight;
        for (int tileZ = z; tileZ <= z + 1; tileZ++) {
            if (tileZ != Options.cycleCount) {
                for (int xTile = originX; xTile <= entityX; xTile++) {
                    if (xTile >= 0 && xTile < LoginScreenBase.retryCount) {
                        for (int yTile = originY; yTile <= entityY; yTile++) {
                            // While doWalls holds, only part of the box is visited: the column at
                            // tileX + tileWidth, the row at tileY + tileHeight, and the row at
                            // tileY - 1 except its tile at tileX. Tiles outside 0 to
                            // LoginScreenBase.retryCount - 1 in x, or 0 to ChatEntry.addCount - 1
                            // in y, are always skipped.
                            if (yTile >= 0 && yTile < ChatEntry.addCount && (!doWalls || xTile >= entityX || yTile >= entityY || yTile < tileY && xTile != tileX)) {
                                TextureBuilder tileArray = Display.tiles[tileZ][xTile][yTile];
                                if (tileArray != null) {
                                    // Relative height: the integer average of this tile's four
                                    // corner heights on plane tileZ, minus the same average for
                                    // the footprint's own tile on plane z. Corners 100, 104, 108
                                    // and 112 average 106; with origin corners 96, 100, 100 and
                                    // 104 averaging 100, combinedHeight is 6.
                                    int combinedHeight = (EntityArray.entries[tileZ].heightAt(yTile, xTile, (byte) -118) + EntityArray.entries[tileZ].heightAt(yTile, xTile + 1, (byte) -118) + EntityArray.entries[tileZ].heightAt(yTile + 1, xTile, (byte) -118) + EntityArray.entries[tileZ].heightAt(yTile + 1, xTile + 1, (byte) -118)) / 4 - (EntityArray.entries[z].heightAt(tileY, tileX, (byte) -118) + EntityArray.entries[z].heightAt(tileY, tileX + 1, (byte) -118) + EntityArray.entries[z].heightAt(tileY + 1, tileX, (byte) -118) + EntityArray.entries[z].heightAt(tileY + 1, tileX + 1, (byte) -118)) / 4;
                                    SceneTile primaryTile = tileArray.palette;
                                    SceneTile secondaryTile = tileArray.pixelData;
                                    if (primaryTile != null) {
                                        if (primaryTile.isActive(0)) {
                                            reference.unusedUpdate(combinedHeight, doWalls, SceneHolder2.canvasCache, ScheduleQueue.clearCount * (yTile - tileY) + Decoder.spareCount * (1 - tileHeight), (byte) 110, ScheduleQueue.clearCount * (xTile - tileX) + Decoder.spareCount * (1 - tileWidth), primaryTile);
                                        }
                                    }
                                    if (secondaryTile != null) {
                                        if (secondaryTile.isActive(0)) {
                                            reference.unusedUpdate(combinedHeight, doWalls, SceneHolder2.canvasCache, ScheduleQueue.clearCount * (yTile - tileY) + Decoder.spareCount * (1 - tileHeight), (byte) 115, ScheduleQueue.clearCount * (xTile - tileX) + Decoder.spareCount * (1 - tileWidth), secondaryTile);
                                        }
                                    }
                                    // Walks the tile's links through previous. A linked object is
                                    // passed on only where the scanned x equals its tileX or
                                    // originX and the scanned y equals its tileY or originY, which
                                    // limits repeats for an object covering several tiles.
                                    for (LinkNode nextLink = tileArray.links; nextLink != null; nextLink = nextLink.previous) {
                                        SceneEntity4 caller = nextLink.owner;
                                        if (caller != null) {
                                            if (caller.isTransparent(0)) {
                                                if (xTile == caller.tileX || xTile == originX) {
                                                    if (yTile == caller.tileY || yTile == originY) {
                                                        // These are the object's extent in tiles; boundsMaxX
                                                        // 11 with tileX 10 gives 2.
                                                        int callerSubTileHeight = caller.boundsMaxX - caller.tileX + 1;
                                                        int callerSubTileWidth = caller.boundsMaxY - caller.tileY + 1;
                                                        reference.unusedUpdate(combinedHeight, doWalls, SceneHolder2.canvasCache, (caller.tileY - tileY) * ScheduleQueue.clearCount + Decoder.spareCount * (callerSubTileWidth - tileHeight), (byte) 114, ScheduleQueue.clearCount * (caller.tileX - tileX) + Decoder.spareCount * (callerSubTileHeight - tileWidth), caller);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                originX--;
                doWalls = false;
            }
        }
    }
}
