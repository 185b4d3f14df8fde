/*
 * Produces rows of layered gradient noise for a filter, and also holds three static helpers.
 * readSettings decodes the noise parameters. finishSettings then regenerates waveTable from
 * waveIndex, builds the per-layer scales and weights, and trims weak trailing layers. computeRow
 * relies on that order, because synthesize reads amplitudes, harmonicWeights and waveTable.
 * showProgress rebuilds the render target held in CacheUtil.streamBuffer and resets the state that
 * depends on it. updateBounds starts or widens a tracked rectangle. readInstrument parses a
 * flag-driven record from a byte stream into a VertexData.
 */
package unnamed;

public class ToneInstrument extends BaseFilter {
    protected int harmonicCount;
    private short[] amplitudes;
    protected int depth;
    protected int pitch;
    protected boolean smooth;
    protected int volume;
    private byte[] waveTable;
    protected int waveIndex;
    private short[] harmonicWeights;
    static int applyCount;
    static int sampleCount;
    static int stateCount;
    static int renderCount;
    static int mixCount;
    static int parseCount;
    /**
     * Both clearScratch(false) and showProgress can set this to null, so readers may find null
     * here.
     */
    static int[] col_y = new int[1];
    static int initCount;
    static int progressCount;
    static int boundsCount;
    static int reserveCount;

