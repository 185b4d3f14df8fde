/*
 * A RenderPass whose stateValue must stay in 0..4, together with static helpers that other code
 * calls. loadResources builds widgets, sprites and archives from the sprite indices held by
 * ChatEntry, CounterHolder and RenderThread. createBuffer chooses how to build a ScaledTexture2D
 * from the host's texture-size support, and encodeCp1252 turns a string into one byte per
 * character. validate repairs an out-of-range value through getDefaultValue, which reads the
 * context's environment. The static counters record how often each member runs.
 */
package unnamed;

public class ModeOneState extends RenderPass {
    static int loadCount;
    static int codeCount;
    static int lastCode = 0;
    static int valueCount;
    static int syncCount;
    static int buildCount2;
    static int stepCount;
    static int resetCount2;
    static int lengthCount;
    static int fetchCount;
    /**
     * Starts with 100 entries, all false; clearEnabled replaces the array with null.
     */
    static boolean[] enabledTiles = new boolean[100];

    /**
     * Each of the three sprite indices feeds a widget made by Circle.createWidget, plus a sprite
     * or an archive. Only the third widget takes flag; the other two always pass true. Archives
     * come from DecayToneSynth.outputSink, not from the toolkit.
     */
    static final void loadResources(boolean flag, RenderContext graphicsToolkit) {
        SceneHolder2.sceneState = Circle.createWidget(true, true, ChatEntry.spriteIndex, -115, graphicsToolkit);
        syncCount++;
        ImageCache3.sprite = Sweep.loadSprite((byte) -23, ChatEntry.spriteIndex, graphicsToolkit);
        TileRenderer5.sharedPalette = Circle.createWidget(true, true, CounterHolder.spriteIndex, -101, graphicsToolkit);
        Texture3D2.font = LoginSlot.loadArchive(-1, CounterHolder.spriteIndex, DecayToneSynth.outputSink);
        PlayerEntity.sceneState = Circle.createWidget(true, flag, RenderThread.spriteIndex, -108, graphicsToolkit);
        LocEntity.sessionState = LoginSlot.loadArchive(-1, RenderThread.spriteIndex, DecayToneSynth.outputSink);
        LocEntity.sprite = Sweep.loadSprite((byte) 109, RenderThread.spriteIndex, graphicsToolkit);
    }

    ModeOneState(int id, RankCompare monitor) {
        super(id, monitor);
    }

    ModeOneState(RankCompare monitor) {
        super(monitor);
    }

    @Override
    final void validate(byte flags) {
        // A value outside 0..4, such as 7 or -1, is replaced by getDefaultValue(0), which gives 4
        // or 2.
        if (stateValue < 0 || stateValue > 4) {
            stateValue = getDefaultValue(0);
        }
        // Flags from -35 upward also set enabledTiles to null; -36 and below leave it alone.
        if (flags >= -35) {
            clearEnabled(true);
        }
        stepCount++;
    }

    @Override
    final int getSupportLevel(int index, byte flags) {
        // Only flag 54 reports support level 1; any other flag returns -123 and skips the counter.
        if (flags != 54) {
            return -123;
        }
        codeCount++;
        return 1;
    }

    @Override
    final void setValue(boolean override, int v) {
        stateValue = v;
        if (!override) {
            valueCount++;
        }
    }

    @Override
    final int getDefaultValue(int i) {
        fetchCount++;
        if (i != 0) {
            return -123;
        }
        // Returns 4 when the environment count is above 1, otherwise 2. A non-zero i returns -123
        // without reading context.
        return ~context.getEnvironment(i - 13725).getWeight((byte) 25) < -2 ? 4 : 2;
    }

    public static void clearEnabled(boolean bool) {
        if (bool) {
            enabledTiles = null;
        }
        enabledTiles = null;
    }

    final int getBuffer(boolean r) {
        // With r true the call returns -53 without counting and without reading stateValue.
        if (r) {
            return -53;
        }
        lengthCount++;
        return stateValue;
    }

