/*
 * Node that exposes stored fields through the Accessor getters, each bumping its own static
 * counter, plus a static bit-counting helper. Several getters use their check argument as a
 * switch: getMode(true) returns 68 instead of the field, and getSize, getTime and getChar have
 * side effects for other check values.
 */
package unnamed;

public class ValueSource extends BaseNode implements Accessor {

    static int countCalls;
    static int charCalls;
    static float sampleRate;
    static int seed;
    protected int value;
    static int bitCountCalls;
    static int timeMarker;
    static int level;
    /** Step of the second camera drift (TargetBlock.cycleCount); GameLoop flips it between 1 and -1 at the bounds. */
    static int iCount = 1;
    protected int mode;
    static int modeCalls;
    static int[] buffer;
    static boolean enabled = false;
    protected int count;
    protected long timestamp;
    static int timeCalls;
    static int sizeCalls;
    protected char symbol;


    @Override
    public final int getCount(int check)
    {
        // (6 - check) / 62 is zero for every check from -55 to 67, which throws
        // ArithmeticException; -56 gives 1 and passes.
        int guard = -17 % ((6 - check) / 62);
        ++countCalls;
        return this.count;
    }


    public static void resetSamples(int samples)
    {
        // Any samples other than 121 also runs countBits once and discards the result.
        if (samples != 121)
        {
            countBits(105, 43);
        }

        buffer = null;
    }


    @Override
    public final long getTime(int check)
    {
        ++timeCalls;
        if (check != -31100)
        {
            // Any check other than -31100 sets timeMarker to 60 before returning.
            timeMarker = 60;
        }

        return this.timestamp;
    }


    @Override
    public final int getMode(boolean fixed)
    {
        ++modeCalls;
        if (fixed)
        {
            return 68;
        }
        else
        {
            return this.mode;
        }

    }


    ValueSource()
    {
    }


    // Counts set bits; the caller supplies the mask used for the 2-bit step.
    static final int countBits(int value, int mask)
    {
        ++bitCountCalls;
        // With mask 0x33333333, value 7 becomes 6 here (pair counts 2 and 1), then 3, and stays 3
        // through the remaining folds, so 7 has 3 set bits.
        value -= value >>> 1 & 0x55555555;
        value = (mask & value) + ((value & 0xccccccce) >>> 2);
        value = 0x0f0f0f0f & value + (value >>> 4);
        value += value >>> 8;
        // The final mask keeps only the low byte, where the total of at most 32 ends up.
        return value + (value >>> 16) & 255;
    }


    @Override
    public final int getSize(int check)
    {
        // Any check other than -29764 drops the shared buffer array.
        if (check != -29764)
        {
            buffer = null;
        }

        ++sizeCalls;
        return this.value;
    }


    @Override
    public final char getChar(int check)
    {
        ++charCalls;
        if (check != -24069)
        {
            this.getMode(true);
        }

        return this.symbol;
    }


    static
    {
        enabled = false;
        seed = -2;
        sampleRate = 0.0F;
        buffer = new int[1];
        level = 1;
    }
}
