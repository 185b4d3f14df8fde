/*
 * Decodes a definition record from an opcode stream into rendering fields. decode reads one
 * unsigned byte opcode at a time and passes each to decodeOpcode, which reads that opcode's
 * operand bytes; a zero opcode ends the record. The constructor sets the defaults that any opcode
 * missing from the stream leaves in place. finishDecode then shifts lightness up eight bits and
 * ORs colour into it. fillRing separately fills rows of the shared Texture1D.lookupTable, and both
 * it and clearCache can null the static cache table.
 */
package unnamed;

public class DefinitionLoader {
    static int resetCount;
    protected boolean castsShadow;
    protected int colour;
    protected boolean visible;
    protected int textureId;
    protected int overlayId;
    protected boolean hidden;
    protected int colorValue;
    protected int mapIconId;
    protected int scaleFactor = 512;
    protected int lightness;
    protected int ambientLevel;
    public static RenderContext canvas;
    protected ArchiveCache3 target;
    protected int size;
    /**
     * Fills rows of {@code Texture1D.lookupTable} around {@code top} and {@code bottom},
     * widened by {@code radius}. The cache is cleared unless {@code colour} is 44.
     */
    static final void fillRing(int fill, int left, int right, int bottom, int radius, int top, byte colour) {
        drawCalls++;
        // Example: top 10, bottom 50, radius 4 fills rows 10-13 in the first loop and rows 50 down
        // to 47 in the second. The third loop fills rows 14-46 using innerRight = right - 4 and
        // innerLeft = left + 4.
        int lowRow      = bottom + -radius;
        int highRow     = top - (-radius);
        int innerRight  = right + -radius;
        int innerLeft   = left - (-radius);

        // Complements reverse the comparison, so this loop runs while row < highRow, and the next
        // one while row > lowRow.
        for (int row = top; ~highRow < ~row; row++) {
            SceneEntity2.fillArray(right, fill, left, Texture1D.lookupTable[row], colour - 44);
        }
        for (int row = bottom; ~lowRow > ~row; row--) {
            SceneEntity2.fillArray(right, fill, left, Texture1D.lookupTable[row], 0);
        }
        // Covers highRow through lowRow inclusive, the rows the first two loops leave untouched.
        for (int row = highRow; ~row >= ~lowRow; row++) {
            int[] pixelRow = Texture1D.lookupTable[row];
            // With colour 44 the last argument here and in the first loop is 0, the same value the
            // other calls pass.
            SceneEntity2.fillArray(innerLeft, fill, left, pixelRow, colour - 44);
            SceneEntity2.fillArray(right, fill, innerRight, pixelRow, 0);
        }
        if (colour != 44) {
            cache = null;
        }
    }
    static HashTable cache = new HashTable(8);
    /**
     * After this, code that reads cache sees null until something assigns it again.
     */
    public static void clearCache(boolean var0) {
        cache = null;
        if(var0) {
            resetCount = -4;
        }
    }
    /**
     * Any field whose opcode the record lacks keeps these values; -1 in textureId and mapIconId
     * matches the value opcode 3 uses for none.
     */
    public DefinitionLoader() {
        super();
        this.visible = true;
        this.textureId = -1;
        this.size = 64;
        this.castsShadow = true;
        this.lightness = 8;
        this.ambientLevel = 127;
        this.mapIconId = -1;
        this.hidden = false;
        this.colorValue = 1190717;
    }

    private final void decodeOpcode(byte aToken, ByteBuffer aBuffer, int opcode) {
        decodeCalls++;
        if (opcode == 1) {
            this.overlayId = NameChangeBlock.resolveColorId(aBuffer.readMedium(), -1);
        } else if (opcode == 2) {
            this.mapIconId = aBuffer.readUnsignedByte();
        } else if (opcode == 3) {
            this.mapIconId = aBuffer.readUnsignedShort();
            // The all-ones unsigned short 65535 becomes -1, so an absent icon matches the
            // constructor default.
            if (this.mapIconId == 65535) {
                this.mapIconId = -1;
            }
        } else if (opcode == 5) {
            this.visible = false;
        } else if (opcode == 7) {
            this.textureId = NameChangeBlock.resolveColorId(aBuffer.readMedium(), -1);
        } else if (opcode == 8) {
            // Reads no operand bytes; it copies this loader's colour into the target's
            // pendingCount.
            this.target.pendingCount = this.colour;
        } else if (opcode != 9) {
            if (opcode == 10) {
                this.castsShadow = false;
            } else if (opcode == 11) {
                this.lightness = aBuffer.readUnsignedByte();
            } else if (opcode == 12) {
                this.hidden = true;
            } else if (opcode == 13) {
                this.colorValue = aBuffer.readMedium();
            } else if (opcode == 14) {
                // Stored as the byte times four, so a byte of 16 gives the default 64.
                this.size = aBuffer.readUnsignedByte() << 2;
            } else if (opcode == 16) {
                // Opcodes 4, 6, 15 and any above 16 read no operand bytes, so the next byte is
                // taken as the following opcode.
                this.ambientLevel = aBuffer.readUnsignedByte();
            }
        } else {
            this.scaleFactor = aBuffer.readUnsignedShort() << 2;
        }
    
        // With the token 123 that decode passes, (74 - 123) / 49 is -1 and this gives 0; a token
        // from 26 to 122 makes the divisor zero and throws ArithmeticException.
        int unusedValue = 6 % ((74 - aToken) / 49);
    }

    final void finishDecode(int aToken) {
        setCalls++;
        // Any token other than -13163 sets visible back to true, overriding an opcode 5.
        if (aToken != -13163) {
            this.visible = true;
        }
        // Example: lightness 8 and colour 5 give (8 << 8) | 5 = 2053.
        this.lightness = this.colour | this.lightness << 8;
    }

    final void decode(byte aToken, ByteBuffer aTokenBuffer) {
        readCalls++;
        while (true) {
            int opcode = aTokenBuffer.readUnsignedByte();
            if (opcode == 0) {
                // Only a token of -78 or lower ends decoding without this extra fillRing call.
                if (aToken > -78)
                    fillRing(-88, -55, -40, -98, 6, 127, (byte) 119);
                break; 
            }

            // The fixed token 123 keeps the divisor in decodeOpcode's last line nonzero.
            this.decodeOpcode((byte) 123, aTokenBuffer, opcode);
        }
    }

    static int drawCalls;
    static int decodeCalls;
    static int setCalls;
    static int readCalls;
}