    /**
     * Builds CacheUtil.streamBuffer for value; a value of 0 takes the direct path, which has no
     * failure handling. When text is non-null it is drawn as a label while the target is built.
     * The steps after the if/else reset camera and scene state and then reload the scene.
     */
    static final void showProgress(int stage, String text, boolean flag, int value) {
        InputMasks.resetInputs(-81);
        ToneInstrument.progressCount++;
        TextMetrics metrics;
        // For a non-zero value the label goes to a temporary view built with 0. That view is held
        // in renderer until the finally block disposes of it.
        if (~value != -1) {
            RenderContext renderer = null;
            if (text != null) {
                renderer = ViewNode.buildView(InterfaceEntity.pendingTask, (byte) -82, VertexData.activeTexture, 0, CanvasHolder.canvas, 0);
                renderer.GA(0);
                metrics = ByteArrayLoader.loadBytes(0, -30, CounterHolder.accessCount, Scene.gpu);
                FontRenderer target = renderer.createFont(metrics, IndexedSprite.loadSpriteSheet(StippleFilter.sharedBuffer, CounterHolder.accessCount, 0), true);
                ClientState3.reset(109);
                Texture3D2.drawLabel(renderer, text, true, metrics, target, -16777216);
            }
            try {
                CacheUtil.streamBuffer = ViewNode.buildView(InterfaceEntity.pendingTask, (byte) -113, VertexData.activeTexture, value, CanvasHolder.canvas, RenderPasses.state.modeFlag.getValue(false) * 2);
                if (text != null) {
                    renderer.GA(0);
                    metrics = ByteArrayLoader.loadBytes(0, -5, CounterHolder.accessCount, Scene.gpu);
                    FontRenderer target = renderer.createFont(metrics, IndexedSprite.loadSpriteSheet(StippleFilter.sharedBuffer, CounterHolder.accessCount, 0), true);
                    ClientState3.reset(-50);
                    Texture3D2.drawLabel(renderer, text, true, metrics, target, -16777216);
                }
                // A surface is created and attached only when the new target reports that it needs
                // a rebuild.
                if (CacheUtil.streamBuffer.needsRebuild()) {
                    FriendsList buffer;
                    boolean largeBuffer;
                    try {
                        // Reading the heap size may throw, and a failure counts as a large heap.
                        largeBuffer = HeapInfo.spriteCache.capacity > 256;
                    } catch (Throwable ignored) {
                        largeBuffer = true;
                    }
                    // 140 MiB (146,800,640 bytes) when the heap is over 256 MB,
                    // otherwise 100 MiB.
                    if (largeBuffer)
                        buffer = CacheUtil.streamBuffer.createSurface(140 * 1048576);
                    else
                        buffer = CacheUtil.streamBuffer.createSurface(100 * 1048576);
                    CacheUtil.streamBuffer.setSurface(buffer);
                }
            } catch (Throwable error) {
                // The retry uses the value stored in sceneState, not the value that failed. The
                // setting is passed 0 before the retry, and a retry with value 0 takes the else
                // branch, which has no catch.
                int errorCode = RenderPasses.state.sceneState.getValue(false);
                if (~errorCode == -3) {
                    ValueSource.enabled = true;
                }
                RenderPasses.state.set(75, 0, RenderPasses.state.sceneState);
                // retry with the mode that failed
                showProgress(60, text, flag, errorCode);
                // Returning here skips the steps after the if/else, because the nested call has
                // already run them.
                return;
            } finally {
                // This runs only after the nested retry returns, so the temporary view outlives
                // the retry. Errors during disposal are ignored.
                if (renderer != null) {
                    try {
                        renderer.dispose();
                    } catch (Throwable ignored) {
                    }
                }

            }
        } else {
            CacheUtil.streamBuffer = ViewNode.buildView(InterfaceEntity.pendingTask, (byte) 55, VertexData.activeTexture, 0, CanvasHolder.canvas, RenderPasses.state.modeFlag.getValue(false) * 2);
            if (text != null) {
                CacheUtil.streamBuffer.GA(0);
                metrics = ByteArrayLoader.loadBytes(0, 125, CounterHolder.accessCount, Scene.gpu);
                FontRenderer target = CacheUtil.streamBuffer.createFont(metrics, IndexedSprite.loadSpriteSheet(StippleFilter.sharedBuffer, CounterHolder.accessCount, 0), true);
                ClientState3.reset(-80);
                Texture3D2.drawLabel(CacheUtil.streamBuffer, text, true, metrics, target, -16777216);
            }
        }
        RenderPasses.state.sceneState.setActive(!flag, (byte) 99);
        RenderPasses.state.set(32, value, RenderPasses.state.sceneState);
        ActorInfo.clearTarget(-6194);
        CacheUtil.streamBuffer.setLevel(10000);
        CacheUtil.streamBuffer.setBufferSize(32);
        // camera and pendingCache receive the same object, while pendingState receives a second
        // one from another createState call.
        FontIndex.pendingCache = SceneCamera.camera = CacheUtil.streamBuffer.createState();
        // The location models built through the old toolkit are dropped (the offset is kept).
        EntityDefinitions.loader.setOffset(EntityDefinitions.loader.offset, 29988);
        ScriptBase.pendingState = CacheUtil.streamBuffer.createState();
        ColorBufferIds.clear();
        CacheUtil.streamBuffer.setAntialiasing(RenderPasses.state.featureFlag.getValue(false) == 1);
        if (CacheUtil.streamBuffer.supportsBloom())
            LayoutHelper.setPlayState((byte) -58, ~RenderPasses.state.playFlag.getValue(false) == -2);
        // Stage 54 or less drops the shared col_y array.
        if (stage <= 54) {
            ToneInstrument.col_y = null;
        }
        // The shifts divide the grid width and the x offset by 8.
        SceneLoader2.loadScene(CacheUtil.streamBuffer, 18521, EntityNode.gridWidth >> 3, ModelBuffer.offsetX >> 3);
        ProgressBar.reset(-127);
        SettingsHolder.dirty = true;
        AlphaFormat.cachedBuffer = null;
        LinkIterator.enabled = false;
        ResourceStore.processUpdate(-4);
    }

    /**
     * Drops col_y only when bl is false.
     */
    public static void clearScratch(boolean bl) {
        if (!bl) {
            ToneInstrument.col_y = null;
        }
    }

    /**
     * Tracks a rectangle across calls, driven by StateMachine.stateCount. State 0 ignores the
     * call. State 1 starts the rectangle from the arguments and moves to state 2. State 2 widens
     * it: lastClickY and ProgressTracker.value keep minimums, and upperBound and sweepCount keep
     * maximums. Any other state calls showProgress unless check is 112. Example: in state 2 with
     * lastClickY 50 and minA 30, lastClickY becomes 30.
     */
    static final void updateBounds(int minA, byte check, int maxA, int maxB, int minB) {
        ToneInstrument.boundsCount++;
        int state = StateMachine.stateCount;
        if (~state != -1) {
            if (state != 1) {
                if (~state == -3) {
                    if (InputHandler.lastClickY > minA) {
                        InputHandler.lastClickY = minA;
                    }
                    if (ProgressTracker.value > minB) {
                        ProgressTracker.value = minB;
                    }
                    if (WaitState.upperBound < maxA) {
                        WaitState.upperBound = maxA;
                    }
                    if (~ModelCache.sweepCount > ~maxB) {
                        ModelCache.sweepCount = maxB;
                    }
                } else if (check != 112) {
                    showProgress(-57, null, false, 91);
                }

            } else {
                WaitState.upperBound = maxA;
                StateMachine.stateCount = 2;
                ProgressTracker.value = minB;
                InputHandler.lastClickY = minA;
                ModelCache.sweepCount = maxB;
            }
        }
    }