    /**
     * x only decides whether lastCode is overwritten; k, h and the host's flags choose the
     * constructor.
     */
    static final ScaledTexture2D createBuffer(int h, int w, int x, byte[] y, int z, PanelHost host, int k, boolean l) {
        if (x != 8222) {
            lastCode = -66;
        }
        buildCount2++;
        // There are three cases. Non-power-of-two support, or both k and h being powers of two,
        // gives target 3553 at the exact size. Without rectangle support, the sizes are passed
        // through IntNodeCache.nextPowerOfTwo. Otherwise target 34037 is used at the exact size.
        // For example, k = 100 and h = 64 on a host with neither support takes the second case,
        // because 100 is not a power of two.
        if (host.supportsNonPowerOfTwo || StringList.isPowerOfTwo(k, false) && StringList.isPowerOfTwo(h, false)) {
            return new ScaledTexture2D(host, 3553, w, k, h, l, y, z);
        } else if (!host.supportsRectangleTextures) {
            return new ScaledTexture2D(host, w, k, h, IntNodeCache.nextPowerOfTwo(k, -729073628), IntNodeCache.nextPowerOfTwo(h, -729073628), y, z);
        } else {
            return new ScaledTexture2D(host, 34037, w, k, h, l, y, z);
        }
    }

    // Maps each character to its Windows-1252 byte; unmapped characters become '?'
    final static byte[] encodeCp1252(int guard, String str) {
        loadCount++;
        int length = str.length();
        byte[] arr = new byte[length];
        // (-69 - guard) / 54 must not be 0, or the division throws ArithmeticException before any
        // character is read. Guard 0 gives -69 / 54 = -1, so the check is 18 / -1.
        int check =(18 / ((-69 - guard) / 54));
        int i = 0;

        // ~i > ~length is the same test as i < length, so each character yields exactly one byte
        // and arr has the string's length.
        for (/**/; ~i > ~length; ++i) {
            char ch = str.charAt(i);
            // Characters 1..127 and 160..255 are stored as their own code. Because ~ch < -1 means
            // ch > 0, character 0 falls through to '?'. Codes above 127 turn negative as bytes;
            // for example, 233 is stored as -23.
            if (~ch < -1 && ch < 128 || ~ch <= -161 && ch <= 255) {
                arr[i] = (byte) ch;
            } else if (ch == 8364) {
                arr[i] = -128;
            } else if (ch == 8218) {
                arr[i] = -126;
            } else if (ch == 402) {
                arr[i] = -125;
            } else if (ch == 8222) {
                arr[i] = -124;
            } else if (ch == 8230) {
                arr[i] = -123;
            } else if (~ch == -8225) {
                arr[i] = -122;
            } else if (ch == 8225) {
                arr[i] = -121;
            } else if (ch == 710) {
                arr[i] = -120;
            } else if (ch == 8240) {
                arr[i] = -119;
            } else if (ch == 352) {
                arr[i] = -118;
            } else if (ch == 8249) {
                arr[i] = -117;
            } else if (~ch == -339) {
                arr[i] = -116;
            } else if (~ch == -382) {
                arr[i] = -114;
            } else if (ch == 8216) {
                arr[i] = -111;
            } else if (~ch == -8218) {
                arr[i] = -110;
            } else if (~ch == -8221) {
                arr[i] = -109;
            } else if (~ch == -8222) {
                arr[i] = -108;
            } else if (ch == 8226) {
                arr[i] = -107;
            } else if (~ch == -8212) {
                arr[i] = -106;
            } else if (~ch == -8213) {
                arr[i] = -105;
            } else if (ch == 732) {
                arr[i] = -104;
            } else if (~ch == -8483) {
                arr[i] = -103;
            } else if (ch == 353) {
                arr[i] = -102;
            } else if (ch == 8250) {
                arr[i] = -101;
            } else if (~ch == -340) {
                arr[i] = -100;
            } else if (ch == 382) {
                arr[i] = -98;
            } else if (~ch == -377) {
                arr[i] = -97;
            } else {
                // 63 is '?'. It covers every character not matched above, including 128..159,
                // since none of the listed codes falls in that range.
                arr[i] = 63;
            }
        }

        return arr;
    }

    static final void resetFlags(int w) {
        int i = 0;
        // ~i > -101 runs i from 0 to 99, so the first 100 entries of LocationDef2.dirtyFlags are
        // set, and that array needs at least 100 entries.
        for (/**/; ~i > -101; i++) {
            LocationDef2.dirtyFlags[i] = true;
        }
        if (w > -68) {
            resetFlags(-15);
        }

        resetCount2++;
    }
}
