package unnamed;

import java.io.IOException;
import java.net.Socket;

public class ParamDefinition extends BaseMaterial {

    static int connectionCount;
    static CachedObject cached;
    static int nameDecodeCount;
    static int decodeCount;
    static int spareCount;
    static int opcodeCount;
    static int statusCode;
    /** The value an item without this param gives, for an int param (opcode 2). */
    protected int value = 0;
    /** The value an item without this param gives, for a string-typed param; null for an int param. */
    protected String defaultString;

    /** True for a string-typed param (MenuSearch then matches strings and uses defaultString). */
    final boolean isValid(byte check) {
        return this.defaultString != null;
    }

    static final StreamBase openConnection(Socket socket, int size, byte b) throws IOException {
        connectionCount++;
        return new SocketStream(socket, size);
    }

    public static void clearCache(int i) {
        cached = null;
        if (i <= 120) {
            statusCode = -122;
        }
    }

    // decodes a base-37 encoded name
    static final String decodeName(byte b, long encoded) {
        nameDecodeCount++;
        // Only 0 < encoded < 6582952005840035281 decodes. A multiple of 37, e.g. 74 = 2·37, ends
        // in digit 0 and returns null.
        if (~encoded < -1L && encoded < 6582952005840035281L) {
            if (encoded % 37L == 0L) {
                return null;
            }
            int length = 0;
            // The first pass counts base-37 digits to size the buffer.
            for (long remaining = encoded; ~remaining != -1L; remaining /= 37L) {
                length++;
            }
            StringBuffer buffer = new StringBuffer(length);
            while (~encoded != -1L) {
                long previous = encoded;
                encoded /= 37L;
                char c = NameCodec.BASE37[(int) (previous + -(37L * encoded))];
                if (~c == -96) {
                    // an underscore capitalises the following character and becomes a non-breaking space
                    int last = -1 + buffer.length();
                    buffer.setCharAt(last, Character.toUpperCase(buffer.charAt(last)));
                    c = '\u00a0';
                }
                buffer.append(c);
            }
            // Digits come out least significant first, so reversing puts the name in reading order
            // before its first letter is capitalised.
            buffer.reverse();
            buffer.setCharAt(0, Character.toUpperCase(buffer.charAt(0)));
            return buffer.toString();
        }
        return null;
    }

    private final void readAttribute(int code, ByteBuffer buffer, byte b) {
        if (b >= -93) {
            cached = null;
        }
        // Only opcode 2 carries a payload here; any other non-zero opcode reads no bytes.
        if (~code == -3) {
            value = buffer.readUnsignedShort();
        }
        opcodeCount++;
    }

    final void readAttributes(ByteBuffer buffer, int i) {
        if (i != 0) {
            clearCache(-108);
        }
        // Opcodes run until a 0 byte, which ends the block.
        while (true) {
            int code = buffer.readUnsignedByte();
            if (~code == -1) {
                decodeCount++;
                return;
            }
            readAttribute(code, buffer, (byte) -110);
        }
    }
}
