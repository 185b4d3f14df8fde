/*
 * Sums each cell's noise octaves with weights that fall off geometrically, folds the sum into
 * 0..255 and passes it to writeSample, which subclasses override to fill their own buffers. The
 * base renderBlock calls beginSegment once, applyTap once per octave and emitSample once per cell,
 * so state holds one cell's sum between emitSample calls. drawCircleSpans separately fills an
 * elliptical ring into the rows of Texture1D.lookupTable using incremental midpoint error terms.
 */
package unnamed;

class RingToneSynth extends ToneResampler {
    private byte[] outputBuffer;
    private int writePos;
    private int[] coeffs;
    private int state;
    static ObjectPool sourceBuffer = new ObjectPool(1);
    static int drawCount = 0;
    static int scanCount;
    static int tickCount;
    static int restartCount;
    static boolean running = false;
    static int bitCount = 0;
    static int[] offsetTable = new int[]{0, 4, 3, 3, 1, 1, 3, 5, 1, 5, 3, 6, 4};
    static int spanCount;

    // Draws an elliptical ring around (centerX, centerY) row by row, from the middle row outwards.
    static final void drawCircleSpans(int innerColor, int radiusX, int borderColor, int radiusY, int thickness, int factor, int centerY, int centerX) {
        ++drawCount;
        int outerX = 0;
        int y = radiusY;
        int innerX = 0;
        int innerRadiusX = -thickness + radiusX;
        int innerRadiusY = radiusY + -thickness;
        int radiusXSq = radiusX * radiusX;
        int radiusYSq = radiusY * radiusY;
        int innerRadiusXSq = innerRadiusX * innerRadiusX;
        int innerRadiusYSq = innerRadiusY * innerRadiusY;
        int radiusYSq2 = radiusYSq << 1;
        int radiusXSq2 = radiusXSq << 1;
        int innerRadiusYSq2 = innerRadiusYSq << 1;
        int innerRadiusXSq2 = innerRadiusXSq << 1;
        int radiusY2 = radiusY << 1;
        int innerRadiusY2 = innerRadiusY << 1;
        // Midpoint decision terms for the outer ellipse starting at (0, radiusY), kept in integers
        // by scaling with the squared radii; the step variables are their running increments. With
        // radiusX = radiusY = 2, outerError starts at -4 and outerErrorY at -20.
        int outerError = (-radiusY2 + 1) * radiusXSq - -radiusYSq2;
        int outerErrorY = -(radiusXSq2 * (-1 + radiusY2)) + radiusYSq;
        int innerError = (-innerRadiusY2 + 1) * innerRadiusXSq + innerRadiusYSq2;
        int innerErrorY = innerRadiusYSq + -(innerRadiusXSq2 * (-1 + innerRadiusY2));
        int radiusXSq4 = radiusXSq << 2;
        int radiusYSq4 = radiusYSq << 2;
        int innerRadiusXSq4 = innerRadiusXSq << 2;
        int innerRadiusYSq4 = innerRadiusYSq << 2;
        int outerStepX = 3 * radiusYSq2;
        int outerStepY = (radiusY2 - 3) * radiusXSq2;
        int innerStepX = innerRadiusYSq2 * factor;
        int innerStepY = (-3 + innerRadiusY2) * innerRadiusXSq2;
        int outerStepX2 = radiusYSq4;
        int outerStepY2 = (-1 + radiusY) * radiusXSq4;
        int innerStepX2 = innerRadiusYSq4;
        int innerStepY2 = (-1 + innerRadiusY) * innerRadiusXSq4;
        // The centre row is filled before the loop: border colour from the outer to the inner edge
        // on each side, and innerColor between the inner edges.
        int[] row = Texture1D.lookupTable[centerY];
        SceneEntity2.fillArray(-innerRadiusX + centerX, borderColor, centerX + -radiusX, row, 0);
        SceneEntity2.fillArray(innerRadiusX + centerX, innerColor, centerX - innerRadiusX, row, 0);
        SceneEntity2.fillArray(centerX + radiusX, borderColor, innerRadiusX + centerX, row, 0);

        // ~y < -1 means y > 0. y counts down from radiusY, so the rows farthest from centerY are
        // filled first and each pass fills the mirrored pair centerY ± y. Rows centerY - radiusY +
        // 1 through centerY + radiusY - 1 must exist in the table.
        while (~y < -1) {
            // Inner terms are stepped only once y is within the inner radius; rows beyond it meet
            // only the outer ellipse and get one full-width border span.
            int insideInner = y <= innerRadiusY ? 1 : 0;
            if (insideInner != 0) {
                if (~innerError > -1) {
                    while (~innerError > -1) {
                        innerError += innerStepX;
                        innerErrorY += innerStepX2;
                        innerX++;
                        innerStepX2 += innerRadiusYSq4;
                        innerStepX += innerRadiusYSq4;
                    }
                }

                if (innerErrorY < 0) {
                    innerError += innerStepX;
                    innerErrorY += innerStepX2;
                    innerStepX2 += innerRadiusYSq4;
                    innerStepX += innerRadiusYSq4;
                    innerX++;
                }

                innerErrorY += -innerStepY;
                innerError += -innerStepY2;
                innerStepY2 -= innerRadiusXSq4;
                innerStepY -= innerRadiusXSq4;
            }

            if (outerError < 0) {
                while (outerError < 0) {
                    outerError += outerStepX;
                    outerErrorY += outerStepX2;
                    outerX++;
                    outerStepX2 += radiusYSq4;
                    outerStepX += radiusYSq4;
                }
            }

            // One more x step when the y term is still negative; in the radius-2 example this
            // takes outerX from 1 to 2, so rows centerY ± 1 span centerX - 2 to centerX + 2.
            if (outerErrorY < 0) {
                outerErrorY += outerStepX2;
                outerError += outerStepX;
                outerStepX2 += radiusYSq4;
                outerX++;
                outerStepX += radiusYSq4;
            }

            outerError += -outerStepY2;
            outerErrorY += -outerStepY;
            y--;
            outerStepY2 -= radiusXSq4;
            outerStepY -= radiusXSq4;
            int topRow = centerY - y;
            int bottomRow = y + centerY;
            int outerRight = outerX + centerX;
            int outerLeft = -outerX + centerX;
            // Three spans per mirrored row, as for the centre row; continue skips the single
            // border span below.
            if (insideInner != 0) {
                int innerRight = innerX + centerX;
                int innerLeft = centerX + -innerX;
                SceneEntity2.fillArray(innerLeft, borderColor, outerLeft, Texture1D.lookupTable[topRow], 0);
                SceneEntity2.fillArray(innerRight, innerColor, innerLeft, Texture1D.lookupTable[topRow], 0);
                SceneEntity2.fillArray(outerRight, borderColor, innerRight, Texture1D.lookupTable[topRow], 0);
                SceneEntity2.fillArray(innerLeft, borderColor, outerLeft, Texture1D.lookupTable[bottomRow], 0);
                SceneEntity2.fillArray(innerRight, innerColor, innerLeft, Texture1D.lookupTable[bottomRow], 0);
                SceneEntity2.fillArray(outerRight, borderColor, innerRight, Texture1D.lookupTable[bottomRow], 0);
                continue;
            }

            SceneEntity2.fillArray(outerRight, borderColor, outerLeft, Texture1D.lookupTable[topRow], 0);
            SceneEntity2.fillArray(outerRight, borderColor, outerLeft, Texture1D.lookupTable[bottomRow], 0);
        }

    }

