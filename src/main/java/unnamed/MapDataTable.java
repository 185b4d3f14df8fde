/*
 * Decodes a definition from entry 3 of an archive group as a stream of opcodes, each byte picking
 * one field whose payload follows, until a zero byte ends it. The constructor sets defaults first,
 * so the stream only overrides them. frames and offsets are always allocated together with one
 * length, set by opcode 3 or defaulted to 4. They are either filled pairwise by opcode 1 or given
 * default values when the stream ends. copyArray and reset are static helpers that can also clear
 * the shared weights array.
 */
package unnamed;

public class MapDataTable {
    /**
     * Incremented by each copyArray call; ticks below counts readFrom calls. Neither is read in
     * this file.
     */
    static int callCount;
    static int[] weights = new int[]{19, 55, 38, 155, 255, 110, 137, 205, 76};
    static int ticks;
    static int lastIndex = -1;
    /**
     * True unless opcode 8 appears.
     */
    protected boolean enabled = true;
    /**
     * Header value of each opcode 7 lane, indexed [group][lane], with 65535 stored as -1.
     */
    protected short[][] tableA;
    /**
     * Same length as frames, one offset per frame slot, from opcode 1 or, without it, slot times
     * 20.
     */
    protected int[] offsets = null;
    /** The model the render benchmark draws (GameBootstrap.runBenchmark); -1 none, and the benchmark then reports 1. */
    protected int state = -1;
    /** The root interface a scene load opens (SceneManager.loadScene); its opcode is not in the repo: -1, none. */
    protected int rootId = -1;
    /** The interfaces the login and the lobby state open (LoginScreen, LobbyScreen): opcodes 12 and 13; -1 (SettingDefaults.unsetValue), none. */
    protected int loginValue = -1;
    protected int lobbyValue = -1;
    /**
     * Set in the constructor and cleared only by opcode 10.
     */
    protected boolean looping;
    protected int frameCount;
    protected short[][][] tables;
    protected int mode;
    /**
     * Slot count of frames and offsets, 4 unless opcode 3 gives one.
     */
    protected int capacity = 4;
    protected int speed;
    protected int[] frames;
    protected int duration;

    /**
     * Copies the first length elements of source into a new array, so source must hold at least
     * that many; a check above -11 also clears the shared weights.
     */
    static final short[] copyArray(short[] source, byte check, int length) {
        callCount++;
        short[] copy = new short[length];
        if (check > -11) {
            weights = null;
        }
        ArrayUtil.copyShorts(source, 0, copy, 0, length);
        return copy;
    }

    /**
     * Clears weights only when check is below -78.
     */
    public static void reset(byte check) {
        if (check < -78) {
            weights = null;
        }
    }

