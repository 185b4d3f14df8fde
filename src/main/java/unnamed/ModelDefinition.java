/*
 * Holds one definition record decoded from an opcode-tagged byte stream, plus a static helper that
 * turns raw bytes into a String and one that reads a shared tile grid. readModelData reads an
 * opcode byte, passes each non-zero opcode to readAttribute, and stops at opcode 0. readAttribute
 * fills the fields that opcode selects, reading its payload from the same stream, so each opcode
 * must consume exactly its own bytes for the next opcode byte to line up. Static counters record
 * how many strings, updates, attributes and loads went through these methods.
 */
package unnamed;

public class ModelDefinition {
    static PlatformHooks platformHooks = new PlatformHooks();
    static int stringCount;
    static int updateCount;
    static long[] timestamps;
    static int[] tempBuffer = new int[1000];
    static int loadCount;
    static int parseCount;
    /**
     * Stays -1 until opcode 17 supplies a value from the stream.
     */
    protected int groupId = -1;

    private int[] groupSizes;
    private int[] pairOffsets;
    /**
     * Opcode 4 rows hold an int followed by two unsigned shorts; edgeTriples uses the same row
     * layout for opcode 3.
     */
    private int[][] vertexTriples;
    private HashTable attributeTable;
    private int[] groupFlags;
    private String[] groupNames;
    /**
     * labelKeys, pairOffsets, labelFlags and labelNames are parallel arrays of one length, filled
     * together by opcode 18, so index i of each describes the same entry.
     */
    private int[] labelFlags;
    private int[] labelKeys;
    private String[] labelNames;
    private String subtitle;
    /**
     * groupIds, groupFlags, groupSizes and groupNames are parallel arrays filled together by
     * opcode 19.
     */
    private int[] groupIds;
    private int[] vertexKeys;
    private int[][] edgeTriples;
    private int[] faceIds;
    /**
     * Opcode 14 rows of two unsigned bytes each.
     */
    private int[][] pairs;
    private String title;

    /**
     * Reads the tile at [x][y] of ShortTileGrid as an unsigned 16-bit value, so a stored short of
     * -1 comes back as 65535; an absent grid gives 0 instead of throwing.
     */
    static final int lookupValue(int x, int y) {
        return ShortTileGrid.tiles != null ? ShortTileGrid.tiles[x][y] & 65535 : 0;
    }

    /**
     * Builds a String from length bytes starting at offset, one char per byte, with no multi-byte
     * sequences. Zero bytes are dropped rather than ending the text, so the result can be shorter
     * than length: the bytes 72, 0, 105 give a two-char string.
     */
    static final String decodeString(int offset, byte[] bytes, int length, byte mode) {
        if (mode > -100) {
            platformHooks = null;
        }
        stringCount++;
        char[] cs = new char[length];
        int outLen = 0;
        for (int pos = 0; pos < length; pos++) {
            int value = 255 & bytes[pos + offset];
            if (value != 0) {
                // bytes 128..159 map through the extended character table
                if (value >= 128 && value < 160) {
                    // The index is value - 128, so byte 128 reads slot 0 and byte 159 reads slot
                    // 31; any other value from 1 to 255 is kept as the char with the same code.
                    char mapped = TextCodec.highChars[-128 + value];
                    // A slot holding 0 has no mapping and is replaced by '?'.
                    if (mapped == 0) {
                        mapped = '?';
                    }
                    value = mapped;
                }
                cs[outLen++] = (char) value;
            }
        }
        // Only the first outLen chars are used, which leaves out the trailing slots that skipped
        // zero bytes never filled.
        return new String(cs, 0, outLen);
    }

    /**
     * Drops the static hooks, timestamps and temp buffer; code reading tempBuffer or timestamps
     * afterwards sees null until they are assigned again.
     */
    public static void clearBuffers(int i) {
        platformHooks = null;
        if (i != 0) {
            platformHooks = null;
        }
        timestamps = null;
        tempBuffer = null;
    }

    final void markUpdated(int i) {
        if (i != -18) {
            groupIds = null;
        }
        updateCount++;
        // A record without opcode 2 reuses the opcode 1 text as its subtitle; one that set both
        // keeps its own.
        if (subtitle == null) {
            subtitle = title;
        }
    }