    public static void releaseArrays(boolean redraw) {
        if (redraw) {
            drawCircleSpans(73, -97, -35, 74, 116, 49, -92, -95);
        }

        offsetTable = null;
        sourceBuffer = null;
    }

    RingToneSynth(int seed, int taps, int stepX, int depth, int stepZ, float falloff) {
        super(seed, taps, stepX, depth, stepZ);
        // One coefficient per tap, falloff^index in 4.12 fixed point: with 0.45 and five taps they
        // are 4096, 1843, 829, 373 and 167.
        this.coeffs = new int[this.tapCount];

        for (int index = 0; ~this.tapCount < ~index; ++index) {
            this.coeffs[index] = (short)((int)(Math.pow(falloff, index) * 4096.0));
        }

    }

    @Override
    final void emitSample(int marker) {
        if (marker != 4096) {
            this.state = -80;
        }

        // ~state <= -4097 means state >= 4096, so after >> 4 the level is 0..255; for example 4095
        // gives 255.
        this.state = Math.abs(this.state);
        ++tickCount;
        if (~this.state <= -4097) {
            this.state = 4095;
        }

        this.writeSample((byte)-11, this.writePos++, (byte)(this.state >> 4));
        this.state = 0;
    }

    @Override
    final void applyTap(int value, int octave, int check) {
        if (check != -15030) {
            releaseArrays(false);
        }

        // Weighted octave sum: octave 1 with value 1000 adds 1843 * 1000 >> 12 = 449.
        this.state += this.coeffs[octave] * value >> 12;
        ++spanCount;
    }

    @Override
    final void beginSegment(int position) {
        // renderBlock passes 0, so each block starts with an empty sum and output index 0; the
        // argument seeds the sum, not the index.
        this.state = position;
        ++restartCount;
        this.writePos = 0;
    }

    void writeSample(byte check, int index, byte value) {
        // Maps 0..255 to 127..254, so level 200, passed as byte -56, stores 227.
        this.outputBuffer[index] = (byte)(127 + (ItemSlot.bitwiseAnd(value, 255) >> 1));
        ++bitCount;
        if (check != -11) {
            this.emitSample(33);
        }

    }
}
