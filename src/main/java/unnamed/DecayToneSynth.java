/*
 * Folds each cell's noise octaves into one 8-bit level with a ridge-style sum. Each octave's
 * signal is peakLevel minus the value's magnitude, squared. After the first octave, that signal is
 * also scaled by a gain taken from the previous octave's signal and by a per-octave weight, which
 * is multiplied by decayFactor at each step. renderBlock calls beginSegment once, applyTap per
 * octave and emitSample per cell, and emitSample resets the weight and the accumulator for the
 * next cell.
 */
package unnamed;

class DecayToneSynth extends ToneResampler {
    private int decayState;
    private int decayFactor;
    private int accumulator;
    private int sustainRate;
    private int writePos;
    private int peakLevel;
    private byte[] outputBuffer;
    private int gainState;
    static ArchiveGroup outputSink;
    static int[] lookupTable = new int[25];
    static int sampleCount;
    static int beginCalls;
    static int spreadFactor = 2;
    static int initCalls;
    static int writeCalls;
    private int tempValue;
    static int stepCalls;

    public static void clearTables(int level) {
        lookupTable = null;
        if (level != 4) {
            lookupTable = null;
        }

        outputSink = null;
    }

    /**
     * All three levels are 4.12 fixed point; for PcmToneGenerator's arguments peakLevel is 2252,
     * sustainRate is 12288 and decayState, 2^decay * 4096, is 4389.
     */
    DecayToneSynth(int phase, int taps, int stepX, int depth, int stepZ, float decay, float peak, float sustain) {
        super(phase, taps, stepX, depth, stepZ);
        this.peakLevel = (int)(peak * 4096.0F);
        this.sustainRate = (int)(sustain * 4096.0F);
        this.decayState = (int)(Math.pow(0.5D, -decay) * 4096.0D);
        this.decayFactor = this.decayState;
    }

    @Override
    final void emitSample(int marker) {
        this.decayState = this.decayFactor;
        // Dropping 4 bits and clamping keeps the level in 0..255; a sum of 1238 becomes 77.
        this.accumulator >>= 4;
        ++sampleCount;
        if (this.accumulator < 0) {
            this.accumulator = 0;
        } else if (~this.accumulator < -256) {
            this.accumulator = 255;
        }

        if (marker != 4096) {
            this.emitSample(-36);
        }

        this.writeSample(this.writePos++, (byte)this.accumulator, (byte)118);
        this.accumulator = 0;
    }

    @Override
    final void applyTap(int value, int octave, int check) {
        if (check != -15030) {
            this.gainState = 86;
        }

        if (octave == 0) {
            // ~value <= -1 means value >= 0, so this is peakLevel minus |value|; for value 0 the
            // squared signal is 2252 * 2252 >> 12 = 1238.
            this.tempValue = this.peakLevel - (~value <= -1 ? value : -value);
            this.gainState = 4096;
            this.tempValue = this.tempValue * this.tempValue >> 12;
            this.accumulator = this.tempValue;
        } else {
            // The gain reads tempValue before it is overwritten, so it uses the previous octave's
            // signal: 1238 * 12288 >> 12 = 3714, then clamped to 0..4096.
            this.gainState = this.tempValue * this.sustainRate >> 12;
            this.tempValue = -(~value > -1 ? -value : value) + this.peakLevel;
            if (this.gainState < 0) {
                this.gainState = 0;
            } else if (this.gainState > 4096) {
                this.gainState = 4096;
            }

            this.tempValue = this.tempValue * this.tempValue >> 12;
            this.tempValue = this.tempValue * this.gainState >> 12;
            this.accumulator += this.decayState * this.tempValue >> 12;
            // Octave 1 is weighted by 4389 and octave 2 by 4389 * 4389 >> 12 = 4702, so later
            // octaves weigh more.
            this.decayState = this.decayFactor * this.decayState >> 12;
        }

        ++stepCalls;
    }

    @Override
    final void beginSegment(int position) {
        ++beginCalls;
        this.accumulator = 0;
        this.writePos = position;
    }

    void writeSample(int index, byte value, byte check) {
        this.outputBuffer[index] = value;
        ++writeCalls;
        if (check < 77) {
            this.beginSegment(72);
        }

    }
}
