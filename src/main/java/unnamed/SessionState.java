/*
 * Holds a record key, cell sizes and a kind; copyWith makes a copy that keeps the key and kind but
 * takes new sizes, and lookupRecord resolves the key through ModelDef.forId. The statics build a
 * connection handshake from four random session keys kept in ClickTarget.sessionKeys, choose a
 * Clock implementation, clear the expired entries of four caches and fill ValueRecord.cachedTable
 * with fonts.
 */
package unnamed;

import java.security.SecureRandom;

public class SessionState {
    static RegistryEntry ENTRY;
    public static void resetSharedTable(byte mode) {
        sharedTable = null;
        if (mode <= 102) {
            sharedTable = null;
        }
    }

    static SizeClass sharedTable = new SizeClass(99, -1);
    static int flushCalls;
    static int cloneCalls;
    protected byte kind;
    private int recordKey;
    protected int sizeX;
    protected int sizeY;
    protected int cellDepth;
    /** Read by each Projectile its emitter spawns (into Projectile's texture); nothing sets it and what it holds is not in the repo. */
    protected Object cache;

    static long bitAnd(long x, long y) {
        return x & y;
    }

    static int lookupCalls;

    final AnimationDefinition lookupRecord(int i) {
        if (i != 99999999) {
            copyWith(false, -4, 3, 47);
        }
        lookupCalls++;
        return ModelDef.forId((byte) -111, recordKey);
    }

    static int initCalls;

    static final void loadModels(byte mode, RenderContext context) {
        initCalls++;
        // The table is sized to sharedInts even when mode is not 107, and in that case its entries
        // stay null.
        ValueRecord.cachedTable = new LoadedModel[RenderStateBase.sharedInts.length];
        if (mode == 107) {
            for (int index = 0; ~index > ~RenderStateBase.sharedInts.length; index++) {
                int id = RenderStateBase.sharedInts[index];
                TextMetrics metrics = LoginSlot.loadArchive(-1, id, DecayToneSynth.outputSink);
                // Each id supplies both the metrics archive and the sprite sheet for its font.
                FontRenderer font = context.createFont(metrics, IndexedSprite.loadSpriteSheetAlt(StippleFilter.sharedBuffer, id), true);
                ValueRecord.cachedTable[index] = new LoadedModel(font, metrics);
            }
        }
    }

    SessionState(int recordKey, int sizeX, int sizeY, int cellDepth, byte kind) {
        this.kind = kind;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.cellDepth = cellDepth;
        this.recordKey = recordKey;
    }

    protected int cellX;
    protected int cellY;
    protected int cellZ;
    protected int minX;
    protected int maxX;
    protected int baseY;
    protected int maxY;
    protected int scaleX;
    protected SessionState parent;
    protected int scaleY;
    static int maskCalls;

    final SessionState copyWith(boolean flag, int sizeX, int sizeY, int cellDepth) {
        if (flag) {
            flushSubCaches(17);
        }
        cloneCalls++;
        return new SessionState(recordKey, sizeX, sizeY, cellDepth, kind);
    }

    static final Clock createRenderer(int i) {
        rngCalls++;
        try {
            return new NativeNanoClock();
        } catch (Throwable ex) {
            try {
                return (Clock) Class.forName("du").newInstance();
            } catch (Throwable ex2) {
                if (i != 4)
                    return null;
                return (new MillisClock2());
            }
        }
    }
    static int rngCalls;

    static final int toUnsignedByte(int value, byte mode) {
        if (mode != -6)
            sharedTable = null;
        maskCalls++;
        // Keeps the low 8 bits: -1 gives 255 and 300 gives 44.
        return value & 0xff;
    }

    static int newCalls;

    static final ByteBuffer createHandshake(int index) {
        SessionState.newCalls++;
        // Room for 518 bytes, of which the leading byte 10 and the four ints use 17.
        ByteBuffer handshake = new ByteBuffer(518);
        // four random session keys, each in 0..99999998
        SecureRandom random = new SecureRandom();
        ClickTarget.sessionKeys = new int[4];
        ClickTarget.sessionKeys[2] = random.nextInt(99999999);
        ClickTarget.sessionKeys[0] = random.nextInt(99999999);
        // keys[3] is written nowhere else, so it is random only when index is 3; otherwise it
        // stays 0 and the slot at index gets a second draw.
        ClickTarget.sessionKeys[index] = random.nextInt(99999999);
        ClickTarget.sessionKeys[1] = random.nextInt(99999999);
        handshake.writeByte(10);
        // The keys go out in slot order 0 to 3, not in the order they were drawn.
        handshake.writeInt(ClickTarget.sessionKeys[0]);
        handshake.writeInt(ClickTarget.sessionKeys[1]);
        handshake.writeInt(ClickTarget.sessionKeys[2]);
        handshake.writeInt(ClickTarget.sessionKeys[3]);
        return handshake;
    }

    static final void flushSubCaches(int i) {
        handshakeCalls++;
        ResourceCache3.resourceCache.clearExpired((byte) -120);
        ClientState.cache.clearExpired((byte) -122);
        FrameState.buffer.clearExpired((byte) -121);
        if (i != 99999999)
            createRenderer(78);
        ModelDef.cache.clearExpired((byte) -123);
    }

    static int handshakeCalls;
}
