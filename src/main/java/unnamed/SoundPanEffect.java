/*
 * Converts each pixel of a three-channel input row from 12-bit values into hue, saturation and
 * lightness, shifts those by offsets read from the settings stream, and converts them back into a
 * three-channel output row. computeBlock runs the per-pixel loop. computeEnvelope writes
 * envelopePhase (hue), panLevel (saturation) and amplitude (lightness) into fields, the loop adds
 * sweepOffset, sweepStep and sweepRate and bounds the results, and computePanLevels turns them
 * back into leftLevel, rightLevel and centerLevel. The class also holds static helpers that reset
 * or initialise client-wide state.
 */
package unnamed;

public class SoundPanEffect extends BaseFilter {

    /**
     * Rows are computed only when colorRowCache reports a miss; on a hit the cached rows are
     * returned unchanged. The three per-pixel steps pass their results through instance fields, so
     * one instance cannot run two blocks at once.
     */
    @Override
    final int[][] computeBlock(int blockIndex, boolean b) {
        ++renderCalls;
        if (!b) {
            this.computeEnvelope(-66, (byte) -55, 10, 84);
        }

        int[][] output = this.colorRowCache.getImageSlot(blockIndex, 3168);
        if (this.colorRowCache.missed)
        {
            // Input rows 0, 1 and 2 go to computeEnvelope as its first, fourth and third
            // arguments, and output rows 0, 1 and 2 take leftLevel, rightLevel and centerLevel, so
            // the channel order survives the round trip.
            int[][] input = this.getColorInput(-80, 0, blockIndex);
            int[] inputA = input[0];
            int[] inputC = input[1];
            int[] inputB = input[2];
            int[] outLeft = output[0];
            int[] outRight = output[1];
            int[] outCenter = output[2];

            for (int index = 0; ~index > ~ViewSettings.count; ++index)
            {
                // Example with zero offsets: input (4096, 2048, 0) gives envelopePhase 341,
                // panLevel 4096 and amplitude 2048, and computePanLevels turns these back into
                // (4096, 2046, 0). The loss of 2 comes from the integer division by 6.
                this.computeEnvelope(inputA[index], (byte) -2, inputB[index], inputC[index]);
                // Offsets are added after the per-pixel conversion and before bounding. A
                // sweepRate of 2048 (settings byte 50) raises every amplitude by half the scale
                // before the clamp at 4096.
                this.amplitude += this.sweepRate;
                this.panLevel += sweepStep;
                this.envelopePhase += sweepOffset;

                // The phase wraps into 0..4095, so 4096 becomes 0. amplitude and panLevel are
                // clamped to 0..4096.
                while (this.envelopePhase < 0)
                {
                    this.envelopePhase += 4096;
                }

                while (~this.envelopePhase < -4096)
                {
                    this.envelopePhase -= 4096;
                }

                if (this.panLevel < 0)
                {
                    this.panLevel = 0;
                }

                // ~amplitude > -1 means amplitude < 0, and ~amplitude < -4097 below means
                // amplitude > 4096.
                if (~this.amplitude > -1)
                {
                    this.amplitude = 0;
                }

                if (this.panLevel > 4096)
                {
                    this.panLevel = 4096;
                }

                if (~this.amplitude < -4097)
                {
                    this.amplitude = 4096;
                }

                // computePanLevels acts only for mode 2; with any other mode the three level
                // fields would keep their values from the previous pixel.
                this.computePanLevels(this.envelopePhase, 2, this.panLevel, this.amplitude);
                outLeft[index] = this.leftLevel;
                outRight[index] = this.rightLevel;
                outCenter[index] = this.centerLevel;
            }
        }

        return output;
    }

    /**
     * Option 0 reads a raw 32-bit int into sweepOffset, option 1 (~selected != -2 tests for 1)
     * reads a byte percentage into sweepStep, and option 2 reads one into sweepRate. Other options
     * change only the counter. Percentages become the 4096 scale, so 25 gives (25 << 12) / 100 =
     * 1024.
     */
    @Override
    final void readSettings(boolean b, ByteBuffer stream, int option) {
        int selected = option;
        if (selected != 0) {
            if (~selected != -2) {
                if (selected == 2) {
                    this.sweepRate = (stream.readUnsignedByte() << 12) / 100;
                }
            } else {
                this.sweepStep = (stream.readUnsignedByte() << 12) / 100;
            }
        } else {
            this.sweepOffset = stream.readInt();
        }

        ++settingsCount;
        if (b)
        {
            this.leftLevel = -61;
        }

    }