    /**
     * The leading flag byte decides which groups follow, and the groups are read in the fixed
     * order below. The flags and the model's fields must therefore match how the record was
     * written. Every value read goes into a new VertexData bound to model.
     */
    static final VertexData readInstrument(ByteBuffer stream, RawModel model, int base) {
        ToneInstrument.parseCount++;
        VertexData data = new VertexData(model);
        int mask = stream.readUnsignedByte();
        int hasFirst = (mask & 1) != 0 ? 1 : 0;
        int hasSecond = ~(mask & 2) != -1 ? 1 : 0;
        int hasV = ~(mask & 4) != -1 ? 1 : 0;
        // Unlike the other flags, bit 8 is compared with base rather than zero. With base 0 it
        // counts as set when the bit is 1; with base 8, when the bit is 0.
        int hasU = (mask & 8) != base ? 1 : 0;
        if (hasFirst != 0) {
            data.faceVerticesA[0] = stream.readShort();
            data.faceVerticesC[0] = stream.readShort();
            // The second and third pairs are read only when the model has the matching field set
            // to something other than -1.
            if (model.vertexA != -1 || model.vertexB != -1) {
                data.faceVerticesA[1] = stream.readShort();
                data.faceVerticesC[1] = stream.readShort();
            }

            if (~model.faceA != 0 || model.faceB != -1) {
                data.faceVerticesA[2] = stream.readShort();
                data.faceVerticesC[2] = stream.readShort();
            }
        }

        int packed;
        if (hasSecond != 0) {
            data.faceVerticesB[0] = stream.readShort();
            data.faceTextures[0] = stream.readShort();
            if (model.tileA != -1 || model.tileB != -1) {
                data.faceVerticesB[1] = stream.readShort();
                data.faceTextures[1] = stream.readShort();
            }
        }

        if (hasV != 0) {
            packed = stream.readUnsignedShort();
            // The short holds four 4-bit indices, with the lowest nibble in slots[0]. slots[2]
            // keeps bits 8 to 11, since the lower bits of its mask are shifted out. An index of 15
            // means no value; any other index reads one unsigned short. For example, 0xFF21 gives
            // indices 1, 2, 15, 15 and reads two values, into texCoordsV[1] and texCoordsV[2].
            int[] slots = new int[4];
            slots[0] = ItemSlot.bitwiseAnd(packed, 15);
            slots[3] = ItemSlot.bitwiseAnd(15, packed >> 12);
            slots[1] = ItemSlot.bitwiseAnd(15, packed >> 4);
            slots[2] = ItemSlot.bitwiseAnd(packed, 3921) >> 8;
            for (int slot = 0; ~slot > -5; ++slot) {
                if (~slots[slot] != -16) {
                    data.texCoordsV[slots[slot]] = (short) stream.readUnsignedShort();
                }
            }
        }

        if (hasU != 0) {
            packed = stream.readUnsignedByte();
            // This uses the same scheme, but with one byte holding two 4-bit indices for
            // texCoordsU.
            int[] slots = new int[]{ItemSlot.bitwiseAnd(packed, 15), ItemSlot.bitwiseAnd(packed >> 4, 15)};
            for (int i = 0; ~i > -3; ++i) {
                if (~slots[i] != -16) {
                    data.texCoordsU[slots[i]] = (short) stream.readUnsignedShort();
                }
            }
        }

        return data;
    }

    /**
     * Defaults are four layers and pitch 1638, about 0.4 on the 4096 scale, which sets how fast
     * layer weights fall. volume and depth are 4, setting how many cells x and y wrap over at the
     * first layer. The 512-byte table is replaced by finishSettings.
     */
    public ToneInstrument() {
        super(0, true);
        this.smooth = true;
        this.pitch = 1638;
        this.harmonicCount = 4;
        this.depth = 4;
        this.volume = 4;
        this.waveTable = new byte[512];
        this.waveIndex = 0;
    }