    /**
     * Defaults are set before decoding so opcodes override them; the data is entry 3 fetched
     * through getFileBytes, and a RuntimeException is rethrown wrapped with a tag recording
     * whether archive was null.
     */
    MapDataTable(ArchiveGroup archive) {
        this.looping = true;
        this.mode = 2;
        this.frames = null;
        this.speed = 3;
        try {
            byte[] data = archive.getFileBytes((byte) 126, 3);
            this.readFrom(new ByteBuffer(data), 10200);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "aba.<init>(" + (archive != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Opcode 4 and any opcode above 13 read no payload, so the next byte is taken as an opcode.
     */
    private final void readFrom(ByteBuffer input, int check) {
        ticks++;
        // Becomes 1 once opcode 1 has filled the arrays, which keeps the terminator from resetting
        // them.
        int hasFrames = 0;
        while (true) {
            int op;
            // ~op == -1 means op is 0; the later ~op tests likewise match 1, 2, 5, 6, 9 and 11.
            if (~(op = input.readUnsignedByte()) == -1) {
                if (hasFrames == 0) {
                    if (this.frames == null) {
                        this.offsets = new int[4];
                        this.frames = new int[4];
                        this.capacity = 4;
                    }
                    // With the default four slots this leaves frames 0, 0, 0, 0 and offsets 0, 20,
                    // 40, 60.
                    for (int group = 0; this.frames.length > group; group++) {
                        this.frames[group] = 0;
                        this.offsets[group] = group * 20;
                    }
                }
                if (check != 10200) {
                    copyArray(null, (byte) -62, -57);
                }
                break;
            }
            // Reads a signed frame and a signed offset per slot, so the slot count must be set
            // first; an opcode 3 afterwards reallocates both arrays and loses these values.
            if (~op == -2) {
                if (this.frames == null) {
                    this.frames = new int[4];
                    this.offsets = new int[4];
                    this.capacity = 4;
                }
                hasFrames = 1;
                for (int group = 0; this.frames.length > group; group++) {
                    this.frames[group] = input.readSignedShort();
                    this.offsets[group] = input.readSignedShort();
                }
            } else if (~op == -3) {
                this.state = input.readUnsignedShort();
            } else if (op == 3) {
                // Both arrays are replaced with zeroed arrays of the new length.
                this.capacity = input.readUnsignedByte();
                this.offsets = new int[this.capacity];
                this.frames = new int[this.capacity];
            } else if (op != 4) {
                if (~op == -6) {
                    // Opcodes 5 and 6 each read a 3-byte integer.
                    this.duration = input.readMediumInt();
                } else if (~op == -7) {
                    this.frameCount = input.readMediumInt();
                } else if (op == 7) {
                    // Always reads 10 groups of 4 lanes: a header short, a length short, then that
                    // many cell shorts.
                    this.tables = new short[10][4][];
                    this.tableA = new short[10][4];
                    for (int group = 0; ~group > -11; group++) {
                        for (int lane = 0; ~lane > -5; lane++) {
                            int value = input.readUnsignedShort();
                            if (~value == -65536) {
                                value = -1;
                            }
                            this.tableA[group][lane] = (short) value;
                            int length = input.readUnsignedShort();
                            // Group 4 lanes get 10 cells beyond length, left zero until the
                            // assignments below.
                            this.tables[group][lane] = new short[length + (group == 4 ? 10 : 0)];
                            for (int cell = 0; ~length < ~cell; cell++) {
                                int value2 = input.readUnsignedShort();
                                if (~value2 == -65536) {
                                    value2 = -1;
                                }
                                this.tables[group][lane][cell] = (short) value2;
                            }
                        }
                    }
                    // These writes need lanes 0 and 1 of group 4 to have a read length of at least
                    // 12, since cell 21 must exist; for longer lanes they replace cells that were
                    // read.
                    this.tables[4][0][12] = 931;
                    this.tables[4][1][12] = 931;
                    this.tables[4][0][13] = 127;
                    this.tables[4][1][13] = 127;
                    this.tables[4][0][14] = 6;
                    this.tables[4][1][14] = 6;
                    this.tables[4][0][15] = 12821;
                    this.tables[4][1][15] = 12821;
                    this.tables[4][0][16] = -15072;
                    this.tables[4][1][16] = -15072;
                    this.tables[4][0][17] = 32413;
                    this.tables[4][1][17] = 32413;
                    this.tables[4][0][18] = 8128;
                    this.tables[4][1][18] = 8128;
                    this.tables[4][0][19] = -7302;
                    this.tables[4][1][19] = -7302;
                    this.tables[4][0][20] = -21668;
                    this.tables[4][1][20] = -21668;
                    this.tables[4][0][21] = 26154;
                    this.tables[4][1][21] = 26154;
                } else if (op != 8) {
                    if (~op == -10) {
                        // Opcodes 9 and 11 each read one unsigned byte.
                        this.mode = input.readUnsignedByte();
                    } else if (op == 10) {
                        this.looping = false;
                    } else if (~op == -12) {
                        this.speed = input.readUnsignedByte();
                    } else if (op == 12) {
                        this.loginValue = input.readUnsignedShort();
                    } else if (op == 13) {
                        this.lobbyValue = input.readUnsignedShort();
                    }
                } else {
                    this.enabled = false;
                }
            }
        }
    }
}
