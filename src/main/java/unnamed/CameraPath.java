/*
 * Decodes and drives a time-varying scale for a ColorPalette that a RenderContext creates. The
 * stream constructor reads type flags, a clamped sample table, a level looked up from one of two
 * tables, and a mode byte. It asks the RenderContext for the palette and loads the mode's preset
 * through setModeParams, and setParams can replace that preset later. computeWaveform turns a time
 * value into a waveform level and pushes the resulting scale to the palette, so it relies on
 * output having been created first. The static helpers format calendar fields, clear shared
 * statics and send a fixed set of refresh calls to many caches.
 */
package unnamed;

public class CameraPath
{
    static RegistryEntry ENTRY;
    static int resetCount;
    static int configCount;
    static int waveCount;
    static ArchiveGroup cachedBuffer;
    static float[] identityMatrix;
    static int drawCount;
    static int modelCount;
    static int dateCount;
    static int yearCount;
    static double phase;
    static double m12;
    static int pointIndex;
    static boolean ready;
    static int paramCount;
    protected boolean reverse;
    protected int type;
    /**
     * Peak contribution of the waveform: computeWaveform multiplies it by level and shifts right
     * by 11, so an amplitude of 2048 at a full level of 2048 adds 2048.
     */
    private int amplitude;
    /**
     * Phase added to the waveform position, in steps of the 2048-step cycle; the stream
     * constructor stores a multiple of 256 from 0 to 1792, and the default constructor leaves it
     * at 0.
     */
    private int offset;
    protected ColorPalette output;
    protected boolean hasFlag;
    /**
     * Speed of the waveform: the position advances period * time / 50 steps, so period 2048
     * completes one 2048-step cycle every 50 time units, 4096 every 25 and 8192 every 12.5.
     */
    private int period;
    /**
     * Each entry packs a low byte and a high byte; the stream constructor keeps high below the
     * table length and low no larger than the length minus high.
     */
    protected short[] sampleTable;
    /**
     * Floor of the palette scale: at a level of 0, computeWaveform passes baseLevel / 2048.
     */
    private int baseLevel;
    /**
     * Shape selector for computeWaveform: 1 and 3 read sine tables, 2 is a rising ramp, 4 a
     * square, 5 a triangle, and any other value a constant 2048.
     */
    private int waveform;
    /**
     * Preset index read by setModeParams; the stream constructor takes it from the low five bits
     * of the mode byte.
     */
    protected int mode;

    /**
     * Drops the shared identity matrix and cached buffer; any check other than 4 also clears
     * ready.
     */
    public static void resetStatic(int check)
    {
        CameraPath.identityMatrix = null;
        cachedBuffer = null;

        if (check != 4)
        {
            CameraPath.ready = false;
        }
    }

    /**
     * Returns calendar field 1, which is YEAR in java.util.Calendar. The calendar is read only
     * after ObjectDefinition2.updateTimestamp has been given the timestamp, so that call has to
     * come first. A false reverse also runs resetStatic(-116), which clears ready.
     */
    static final int readYear(boolean reverse, long timestamp)
    {
        ObjectDefinition2.updateTimestamp(6, timestamp);
        ++yearCount;

        if (!reverse)
        {
            resetStatic(-116);
        }

        return AsyncLoader.utcCalendar.get(1);
    }

    /**
     * Builds a dd/mm/yy string. Each part is split into tens and units digits, so a day of 7 is
     * written as 0 then 7. The month gets +1 because calendar field 2 counts from 0, and only the
     * last two digits of the year are kept. A check other than 73 first runs resetStatic(49).
     */
    static final String formatDate(long time, byte check, int extra)
    {
        ++dateCount;
        ObjectDefinition2.updateTimestamp(6, time);

        if (check != 73)
        {
            resetStatic(49);
        }

        int day = AsyncLoader.utcCalendar.get(5);
        int month = 1 + AsyncLoader.utcCalendar.get(2);
        int year = AsyncLoader.utcCalendar.get(1);
        // Integer.toString makes the first operand a String, so every later + joins digits instead
        // of adding them; without it, day / 10 + day % 10 would be summed as numbers.
        return Integer.toString(day / 10) + day % 10 + "/" + month / 10 + month % 10 + "/" + year % 100 / 10 + year % 10;
    }