    /**
     * Decodes the payload of one opcode into fields through nested comparisons, where ~i != -k
     * means i != k - 1. Opcodes 5 and 15 read and discard an int, 6, 7 and 9 a byte, and 12 an
     * unsigned short; opcode 8 and any opcode not handled here read nothing and change no field.
     * Every call, whatever the opcode, is counted in parseCount. A repeated array opcode replaces
     * the earlier arrays, while repeated 249 blocks add to one table.
     */
    private final void readAttribute(int i, ByteBuffer stream, byte mode) {
        if (mode < 46) {
            platformHooks = null;
        }

        if (~i != -2) {
            if (~i != -3) {
                if (~i == -4) {
                    // Opcode 3: a count byte, so at most 255 rows, each an int and two unsigned
                    // shorts; the loop test ~count < ~index is the same as index < count.
                    int count = stream.readUnsignedByte();
                    edgeTriples = new int[count][3];
                    for (int index = 0; ~count < ~index; index++) {
                        edgeTriples[index][0] = stream.readInt();
                        edgeTriples[index][1] = stream.readUnsignedShort();
                        edgeTriples[index][2] = stream.readUnsignedShort();
                    }
                } else if (~i != -5) {
                    if (i != 5) {
                        if (~i != -7) {
                            if (i != 7) {
                                if (i != 8) {
                                    if (~i != -10) {
                                        if (i == 10) {
                                            // Opcode 10: a count byte then that many
                                            // unsigned-short ids.
                                            int count = stream.readUnsignedByte();
                                            faceIds = new int[count];
                                            for (int index = 0; count > index; index++) {
                                                faceIds[index] = stream.readUnsignedShort();
                                            }
                                        } else if (~i != -13) {
                                            if (i != 13) {
                                                if (~i != -15) {
                                                    if (i == 15) {
                                                        stream.readInt();
                                                    } else if (~i == -18) {
                                                        groupId = stream.readInt();
                                                    } else if (~i != -19) {
                                                        if (i != 19) {
                                                            if (~i == -250) {
                                                                // Opcode 249: count entries, each a flag byte, a
                                                                // medium key and a value whose type the flag picks:
                                                                // flag 1 reads a string into a NamedArchive, any
                                                                // other flag an unsigned short into an IntValue.
                                                                int count = stream.readUnsignedByte();
                                                                // The table is sized from the count of the first 249
                                                                // block and kept afterwards, so later blocks put
                                                                // their entries into the same table.
                                                                if (attributeTable == null) {
                                                                    int capacity = IntNodeCache.nextPowerOfTwo(count, -729073628);
                                                                    attributeTable = new HashTable(capacity);
                                                                }
                                                                for (int index = 0; count > index; index++) {
                                                                    boolean isNamed = stream.readUnsignedByte() == 1;
                                                                    int key = stream.readMedium();
                                                                    BaseEntity entry;
                                                                    if (!isNamed) {
                                                                        entry = new IntValue(stream.readUnsignedShort());
                                                                    } else {
                                                                        entry = new NamedArchive(stream.readString());
                                                                    }
                                                                    attributeTable.put(key, entry, -126);
                                                                }
                                                            }
                                                        } else {
                                                            // Opcode 19: per entry, id, flags and size as
                                                            // unsigned shorts, then a name string, all stored at
                                                            // the same index of the four arrays.
                                                            int count = stream.readUnsignedByte();
                                                            groupIds = new int[count];
                                                            groupNames = new String[count];
                                                            groupFlags = new int[count];
                                                            groupSizes = new int[count];
                                                            for (int index = 0; ~count < ~index; index++) {
                                                                groupIds[index] = stream.readUnsignedShort();
                                                                groupFlags[index] = stream.readUnsignedShort();
                                                                groupSizes[index] = stream.readUnsignedShort();
                                                                groupNames[index] = stream.readString();
                                                            }
                                                        }
                                                    } else {
                                                        // Opcode 18: per entry the stream holds key, pair
                                                        // offset and flags as unsigned shorts, then a name;
                                                        // the reads must stay in this order to match it.
                                                        int count = stream.readUnsignedByte();
                                                        labelNames = new String[count];
                                                        labelKeys = new int[count];
                                                        labelFlags = new int[count];
                                                        pairOffsets = new int[count];
                                                        for (int index = 0; ~index > ~count; index++) {
                                                            labelKeys[index] = stream.readUnsignedShort();
                                                            pairOffsets[index] = stream.readUnsignedShort();
                                                            labelFlags[index] = stream.readUnsignedShort();
                                                            labelNames[index] = stream.readString();
                                                        }
                                                    }
                                                } else {
                                                    // Opcode 14: a count byte then that many pairs of
                                                    // unsigned bytes.
                                                    int count = stream.readUnsignedByte();
                                                    pairs = new int[count][2];
                                                    for (int index = 0; ~count < ~index; index++) {
                                                        pairs[index][0] = stream.readUnsignedByte();
                                                        pairs[index][1] = stream.readUnsignedByte();
                                                    }
                                                }
                                            } else {
                                                // Opcode 13: a count byte then that many full ints.
                                                int count = stream.readUnsignedByte();
                                                vertexKeys = new int[count];
                                                for (int index = 0; ~count < ~index; index++) {
                                                    vertexKeys[index] = stream.readInt();
                                                }
                                            }
                                        } else {
                                            stream.readUnsignedShort();
                                        }
                                    } else {
                                        stream.readUnsignedByte();
                                    }
                                }
                            } else {
                                stream.readUnsignedByte();
                            }
                        } else {
                            stream.readUnsignedByte();
                        }
                    } else {
                        stream.readInt();
                    }
                } else {
                    // Opcode 4: the same layout as opcode 3, stored in vertexTriples.
                    int count = stream.readUnsignedByte();
                    vertexTriples = new int[count][3];
                    for (int index = 0; ~count < ~index; index++) {
                        vertexTriples[index][0] = stream.readInt();
                        vertexTriples[index][1] = stream.readUnsignedShort();
                        vertexTriples[index][2] = stream.readUnsignedShort();
                    }
                }
            } else {
                subtitle = stream.readText((byte) 125);
            }
        } else {
            title = stream.readText((byte) 99);
        }
        parseCount++;
    }

    /**
     * Consumes opcodes until a 0 byte, so each definition in the stream must end with 0 or reading
     * continues into whatever bytes follow. Each attribute goes through readAttribute with mode
     * 100. loadCount grows only when i is 6991, so other callers leave it unchanged.
     */
    final void readModelData(ByteBuffer stream, int i) {
        while (true) {
            int opcode = stream.readUnsignedByte();
            if (opcode == 0) {
                if (i == 6991) {
                    loadCount++;
                }
                return;
            }

            readAttribute(opcode, stream, (byte) 100);
        }
    }
}