    @Override
    final int[] computeRow(int offset, int row) {
        ToneInstrument.renderCount++;
        int[] output = monoRowCache.getPixels(27356, row);
        // An offset of 107 or less discards amplitudes, and only finishSettings rebuilds them.
        if (offset <= 107) {
            amplitudes = null;
        }
        // Noise is synthesized only when monoRowCache reports that the row changed; otherwise the
        // cached row is returned as it is.
        if (monoRowCache.changed) {
            synthesize(row, output, -88);
        }
        return output;
    }

    @Override
    final void readSettings(boolean bl, ByteBuffer stream, int opcode) {
        ToneInstrument.stateCount++;
        // With bl true this call sets amplitudes to null, because 17 is at most 107.
        if (bl)
            computeRow(17, -97);
        // Opcode 0 sets smooth only for a byte of exactly 1. Opcode 3 sets volume and depth
        // together, while opcodes 5 and 6 set them one at a time.
        switch (opcode) {
            case 0:
                smooth = ~stream.readUnsignedByte() == -2;
                break;
            case 1:
                harmonicCount = stream.readUnsignedByte();
                break;
            case 2:
                pitch = stream.readInt();
                // A negative pitch means explicit weights follow, one int per layer truncated to
                // short. harmonicCount must already hold the layer count, so opcode 1 has to come
                // first. buildTables keeps these weights only if the count still matches.
                if (pitch < 0) {
                    harmonicWeights = new short[harmonicCount];
                    for (int i = 0; ~harmonicCount < ~i; ++i) {
                        harmonicWeights[i] = (short) stream.readInt();
                    }
                }
                break;
            case 3:
                volume = depth = stream.readUnsignedByte();
                break;
            case 4:
                waveIndex = stream.readUnsignedByte();
                break;
            case 5:
                volume = stream.readUnsignedByte();
                break;
            case 6:
                depth = stream.readUnsignedByte();
            default:
                break;
        }
    }

    @Override
    final void finishSettings(int level) {
        ToneInstrument.applyCount++;
        waveTable = Texture3D2.generateNoise(waveIndex, true);
        // For level 7, buildTables receives -1, so it generates weights exactly when pitch is at
        // least 1.
        buildTables(level - 8);
        int i = -1 + harmonicCount;
        // Only for level 7, trailing layers whose weight lies between -8 and 8 are dropped by
        // lowering harmonicCount. Layer 0 is always kept, and the arrays keep their length.
        // Example: weights 4096, 1638, 655, 5 leave three layers.
        if (level == 7) {
            while (~i <= -2) {
                short weight = harmonicWeights[i];
                if (weight > 8 || ~weight > 7)
                    break;
                --harmonicCount;
                --i;
            }
        }
    }

