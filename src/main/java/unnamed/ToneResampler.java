/*
 * Generates periodic lattice gradient noise over a three-dimensional block of cells in 4.12 fixed
 * point and hands the results to subclasses through three hooks. The constructor builds a table of
 * power-of-two octave frequencies and a seeded permutation of 0..255, whose swapped values are
 * also stored 256 slots higher. renderBlock calls beginSegment once, then walks every cell. For
 * each cell it computes each octave's noise value and passes it to applyTap, then calls emitSample
 * after that cell's octaves.
 */
package unnamed;

import java.util.Random;

abstract class ToneResampler {
    protected int tapCount;
    static IntPair cachedSamples;
    static CacheTable rateTable;
    private int stepZ;
    private int depth;
    private short[] tapTable;
    private int stepX;
    private int phase;
    private short[] permutation;
    static int blockCount;
    static int volumeScale;
    static int renderCount;
    static int resetCount;
    static int setupCount;

    static {
        volumeScale = 1;
        cachedSamples = new IntPair(74, -1);
        rateTable = new CacheTable(12);
    }

    /**
     * The recursion stops after one step because the inner call passes 127, above the 126
     * threshold.
     */
    public static void releaseResources (byte level) {
        cachedSamples = null;
        rateTable = null;
        if (level <= 126) {
            releaseResources((byte) 127);
        }

    }

    /**
     * The fields get default 4s and are then overwritten. tapCount and phase must be set before
     * initTaps and shufflePermutation read them, and permutation must be allocated before
     * shuffling.
     */
    ToneResampler(int seed, int taps, int stepX, int depth, int stepZ) {
        this.stepX = 4;
        this.tapCount = 4;
        this.depth = 4;
        this.stepZ = 4;
        this.permutation = new short[512];
        this.phase = 0;
        this.stepZ = stepZ;
        this.depth = depth;
        this.stepX = stepX;
        this.phase = seed;
        this.tapCount = taps;
        this.initTaps((byte) 83);
        this.shufflePermutation((byte) 121);
    }