    /**
     * Sends a fixed sequence of refresh and evict calls, most of them with the argument 5. The
     * first six calls always run. The longer group, which includes
     * InterfaceRenderer.clearAllCaches and CacheSizer.apply, runs only when check is -73 or lower.
     */
    static final void sendConfigUpdates(int check)
    {
        ConfigHolder.timer.refresh(5, -3452);
        ++configCount;
        TextUtil.loader.evict(-13, 5);
        SoundOutput.output.apply(5, 123);
        ResourceManager.definitions.expireCaches(5, 500);
        LevelState.mapData.removeFromCaches(5, -759);
        ItemLoader.loader.applyIndex(250, 5);

        if (check <= -73)
        {
            SceneManager.currentScene.removeEntry(0, 5);
            ModelSlot.cache.putSprite(127, 5);
            VarbitCache.VARBIT_LOADER.update(75, 5);
            AppletToneSynth.handler.apply(5, (byte)108);
            Canvas2.handler.apply(5, (byte) -107);
            InputHandler2.handler.remove(5, (byte)94);
            CanvasRefreshStream.handler.apply(5, true);
            VarbitUpdater.cachedGroup.removeEntry(5, 0);
            ModelBuffer.sharedBuffer.evictResource(5, 34);
            ModelCache2.dropEntry(64, 5);
            ImageCache.handler.apply(-2, 5);
            Circle.cachedOverlay.evict(5, 29);
            NameCodec.handler.apply(5, (byte) -120);
            ModelDecoder2.handler.apply(-127, 5);
            ResourceManager.handler.storeEntry(33, 5);
            NativeLibraryHelper.handler.apply(5, 4);
            RenderKey.handler.apply(-111, 5);
            BitBuffer.apply(false, 5);
            InterfaceRenderer.clearAllCaches(50, (byte) -44);
            CacheSizer.apply(45, 50);
            RangeTester.apply((byte)110, 5);
            BitTester.apply((byte) -20, 5);
            ArraySorter.handler.expireEntries(5, -11819);
            ScriptEntry.linkedCache.expireEntries(5, -11819);
            MapEntity.cacheTable.expireEntries(5, -11819);
            ObjectNode.handler.expireEntries(5, -11819);
            EventQueue.handler.expireEntries(5, -11819);
        }
    }

    /**
     * Builds an instance with mode 0, which setModeParams maps to its default preset: waveform 0,
     * amplitude 2048, period 2048 and baseLevel 0. DefinitionCache.initDefaultSurface is called
     * whenever ResourceGate.sineTable is still null, because computeWaveform reads that table for
     * waveform 3.
     */
    protected CameraPath()
    {
        if (ResourceGate.sineTable == null)
        {
            DefinitionCache.initDefaultSurface((byte) -17);
        }

        this.setModeParams(0);
    }