    /**
     * Fills output with noise for one row, doing nothing unless seed is -32 or less. y is depth
     * times MathTables.sineTable[position]. Each layer scales x and y by amplitudes[h] (1, 2, 4,
     * and so on) and wraps cells at volume and depth times that scale so the pattern tiles. It
     * then adds interpolate's value times the layer weight over 4096.
     */
    final void synthesize(int position, int[] output, int seed) {
        if (seed <= -32) {
            ToneInstrument.mixCount++;
            int modulation = depth * MathTables.sineTable[position];
            // A single layer is always drawn, whatever its weight. In smooth mode the signed value
            // is halved and centred on 2048, so noise 1000 at weight 4096 gives 2548.
            if (harmonicCount == 1) {
                short weight = harmonicWeights[0];
                int amplitude = amplitudes[0] << 12;
                int modFactor = modulation * amplitude >> 12;
                int phaseIncrement = depth * amplitude >> 12;
                int invSamples = volume * amplitude >> 12;
                // The row's cell is y >> 12, with fraction y & 4095. The next cell wraps to 0 once
                // it reaches the vertical period, and both cells take their row hashes from
                // waveTable.
                int sampleIndex = modFactor >> 12;
                int nextSample = sampleIndex + 1;
                int sampleOffset = modFactor & 4095;
                if (phaseIncrement <= nextSample)
                    nextSample = 0;
                int sample1 = 255 & waveTable[sampleIndex & 255];
                int multiplier = Renderbuffer.lookupTable[sampleOffset];
                int sample2 = 255 & waveTable[nextSample & 255];
                int index;
                int value;
                if (smooth) {
                    for (index = 0; index < ViewSettings.count; ++index) {
                        value = -(interpolate(invSamples, sample1, -28740, amplitude * (volume * DefinitionDecoder.cachedIndices[index]) >> 12, sampleOffset, multiplier, sample2) * weight >> 12 >> 1);
                        output[index] = 2048 - value;
                    }
                } else {
                    for (index = 0; ~index > ~ViewSettings.count; ++index) {
                        output[index] = interpolate(invSamples, sample1, -28740, amplitude * (DefinitionDecoder.cachedIndices[index] * volume) >> 12, sampleOffset, multiplier, sample2) * weight >> 12;
                    }
                }
            } else {
                int amplitude;
                int modFactor;
                int phaseIncrement;
                int sampleIndex;
                int nextSample;
                int sampleOffset;
                int sample1;
                int multiplier;
                int sample2;
                int factor;
                short firstWeight = harmonicWeights[0];
                // Layers with a weight between -8 and 8 are skipped. The first layer, when used,
                // overwrites output, and later layers add to it.
                if (~firstWeight < -9 || ~firstWeight > 7) {
                    amplitude = amplitudes[0] << 12;
                    modFactor = amplitude * volume >> 12;
                    phaseIncrement = amplitude * modulation >> 12;
                    sampleIndex = depth * amplitude >> 12;
                    nextSample = phaseIncrement >> 12;
                    sampleOffset = nextSample + 1;
                    if (sampleIndex <= sampleOffset)
                        sampleOffset = 0;
                    sample1 = phaseIncrement & 4095;
                    multiplier = 255 & waveTable[0xFF & nextSample];
                    sample2 = Renderbuffer.lookupTable[sample1];
                    factor = 255 & waveTable[0xFF & sampleOffset];
                    for (int index = 0; ViewSettings.count > index; ++index) {
                        output[index] = interpolate(modFactor, multiplier, -28740, volume * DefinitionDecoder.cachedIndices[index] * amplitude >> 12, sample1, sample2, factor) * firstWeight >> 12;
                    }
                }
                for (int harmonic = 1; harmonic < harmonicCount; ++harmonic) {
                    int weight = harmonicWeights[harmonic];
                    if (~weight < -9 || ~weight > 7) {
                        amplitude = amplitudes[harmonic] << 12;
                        modFactor = amplitude * volume >> 12;
                        phaseIncrement = amplitude * depth >> 12;
                        sampleIndex = amplitude * modulation >> 12;
                        nextSample = sampleIndex >> 12;
                        sampleOffset = nextSample - -1;
                        sample1 = sampleIndex & 4095;
                        if (~phaseIncrement >= ~sampleOffset) {
                            sampleOffset = 0;
                        }
                        sample2 = 255 & waveTable[0xFF & sampleOffset];
                        factor = Renderbuffer.lookupTable[sample1];
                        multiplier = 255 & waveTable[0xFF & nextSample];
                        // In smooth mode the last layer also halves the running sum and centres it
                        // on 2048; this recentring happens only inside that layer's loop.
                        if (smooth && -1 + harmonicCount == harmonic) {
                            for (int index = 0; ~index > ~ViewSettings.count; ++index) {
                                output[index] = 2048 + (output[index] + (interpolate(modFactor, multiplier, -28740, DefinitionDecoder.cachedIndices[index] * volume * amplitude >> 12, sample1, factor, sample2) * weight >> 12) >> 1);
                            }
                        } else {
                            for (int index = 0; ~index > ~ViewSettings.count; ++index) {
                                int value = interpolate(modFactor, multiplier, -28740, amplitude * (DefinitionDecoder.cachedIndices[index] * volume) >> 12, sample1, factor, sample2);
                                output[index] += value * weight >> 12;
                            }
                        }
                    }
                }
            }
        }

    }