    // Sums octaves of lattice gradient noise for every cell of the block; each octave value goes to
    // applyTap and every finished cell to emitSample.
    final void renderBlock(int rows, byte flag, int layers, int columns) {
        ++renderCount;
        int[] columnSteps = new int[columns];
        int[] rowSteps = new int[rows];
        int index;
        for (index = 0; columns > index; ++index) {
            // Cell offsets as 4.12 fractions of the block: with 16 columns, column 4 is (4 << 12)
            // / 16 = 1024, a quarter.
            columnSteps[index] = (index << 12) / columns;
        }

        int[] layerSteps = new int[layers];

        for (index = 0; ~rows < ~index; ++index) {
            rowSteps[index] = (index << 12) / rows;
        }

        for (index = 0; layers > index; ++index) {
            layerSteps[index] = (index << 12) / layers;
        }

        // Called once per block before any cell, so subclasses can reset their sum and output
        // position.
        this.beginSegment(0);

        for (index = 0; layers > index; ++index) {
            for (int row = 0; ~row > ~rows; ++row) {
                for (int column = 0; ~column > ~columns; ++column) {
                    int octave;
                    for (octave = 0; ~octave > ~this.tapCount; ++octave) {
                        // Octave n runs at frequency 2^n. Positions are the fraction times
                        // frequency times stepX, depth or stepZ, and each period is that frequency
                        // times the same step, so every position stays below its period and the
                        // field tiles along each axis.
                        int frequency = this.tapTable[octave] << 12;
                        int zPos = layerSteps[index] * frequency >> 12;
                        int yPeriod = this.depth * frequency >> 12;
                        int yPos = rowSteps[row] * frequency >> 12;
                        int xPos = columnSteps[column] * frequency >> 12;
                        int xPeriod = frequency * this.stepX >> 12;
                        int zPeriod = this.stepZ * frequency >> 12;
                        zPos *= this.stepZ;
                        yPos *= this.depth;
                        xPos *= this.stepX;
                        int xCell = xPos >> 12;
                        int xNext = xCell + 1;
                        int yCell = yPos >> 12;
                        int xIndex = xCell & 255;
                        int yNext = yCell + 1;
                        int zCell = zPos >> 12;
                        int yIndex = yCell & 255;
                        int zNext = zCell + 1;
                        int yFrac = yPos & 4095;
                        int xNextIndex;
                        // The neighbour cell wraps to 0 once it reaches the period; with stepX 16
                        // at octave 0, cell 15 blends toward cell 0.
                        if (xPeriod <= xNext) {
                            xNextIndex = 0;
                        } else {
                            xNextIndex = xNext & 255;
                        }

                        int xFrac = xPos & 4095;
                        int zNextIndex;
                        if (zNext >= zPeriod) {
                            zNextIndex = 0;
                        } else {
                            zNextIndex = zNext & 255;
                        }

                        int zFrac = zPos & 4095;
                        int yNextIndex;
                        if (~yPeriod >= ~yNext) {
                            yNextIndex = 0;
                        } else {
                            yNextIndex = yNext & 255;
                        }

                        int zIndex = zCell & 255;
                        int xFade = Renderbuffer.lookupTable[xFrac];
                        int yFade = Renderbuffer.lookupTable[yFrac];
                        int zFade = Renderbuffer.lookupTable[zFrac];
                        int zNextHash = this.permutation[zNextIndex];
                        int zHash = this.permutation[zIndex];
                        int yFracMinus = -4096 + yFrac;
                        int xFracMinus = xFrac - 4096;
                        int zFracMinus = -4096 + zFrac;
                        // Hashes chain z, then y, then x through the permutation; index sums reach
                        // at most 510, which the 512-entry table holds.
                        int zYNextHash = this.permutation[yNextIndex + zHash];
                        int zNextYHash = this.permutation[zNextHash + yIndex];
                        int zNextYNextHash = this.permutation[zNextHash + yNextIndex];
                        int zYHash = this.permutation[zHash + yIndex];
                        // Eight corner values are blended with the fades: first along x, then the
                        // four results along y, then the two results along z.
                        int corner = SceneHolder.interpolate(zFrac, this.permutation[xIndex + zYHash], xFrac, 5, yFrac);
                        int value00 = corner + (xFade * (SceneHolder.interpolate(zFrac, this.permutation[zYHash + xNextIndex], xFracMinus, 16, yFrac) - corner) >> 12);
                        int value01 = SceneHolder.interpolate(zFrac, this.permutation[xIndex + zYNextHash], xFrac, 108, yFracMinus);
                        value01 += xFade * (SceneHolder.interpolate(zFrac, this.permutation[xNextIndex + zYNextHash], xFracMinus, 64, yFracMinus) - value01) >> 12;
                        int value10 = SceneHolder.interpolate(zFracMinus, this.permutation[xIndex + zNextYHash], xFrac, 47, yFrac);
                        value10 += xFade * (SceneHolder.interpolate(zFracMinus, this.permutation[zNextYHash + xNextIndex], xFracMinus, 29, yFrac) - value10) >> 12;
                        int value11 = SceneHolder.interpolate(zFracMinus, this.permutation[xIndex + zNextYNextHash], xFrac, 106, yFracMinus);
                        value11 += xFade * (SceneHolder.interpolate(zFracMinus, this.permutation[xNextIndex + zNextYNextHash], xFracMinus, 4, yFracMinus) - value11) >> 12;
                        value10 += yFade * (value11 - value10) >> 12;
                        value00 += yFade * (value01 - value00) >> 12;
                        // zPos is reused for the octave value, which goes to applyTap with -15030,
                        // the value the subclass hooks compare against, as 4096 is for emitSample.
                        zPos = value00 + (zFade * (value10 - value00) >> 12);
                        this.applyTap(zPos, octave, -15030);
                    }

                    this.emitSample(4096);
                }
            }
        }

    }

    private final void initTaps(byte flag) {
        this.tapTable = new short[this.tapCount];
        ++setupCount;

        for (int index = 0; ~index > ~this.tapCount; ++index) {
            // Five taps give frequencies 1, 2, 4, 8 and 16.
            this.tapTable[index] = (short)((int) Math.pow(2.0D, index));
        }

    }

    abstract void emitSample(int marker);

    abstract void applyTap(int value, int octave, int check);

    private final void shufflePermutation(byte flag) {
        ++resetCount;
        // Seeded with phase, so equal seeds give equal permutations and equal noise.
        Random random = new Random(this.phase);

        int index;
        for (index = 0; index < 256; ++index) {
            this.permutation[index] = (short)index;
        }

        if (flag != 121) {
            this.depth = -100;
        }

        // ~index > -256 means index < 255, so slots 255 down to 1 each swap with a position from
        // MapCache.randomInt, and the value chosen is also stored at slot + 256.
        for (index = 0; ~index > -256; ++index) {
            int slot = 255 - index;
            int swap = MapCache.randomInt(-5208, slot, random);
            short value = this.permutation[swap];
            this.permutation[swap] = this.permutation[slot];
            this.permutation[256 + slot] = value;
            this.permutation[slot] = value;
        }

    }

    abstract void beginSegment(int position);
}
