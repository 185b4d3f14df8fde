/*
 * Uses the same two-byte-per-cell noise rendering as AppletToneSynth, alongside two static
 * helpers. isValidMode accepts only modes 0 and 2. maskPassword replaces everything after the
 * second word of a "directlogin " command with asterisks, keeping any text up to a "--> " marker
 * unchanged.
 */
package unnamed;

public class MaskedToneSynth extends RingToneSynth {
    private byte[] pcmBuffer2;
    static int splitCount;
    static int modeState;
    static ArchiveGroup textSink;
    static EntryCache headerSource;
    static int checkCount;
    static int generateTotal;
    static int writeTotal;

    static final boolean isValidMode(int mode, int check) {
        if (check != 2) {
            textSink = null;
        }

        ++checkCount;
        if (mode != 0 && mode != 2) {
            return false;
        } else {
            return true;
        }
    }

    public static void clearSinks(byte check) {
        textSink = null;
        headerSource = null;
        if (check >= -75) {
            modeState = -98;
        }

    }

    static final String maskPassword(String line, int check) {
        ++splitCount;
        String prefix = null;
        int arrowIndex = line.indexOf("--> ");
        // ~arrowIndex <= -1 means the marker was found; the prefix keeps the four marker
        // characters themselves.
        if (~arrowIndex <= -1) {
            prefix = line.substring(0, arrowIndex - -4);
            line = line.substring(arrowIndex - -4);
        }

        // Integer division throws ArithmeticException when check is between -55 and 7, because
        // (-24 - check) / 32 is then 0.
        int guard = 86 / ((-24 - check) / 32);
        if (line.startsWith("directlogin ")) {
            int spaceIndex = line.indexOf(" ", "directlogin ".length());
            if (spaceIndex >= 0) {
                // The length is taken before line is rebuilt; for "directlogin user secret" the
                // space is at 16, so the six characters from 17 become "******".
                int length = line.length();
                line = line.substring(0, spaceIndex) + " ";

                for (int index = spaceIndex - -1; index < length; ++index) {
                    line = line + "*";
                }
            }
        }

        if (prefix == null) {
            return line;
        } else {
            return prefix + line;
        }
    }

    public MaskedToneSynth() {
        super(12, 5, 16, 2, 2, 0.45F);
    }

    @Override
    final void writeSample(byte check, int index, byte value) {
        if (check != -11) {
            this.writeSample((byte) 56, -69, (byte) -6);
        }

        ++writeTotal;
        byte level = (byte)(127 + (0x7F & value >> 1));
        int offset = 2 * index;
        this.pcmBuffer2[offset++] = level;
        this.pcmBuffer2[offset] = level;
    }

    final byte[] generate(int check, int rows, int columns, int layers) {
        if (check != 0) {
            maskPassword((String)null, -41);
        }

        ++generateTotal;
        // Allocated before renderBlock because writeSample stores into it while rendering.
        this.pcmBuffer2 = new byte[2 * (rows * columns) * layers];
        this.renderBlock(rows, (byte)-97, layers, columns);
        return this.pcmBuffer2;
    }
}