    /**
     * Reads in this fixed order: a type byte, three unsigned shorts, a half-width byte, 2 *
     * halfWidth + 1 packed table entries, one unsigned short for the level, and a mode byte. Every
     * field is consumed, so the stream has to follow exactly this layout.
     */
    CameraPath(RenderContext audio, ByteBuffer buf, int sampleShift)
    {
        if (ResourceGate.sineTable == null)
        {
            DefinitionCache.initDefaultSurface((byte) -115);
        }

        // Bit 4 (16) sets reverse, bit 3 (8) sets hasFlag, and only bits 0-2 stay in type; a byte
        // of 27 gives reverse and hasFlag both true and type 3.
        this.type = buf.readUnsignedByte();
        this.reverse = (16 & this.type) != 0;
        this.hasFlag = ~(this.type & 8) != -1;
        this.type &= 7;
        // Each coordinate is multiplied by 2 to the power sampleShift; 100 with a shift of 2
        // becomes 400.
        int x = buf.readUnsignedShort() << sampleShift;
        int y = buf.readUnsignedShort() << sampleShift;
        int z = buf.readUnsignedShort() << sampleShift;
        int halfWidth = buf.readUnsignedByte();
        // The table length is always odd: halfWidth 3 gives 7 entries and halfWidth 0 gives one.
        int tableSize = 1 + halfWidth * 2;
        this.sampleTable = new short[tableSize];

        // ~length < ~index is the same test as index < length.
        for (int index = 0; ~this.sampleTable.length < ~index; ++index)
        {
            short packed = (short)buf.readUnsignedShort();
            // packed is a signed short, so raw values of 0x8000 and above sign-extend and >>> 8
            // yields a very large positive int; the clamp below pulls any such value down to
            // tableSize - 1.
            int high = packed >>> 8;

            if (~high <= ~tableSize)
            {
                high = -1 + tableSize;
            }

            int low = 255 & packed;

            // low is capped at the room left after high, so high + low never exceeds tableSize.
            // With tableSize 7 and a raw 0x0905, high 9 clamps to 6 and low 5 clamps to 1.
            if (~low < ~(-high + tableSize))
            {
                low = tableSize + -high;
            }

            this.sampleTable[index] = (short) ClientHelper.bitOr(low, high << 8);
        }

        int decodeScratchSize = ObjectDecoder.spareCount + (halfWidth << Settings2.indexShift);
        // Both branches consume exactly one unsigned short, so the stream stays aligned whichever
        // table is used. With ImageCache3.palette set, the raw value indexes it directly;
        // otherwise it goes through ChatMessageBlock.packHslColor and is masked to 16 bits before
        // it indexes TileRenderer2.tileHeights. This local shadows the baseLevel field and only
        // reaches createOutput.
        int baseLevel = ImageCache3.palette != null ? ImageCache3.palette[buf.readUnsignedShort()] : TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310, buf.readUnsignedShort()) & 65535];
        int modeByte = buf.readUnsignedByte();
        // The shift left by 3 and the mask 1792 (bits 8-10) move bits 5-7 of the mode byte into a
        // phase of 0-1792 in steps of 256, and the low five bits become mode. A mode byte of 229
        // gives offset 1792 and mode 5.
        this.offset = 1792 & modeByte << 3;
        this.mode = modeByte & 31;

        // Mode 31 skips the preset, so period, amplitude, baseLevel and waveform stay at their
        // default zeros until setParams sets them. Every other value from 0 to 30 goes through
        // setModeParams, where modes without their own branch take the default preset.
        if (~this.mode != -32)
        {
            this.setModeParams(0);
        }

        // The decoded local level, not this.baseLevel, becomes the palette's level, with a scale
        // of 1.
        this.createOutput(audio, y, z, x, baseLevel, decodeScratchSize, 1);
    }

    /**
     * Turns time into a level and sets the palette scale to ((amplitude * level >> 11) +
     * baseLevel) / 2048. The ramp, square and triangle shapes stay within 0-2048, and a true flat
     * skips the waveform and uses 2048.
     */
    final void computeWaveform(boolean flat, int time, byte check)
    {
        ++waveCount;
        // check has to keep (61 - check) / 47 nonzero, meaning at most 14 or at least 108; any
        // value in between makes this division throw ArithmeticException.
        int ignored = -46 / ((61 - check) / 47);
        int level;

        if (!flat)
        {
            // Precedence makes this (period * time / 50 + offset) & 2047, a position within one
            // 2048-step cycle. Period 2048, time 25 and offset 256 give 1024 + 256 = 1280. The
            // mask keeps the result in 0-2047 even after period * time overflows int, which with
            // period 8192 happens once time reaches 262144.
            int position = 2047 & this.period * time / 50 + this.offset;
            int shape = this.waveform;

            if (~shape != -2)
            {
                if (~shape != -4)
                {
                    if (shape != 4)
                    {
                        if (shape != 2)
                        {
                            if (shape == 5)
                            {
                                // Triangle: the level rises to 2048 at position 1024 and falls
                                // back, so positions 512 and 1536 both give 1024.
                                level = (position < 1024 ? position : 2048 - position) << 1;
                            }
                            else
                            {
                                level = 2048;
                            }
                        }
                        else
                        {
                            level = position;
                        }
                    }
                    else
                    {
                        // Square: 0 for positions below 1024, 2048 from 1024 upward.
                        level = position >> 10 << 11;
                    }
                }
                else
                {
                    level = ResourceGate.sineTable[position] >> 1;
                }
            }
            else
            {
                // NodeCache.sinTable is read at eight times the position, so it needs at least
                // 16377 entries; the value is divided by 16 and centred on 1024.
                level = 1024 + (NodeCache.sinTable[position << 3] >> 4);
            }
        }
        else
        {
            level = 2048;
        }

        // Every preset in setModeParams has amplitude + baseLevel = 2048, so a level of 2048 gives
        // exactly 1.0 and a level of 0 gives baseLevel / 2048. For mode 16 at level 1024, (256 *
        // 1024 >> 11) + 1792 = 1920, a scale of 0.9375.
        output.setScale((byte)73, ((amplitude * level >> 11) + this.baseLevel) / 2048.0F);
    }

    /**
     * Replaces all four waveform values at once. This also covers mode 31, where the stream
     * constructor sets none of them.
     */
    final void setParams(int baseLevel, byte check, int waveform, int amplitude, int period)
    {
        this.period = period;

        if (check != -27)
        {
            this.setParams(-113, (byte) -62, 106, 65, -59);
        }

        ++paramCount;
        this.baseLevel = baseLevel;
        this.waveform = waveform;
        this.amplitude = amplitude;
    }

    /**
     * Creates the ColorPalette that computeWaveform later rescales; the parameters arrive as y, z,
     * x, but createPalette receives them as x, z, y.
     */
    private final void createOutput(RenderContext audio, int y, int z, int x, int level, int scratchSize, int scale)
    {
        this.output = audio.createPalette(x, z, y, scratchSize, level, (float)scale);
        ++modelCount;
    }

    /**
     * Loads the preset for mode. Each branch sets waveform, period, amplitude and baseLevel
     * together, and amplitude + baseLevel always sums to 2048. Modes 2-5 and 12-13 use full
     * amplitude with waveform 1, 4 or 2. Modes 6-11 and 14-16 raise baseLevel to between 1024 and
     * 1792 over waveform 3 or 1. Every other mode gets waveform 0, a constant level.
     */
    private final void setModeParams(int check)
    {
        if (check != 0)
        {
            this.setModeParams(99);
        }

        int currentMode = this.mode;

        // Neighbouring modes mostly differ only in period: 2 and 3 use 2048 and 4096, while 4 and
        // 5, and 12 and 13, use 2048 and 8192.
        if (currentMode != 2)
        {
            // Each test ~currentMode != -n compares the mode with n - 1, so -4 stands for mode 3
            // and -17 for mode 16.
            if (~currentMode != -4)
            {
                if (~currentMode != -5)
                {
                    if (~currentMode != -6)
                    {
                        if (currentMode != 12)
                        {
                            if (~currentMode != -14)
                            {
                                if (~currentMode != -11)
                                {
                                    if (~currentMode != -12)
                                    {
                                        if (~currentMode != -7)
                                        {
                                            if (currentMode != 7)
                                            {
                                                if (~currentMode != -9)
                                                {
                                                    if (~currentMode != -10)
                                                    {
                                                        if (currentMode != 14)
                                                        {
                                                            if (~currentMode != -16)
                                                            {
                                                                if (~currentMode == -17)
                                                                {
                                                                    this.waveform = 1;
                                                                    this.period = 8192;
                                                                    this.baseLevel = 1792;
                                                                    this.amplitude = 256;
                                                                }
                                                                else
                                                                {
                                                                    this.baseLevel = 0;
                                                                    this.amplitude = 2048;
                                                                    this.waveform = 0;
                                                                    this.period = 2048;
                                                                }
                                                            }
                                                            else
                                                            {
                                                                this.waveform = 1;
                                                                this.amplitude = 512;
                                                                this.baseLevel = 1536;
                                                                this.period = 4096;
                                                            }
                                                        }
                                                        else
                                                        {
                                                            this.waveform = 1;
                                                            this.amplitude = 768;
                                                            this.period = 2048;
                                                            this.baseLevel = 1280;
                                                        }
                                                    }
                                                    else
                                                    {
                                                        this.period = 4096;
                                                        this.baseLevel = 1024;
                                                        this.amplitude = 1024;
                                                        this.waveform = 3;
                                                    }
                                                }
                                                else
                                                {
                                                    this.period = 2048;
                                                    this.baseLevel = 1024;
                                                    this.waveform = 3;
                                                    this.amplitude = 1024;
                                                }
                                            }
                                            else
                                            {
                                                this.waveform = 3;
                                                this.baseLevel = 1280;
                                                this.amplitude = 768;
                                                this.period = 4096;
                                            }
                                        }
                                        else
                                        {
                                            this.baseLevel = 1280;
                                            this.period = 2048;
                                            this.waveform = 3;
                                            this.amplitude = 768;
                                        }
                                    }
                                    else
                                    {
                                        this.period = 4096;
                                        this.waveform = 3;
                                        this.baseLevel = 1536;
                                        this.amplitude = 512;
                                    }
                                }
                                else
                                {
                                    this.amplitude = 512;
                                    this.baseLevel = 1536;
                                    this.period = 2048;
                                    this.waveform = 3;
                                }
                            }
                            else
                            {
                                this.amplitude = 2048;
                                this.waveform = 2;
                                this.baseLevel = 0;
                                this.period = 8192;
                            }
                        }
                        else
                        {
                            this.waveform = 2;
                            this.amplitude = 2048;
                            this.period = 2048;
                            this.baseLevel = 0;
                        }
                    }
                    else
                    {
                        this.period = 8192;
                        this.waveform = 4;
                        this.baseLevel = 0;
                        this.amplitude = 2048;
                    }
                }
                else
                {
                    this.baseLevel = 0;
                    this.waveform = 4;
                    this.amplitude = 2048;
                    this.period = 2048;
                }
            }
            else
            {
                this.period = 4096;
                this.baseLevel = 0;
                this.amplitude = 2048;
                this.waveform = 1;
            }
        }
        else
        {
            this.period = 2048;
            this.amplitude = 2048;
            this.waveform = 1;
            this.baseLevel = 0;
        }

        ++resetCount;
    }

    /**
     * identityMatrix starts as a 4x4 identity, with the ones at indexes 0, 5, 10 and 15, which
     * reads the same in row-major and column-major order.
     */
    static
    {
        identityMatrix = new float[] {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
        CameraPath.ready = false;
    }
}