    /**
     * Turns phase (0..4095), pan and amp back into three levels on the 4096 scale. span is the
     * largest level and low the smallest (2*amp - span). phase*6 picks one of six sectors from its
     * top bits, and the fractional part moves one level between low and span, rising as high or
     * falling as mid. Example: amp 2048, pan 4096 and phase 1024 give span 4096, low 0, sector 1
     * with fraction 2048, so mid is 2048 and the levels are left 2048, right 4096, center 0.
     */
    private final void computePanLevels(int phase, int mode, int pan, int amp) {
        ++panCalls;
        if (mode == 2) {
            // At or below half scale span is amp*(1+pan); above it span is amp+pan-amp*pan, all in
            // 4096 fixed point. For inputs within 0..4096, span therefore never exceeds 4096.
            int span = amp > 2048 ? -(amp * pan >> 12) + amp + pan : (pan + 4096) * amp >> 12;
            if (span > 0) {
                int scaled = phase * 6;
                int low = -span + amp + amp;
                // step is (span-low)/span on the 4096 scale, so span*step>>12 recovers span-low up
                // to rounding. The division is safe because span > 0 here.
                int step = (span - low << 12) / span;
                int sector = scaled >> 12;
                int adjust = (-(sector << 12) + scaled) * (span * step >> 12) >> 12;
                int high = low - -adjust;
                int mid = -adjust + span;

                // A phase of 4096 would give sector 6, which matches no branch. computeBlock wraps
                // the phase to 0..4095 first, so sectors run 0..5.
                int sectorIndex = sector;
                if (~sectorIndex == -1) {
                    this.leftLevel = span;
                    this.rightLevel = high;
                    this.centerLevel = low;
                } else if (~sectorIndex == -2) {
                    this.leftLevel = mid;
                    this.centerLevel = low;
                    this.rightLevel = span;
                } else if (sectorIndex == 2) {
                    this.centerLevel = high;
                    this.rightLevel = span;
                    this.leftLevel = low;
                } else if (~sectorIndex == -4) {
                    this.centerLevel = span;
                    this.leftLevel = low;
                    this.rightLevel = mid;
                } else if (sectorIndex == 4) {
                    this.leftLevel = high;
                    this.centerLevel = span;
                    this.rightLevel = low;
                } else if (~sectorIndex == -6) {
                    this.leftLevel = span;
                    this.centerLevel = mid;
                    this.rightLevel = low;
                }
            } else {
                // With amp and pan clamped by computeBlock, span is 0 only when amp is 0, so all
                // three levels become amp.
                this.centerLevel = amp;
                this.rightLevel = amp;
                this.leftLevel = amp;
            }
        }

    }

    /**
     * Always sets amplitude to the mean of the largest and smallest input; only mode -2 also sets
     * envelopePhase and panLevel. Going by the code, minValue ends up as the larger of valueA and
     * valueC, maxValue as the largest of all three and secondMax as the smallest, so range is
     * largest minus smallest.
     */
    private final void computeEnvelope(int valueA, byte mode, int valueB, int valueC) {
        ++computeCalls;
        int minValue = ~valueC > ~valueA ? valueA : valueC;
        int secondMin = valueA >= valueC ? valueC : valueA;
        int maxValue = valueB > minValue ? valueB : minValue;
        int secondMax = ~valueB <= ~secondMin ? secondMin : valueB;
        this.amplitude = (maxValue + secondMax) / 2;
        int range = maxValue + -secondMax;
        if (mode == -2) {
            int termA;
            int termB;
            int termC;
            if (~range < -1) {
                // termA, termB and termC measure how far valueA, valueC and valueB sit below the
                // maximum, scaled so that range equals 4096.
                termA = (maxValue + -valueA << 12) / range;
                termB = (-valueC + maxValue << 12) / range;
                termC = (-valueB + maxValue << 12) / range;
                if (maxValue == valueA) {
                    // The branch chosen depends on which value is largest and which is smallest.
                    // The sum lies in 0..24576, six sectors of 4096, and dividing by 6 maps it to
                    // 0..4096.
                    this.envelopePhase = ~valueC != ~secondMax ? 4096 + -termB : 20480 + termC;
                } else if (maxValue == valueC) {
                    this.envelopePhase = secondMax == valueB ? 4096 - -termA : -termC + 12288;
                } else {
                    this.envelopePhase = ~secondMax != ~valueA ? -termA + 20480 : termB + 12288;
                }

                this.envelopePhase /= 6;
            } else {
                this.envelopePhase = 0;
            }

            // panLevel is range divided by 2*amplitude at or below half scale, or by
            // 8192-2*amplitude above it. Amplitude 0 or 4096 would divide by zero, so those cases
            // yield 0. Example: range 4096 with amplitude 2048 gives 4096.
            if (this.amplitude > 0 && ~this.amplitude > -4097) {
                this.panLevel = (range << 12) / (this.amplitude > 2048 ? 8192 - 2 * this.amplitude : 2 * this.amplitude);
            } else {
                this.panLevel = 0;
            }
        }

    }