    // gradient noise: blends the gradients of the four surrounding lattice corners
    private final int interpolate(int period, int rowHash, int check, int x, int fractionY, int fadeY, int nextRowHash) {
        ToneInstrument.sampleCount++;
        // x is fixed point with 4096 per cell. The right cell wraps to 0 at period, and both cell
        // indices are masked to 0..255 before a row hash is added to index waveTable.
        int cell = x >> 12;
        int nextCell = cell + 1;
        int fractionX = x & 4095;
        if (~period >= ~nextCell) {
            nextCell = 0;
        }

        cell &= 255;
        int fractionXm = fractionX - 4096;
        nextCell &= 255;
        int fractionYm = fractionY - 4096;
        int fadeX = Renderbuffer.lookupTable[fractionX];
        // Every call in this file passes -28740, so this branch is not taken from here.
        if (check != -28740) {
            synthesize(-110, null, -123);
        }

        // Each corner takes two bits of waveTable as one of four diagonal gradients and dots it
        // with the offset from that corner: 0 gives x + y, 1 gives y - x, 2 gives x - y, and 3
        // gives -x - y. Example: fractionX 1024, fractionY 2048 and gradient 0 give dot00 = 3072.
        int gradient = 3 & this.waveTable[rowHash + cell];
        int dot00;
        if (~gradient >= -2) {
            if (gradient == 0) {
                dot00 = fractionX + fractionY;
            } else {
                dot00 = -fractionX + fractionY;
            }
        } else if (~gradient == -3) {
            dot00 = fractionX - fractionY;
        } else {
            dot00 = -fractionY - fractionX;
        }

        int gradient10 = this.waveTable[rowHash + nextCell] & 3;
        int dot10;
        if (gradient10 > 1) {
            if (~gradient10 == -3) {
                dot10 = fractionXm - fractionY;
            } else {
                dot10 = -fractionY - fractionXm;
            }
        } else if (gradient10 == 0) {
            dot10 = fractionXm + fractionY;
        } else {
            dot10 = -fractionXm + fractionY;
        }

        int gradient01 = this.waveTable[nextRowHash + cell] & 3;
        // top blends the two first-row corners by fadeX. The return blends the second row the same
        // way and then mixes the two rows by fadeY, with each product shifted down by 12.
        int top = ((dot10 - dot00) * fadeX >> 12) + dot00;
        int dot01;
        if (~gradient01 < -2) {
            if (~gradient01 == -3) {
                dot01 = -fractionYm + fractionX;
            } else {
                dot01 = -fractionX - fractionYm;
            }
        } else if (gradient01 == 0) {
            dot01 = fractionYm + fractionX;
        } else {
            dot01 = fractionYm - fractionX;
        }

        int gradient11 = this.waveTable[nextRowHash + nextCell] & 3;
        int dot11;
        if (gradient11 > 1) {
            if (~gradient11 == -3) {
                dot11 = -fractionYm + fractionXm;
            } else {
                dot11 = -fractionXm - fractionYm;
            }
        } else if (gradient11 == 0) {
            dot11 = fractionYm + fractionXm;
        } else {
            dot11 = -fractionXm + fractionYm;
        }
        return (fadeY * (dot01 - -(fadeX * (dot11 - dot01) >> 12) - top) >> 12) + top;
    }

    private final void buildTables(int level) {
        // When level > ~pitch, weights are generated as 4096 * (pitch / 4096)^i, so pitch 1638
        // gives 4096, 1638 and 655 for the first three layers. Otherwise only the scales are
        // rebuilt, keeping the stream weights, provided their count matches harmonicCount. If it
        // does not match, both arrays stay as they were.
        if (level > ~this.pitch) {
            this.amplitudes = new short[this.harmonicCount];
            this.harmonicWeights = new short[this.harmonicCount];
            for (int i = 0; i < this.harmonicCount; ++i) {
                this.harmonicWeights[i] = (short) ((int) (4096.0D * Math.pow((double) ((float) this.pitch / 4096.0F), (double) i)));
                // The coordinate scale doubles per layer: 1, 2, 4, 8.
                this.amplitudes[i] = (short) ((int) Math.pow(2.0D, (double) i));
            }
        } else if (this.harmonicWeights != null && this.harmonicCount == this.harmonicWeights.length) {
            this.amplitudes = new short[this.harmonicCount];
            for (int i = 0; i < this.harmonicCount; ++i) {
                this.amplitudes[i] = (short) ((int) Math.pow(2.0D, (double) i));
            }
        }
        ToneInstrument.initCount++;
    }
}
