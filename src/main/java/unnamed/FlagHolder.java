/*
 * Holds a packed flags word and a state value, and answers tests on single bits or bit fields of
 * the flags. Each kind of test bumps its own static counter.
 */
package unnamed;

public class FlagHolder extends BaseNode {

    protected int state;
    protected int flags;
    static int b21Checks;
    static int b18Checks;
    static int maskChecks;
    static int b22Checks;
    static int shiftChecks;
    static int bit0Checks;
    static SizeClass cacheTable = new SizeClass(140, -2);
    static ObjectDecoder hashTable = new ObjectDecoder();
    /** The constant-factor combine argument (GL_CONSTANT, D3D 3), hashTable under the toolkits' name; compared by identity. */
    static Decoder factorArg = hashTable;

    public static void release(int i) {
        hashTable = null;
        cacheTable = null;
        if (i != 1914561)
            release(1914561);
    }

    FlagHolder(int flags, int state) {
        this.state = state;
        this.flags = flags;
    }

    final int computeMask(int i2) {
        maskChecks++;
        if (i2 >= -20)
            state = -17;
        return SceneEntity5.extractBits(flags, 34933);
    }

    /**
     * Only a guard argument of 70 or more reaches the test of bit 22; smaller arguments return
     * true.
     */
    final boolean isBit22Set(byte i2) {
        b22Checks++;
        if (i2 < 70)
            return true;
        if ((1 & flags >> 22) == 0)
            return false;
        return true;
    }

    final int getBits18To22(int i2) {
        if (i2 > -70)
            cacheTable = null;
        b18Checks++;
        // The mask's set bits at or above bit 18 are 18, 19 and 20, so this yields those three
        // flag bits as a value from 0 to 7.
        return (0x1d36c1 & flags) >> 18;
    }

    final boolean isBit0Set(int i) {
        if (i != 9336)
            computeMask(115);
        bit0Checks++;
        // ~x == -1 holds exactly when x is 0, so this returns whether bit 0 of flags is set.
        if (~(1 & flags) == -1)
            return false;
        return true;
    }

    final boolean isBit21Set(int i2) {
        if (i2 != 1)
            flags = -80;
        b21Checks++;
        if ((1 & flags >> 21) == 0)
            return false;
        return true;
    }

    final boolean isBitShifted(byte i2, int i3) {
        if (i2 >= -33)
            return true;
        shiftChecks++;
        // Tests bit i3 + 1, not bit i3: for i3 = 4 it reads bit 5.
        if ((1 & flags >> i3 + 1) == 0)
            return false;
        return true;
    }
}