    public SoundPanEffect() {
        super(1, false);
        this.sweepRate = 0;
    }

    /**
     * Puts client-wide static state back to empty values; keep false also sets gameState to -85.
     */
    static final void resetGameState(boolean keep) {
        ++resetCalls;
        GLTexture.pending = null;
        SpriteQueue.queueIndex = -1;
        if (!keep) {
            gameState = -85;
        }

        LinkedCache.DEFAULT_WINDOW = 0;
        TerrainNoiseBlender.seedBase = 0;
        BitFlagBase.flagB = 0;
        SceneEntity4.buffer = null;
        PixelImageProducer.resetState(-47);
        MapRegion.resetTimer = 0;
        ModelLoader5.delayTicks = 0;
        MapOffsetY.offset = 0;
        RegionLoader.lastState = 0;

        for (int i = 0; i < HintIcons.icons.length; ++i) {
            HintIcons.icons[i] = null;
        }

        SceneClearer.clearSceneData(-113);

        // Exactly 2048 player slots are cleared, so PlayerTable.players must hold at least that
        // many entries.
        for (int i = 0; i < 2048; ++i) {
            PlayerTable.players[i] = null;
        }

        ButtonState.count = 0;
        Flags.entries.clear(false);
        IntValue.value = 0;
        StreamLoader.buffer.clear(false);
        MapRenderer2.resetState((byte) 125);
        Display.displayMode = 0;
        ShaderCompiler.cache.resetAll((byte) -114);
        ShowFlag.label = null;
        ResourceCache.storage = null;
        Scroller.target = null;
        SpriteBatcher.currentState = null;
        RawModel.data = null;
        ItemContainerLoader.lastSweepTime = 0L;
    }

    static int resetCalls;

    /**
     * levelTable and pool are set to null whatever b is.
     */
    public static void releaseStatics(byte b) {
        if (b < 92) {
            levelTable = null;
        }

        levelTable = null;
        pool = null;
    }

    static int computeCalls;

    static short[] levelTable = {2, 22, 52, 30, 53, 9, 51, 15};

    static IntPair pool = new IntPair(68, -1);

    static boolean enabled = false;

    static int gameState = 0;

    /**
     * Sets up per-session tables: a fresh node list, a 1024-slot sprite array, and a sprite cache
     * one longer than StateHolder.maskValues at index SystemInfo.bufferSize. It then hands archive
     * to ConnectionPair and ViewCache, in that order.
     */
    static final void initGame(ArchiveGroup archive, int readCount) {
        ++frameCount;
        BitBuffer.readCount = readCount;
        SceneryObject.poolIndex = 0;
        SceneTile.currentFrame = new LinkedNodeList();
        EntityUpdater.sprites = new Projectile[1024];
        ConfigDefinition.cachedSprites = new SpellCaster[1 + StateHolder.maskValues[SystemInfo.bufferSize]];
        SceneRenderer3.poolWriteIndex = 0;
        NodeList.flag = 0;
        ConnectionPair.setActive(true, archive);
        ViewCache.load(false, archive);
    }

    static int frameCount;

    /**
     * Hue: computeEnvelope's value plus sweepOffset, wrapped by computeBlock into 0..4095 before
     * use.
     */
    private int envelopePhase;
    private int sweepStep = 0;
    /**
     * Amplitude offset, set by settings option 2.
     */
    private int sweepRate;
    /**
     * centerLevel, rightLevel and leftLevel are outputs of computePanLevels, copied to output rows
     * 2, 1 and 0.
     */
    private int centerLevel;
    private int rightLevel;
    private int leftLevel;
    /**
     * Mean of the largest and smallest input, clamped to 0..4096 in computeBlock after sweepRate
     * is added.
     */
    private int amplitude;
    /**
     * Hue offset, read as a raw int by option 0 and not percent-scaled like the other two offsets.
     */
    private int sweepOffset = 0;
    /**
     * Saturation on the 4096 scale, clamped to 0..4096 in computeBlock after sweepStep is added.
     */
    private int panLevel;

    static int settingsCount;

    static int renderCalls;

    static int panCalls;

}
