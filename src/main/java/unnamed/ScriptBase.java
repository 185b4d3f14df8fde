package unnamed;

abstract class ScriptBase extends BaseNode {
    static IntBuffer cacheTable;
    static int counter;
    static int maxDepth;
    static Canvas2 pendingState;
    static NodeList randomSource;
    static String stringBuffer;
    static NodeList2 symbolTable;
    /** The second long of the packet Renderbuffer.buildPacket builds, beside HandshakeData.value and SessionData.value. */
    static long headerValue;

    static {
        randomSource = new NodeList();
        maxDepth = 999999;
        symbolTable = new NodeList2();
        stringBuffer = "";
        cacheTable = new IntBuffer(43);
    }

    abstract int getKind(byte marker);

    abstract int getFlags(int marker);

    abstract int getWidth(int marker);

    abstract int compareTo(boolean marker);

    abstract long getValueLong(byte marker);

    public ScriptBase() {
    }

    /**
     * Takes the sample off its queue once it has been read (GameLoop sends the pointer samples
     * of SampleQueue.samples and consumes each one it reaches).
     */
    final void update(byte guard) {
        this.unlink(guard);
    }

    /**
     * A 2-bit prefix picks the width: 0 gives 0 with no more bits, 1 reads 5 bits, 2 reads 8 and 3
     * reads 11. ~kind == -3 means kind == 2.
     */
    static final int readVarLength(BitBuffer buf) {
        int kind = buf.readBits(2);
        int value;
        if (kind != 0) {
            if (kind == 1) {
                value = buf.readBits(5);
            } else if (~kind == -3) {
                value = buf.readBits(8);
            } else {
                value = buf.readBits(11);
            }
        } else {
            value = 0;
        }
        return value;
    }

    public static void clearState(int code) {
        stringBuffer = null;
        symbolTable = null;
        cacheTable = null;
        pendingState = null;
        if (code != -6) {
            pendingState = null;
        }
        randomSource = null;
    }
}
