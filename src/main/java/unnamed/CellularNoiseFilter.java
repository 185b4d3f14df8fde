/*
 * Generates cellular noise one row at a time. readSettings stores parameters from opcodes.
 * finishSettings then builds a noise byte table from the seed and a table of feature-point
 * offsets. computeRow takes each column's sample position and finds the feature point of every
 * cell around it. It measures distances with a selectable metric and writes one of the four
 * nearest, or a difference of two, into the cached row. The class also holds static helpers that
 * place a widget inside an area, end a targeting selection, nudge a shared float toward plus or
 * minus 24 and test a readiness state.
 */
package unnamed;

import java.util.Random;

public class CellularNoiseFilter extends BaseFilter {
    /**
     * Holds 256 pairs of x and y offsets in units of 1/4096 of a cell. computeRow picks a pair at
     * an even index derived from noiseBytes.
     */
    private short[] gradientTable;
    /**
     * Only indices 0 to 255 are ever read, because every index into this array is masked with 255.
     */
    private byte[] noiseBytes;
    /**
     * Upper bound passed to MapCache.randomInt when gradientTable is built. A value of zero or
     * below leaves every offset at 0.
     */
    private int amplitude;
    /**
     * Selects the metric in computeRow: 1 squared Euclidean, 2 Manhattan, 3 larger axis distance,
     * 4 squared sum of axis square roots, 5 square root of Euclidean, and anything else Euclidean.
     */
    private int distanceMode;
    private int outputMode;
    private int seed;
    /**
     * Scales the row coordinate, and is also the y cell index at which the lookup is shifted back
     * by itself.
     */
    private int wrapLimit;
    /**
     * Scales the column coordinate, and is also the x cell index at which the lookup is shifted
     * back by itself.
     */
    private int offsetScale;
    static int renderCount;
    static int lastValue;
    static IntPair filterKernel = new IntPair(19, 3);
    static int fadeCount;
    static int initCount;
    static int configCount;
    static int pendingIndex = -1;
    static int paintCount;
    static short tempShort;
    static int positionCount;
    static int readyCheckCount;
    static int seedCount;
    static int lastIndex = -1;
    static CacheTable cacheBuffer = new CacheTable(50);
    static SceneHolder sceneHolder;

    static final void positionWidget(ItemTable item, int availableHeight, int availableWidth, int check) {
        if (check != -8525) {
            releaseResources(22);
        }

        positionCount++;
        // Each axis is placed by mode. 0 is offset from the near edge. 1 is centred plus offset. 2
        // is offset from the far edge. 3 is the offset as a fraction where 16384 is the full size.
        // 4 is centred plus that fraction. Any other value is the far edge minus that fraction.
        if (item.horizontalMode != 0) {
            if (item.horizontalMode != 1) {
                if (item.horizontalMode == 2) {
                    item.x = -item.width + (-item.xOffset + availableWidth);
                } else if (~item.horizontalMode != -4) {
                    if (~item.horizontalMode == -5) {
                        item.x = (availableWidth - item.width) / 2 + (availableWidth * item.xOffset >> 14);
                    } else {
                        item.x = -item.width + availableWidth - (availableWidth * item.xOffset >> 14);
                    }
                } else {
                    // Example: availableWidth 512 and xOffset 8192 give 512 * 8192 >> 14 = 256,
                    // which is half the width.
                    item.x = availableWidth * item.xOffset >> 14;
                }
            } else {
                item.x = (-item.width + availableWidth) / 2 + item.xOffset;
            }
        } else {
            item.x = item.xOffset;
        }
        // The vertical modes use the same numbering as the horizontal ones; ~mode == -1 means mode
        // 0 and ~mode == -4 means mode 3.
        if (~item.verticalMode == -1) {
            item.y = item.yOffset;
        } else if (item.verticalMode == 1) {
            item.y = (availableHeight - item.height) / 2 + item.yOffset;
        } else if (item.verticalMode != 2) {
            if (~item.verticalMode == -4) {
                item.y = item.yOffset * availableHeight >> 14;
            } else if (item.verticalMode == 4) {
                item.y = (-item.height + availableHeight) / 2 + (availableHeight * item.yOffset >> 14);
            } else {
                item.y = -(availableHeight * item.yOffset >> 14) + availableHeight - item.height;
            }
        } else {
            item.y = -item.height + (availableHeight + -item.yOffset);
        }
        // Clamps the item into the area. The far-edge clamp is an else of the zero check. So an
        // item larger than the area can end up negative: height 100 in 50 at y 5 gives y -50.
        if (TextureTile.loaded && (client.getFlagHolder(item).state != 0 || item.clipFlag == 0)) {
            if (item.y < 0) {
                item.y = 0;
            } else if (availableHeight < item.y + item.height) {
                item.y = -item.height + availableHeight;
            }
            if (~item.x > -1) {
                item.x = 0;
            } else if (item.x + item.width > availableWidth) {
                item.x = -item.width + availableWidth;
            }
        }
    }

    private int sqr(int u) {
        return u * u;
    }

    /**
     * Returns monoRowCache's row and recomputes it only when the cache reports a change.
     * Coordinates are fixed point with 4096 per cell. Example: rowValues 1024 with wrapLimit 5
     * gives y = 5120 + 2048 = 7168, so adjY is 1 and cell rows 0 to 2 are searched.
     */
    @Override
    final int[] computeRow(int salt, int row) {
        renderCount++;
        int[] distances = monoRowCache.getPixels(27356, row);
        if (salt <= 107) {
            positionWidget(null, -42, 121, -79);
        }
        if (monoRowCache.changed) {
            int y = (MathTables.rowValues[row] * this.wrapLimit) + 2048;
            int adjY = y >> 12;
            int endY = adjY + 1;
            // Each column restarts its four running minima at Integer.MAX_VALUE. These minima live
            // in static fields of other classes, so every column and every call overwrites them.
            for (int i = 0; i < ViewSettings.count; i++) {
                ThreadRunner.runCount = Integer.MAX_VALUE;
                CacheLoader.evictCount = Integer.MAX_VALUE;
                TextureCube.scratch = Integer.MAX_VALUE;
                Animable.lastY = Integer.MAX_VALUE;
                int x = (DefinitionDecoder.cachedIndices[i] * this.offsetScale) + 2048;
                int adjX = x >> 12;
                int endX = adjX + 1;
                // Visits the 3 x 3 cells from one below to one above the sample's cell on each
                // axis; ~a >= ~b reads as a <= b.
                for (int sampleY = -1 + adjY; ~sampleY >= ~endY; sampleY++) {
                    // A y cell index at or past wrapLimit is shifted back by wrapLimit. The row's
                    // noise byte is then added to the column index, so each cell gets its own
                    // feature point.
                    int ySeed = 255 & this.noiseBytes[(wrapLimit <= sampleY ? -wrapLimit + sampleY : sampleY) & 255];
                    for (int sampleX = -1 + adjX; ~endX <= ~sampleX; sampleX++) {
                        int rIndex = this.noiseBytes[255 & ((~this.offsetScale >= ~sampleX ? -offsetScale + sampleX : sampleX) + ySeed)];
                        // r0 is even, so gradientTable[r0] and gradientTable[r0 + 1] are one
                        // point's x and y offset.
                        int r0 = 2 * (255 & rIndex);
                        // Both values are the sample minus the feature point: x - (sampleX << 12)
                        // - offset.
                        int ndx = -(sampleX << 12) - (this.gradientTable[r0++] - x);
                        int ndy = -(sampleY << 12) - (this.gradientTable[r0] - y);
                        int sample;
                        switch (this.distanceMode) {
                            case 1:
                                // Example: ndx 2048 and ndy 0 give 2048 * 2048 >> 12 = 1024, the
                                // fixed-point square of half a cell.
                                sample = sqr(ndx) + sqr(ndy) >> 12;
                                break;
                            case 2:
                                sample = (ndx >= 0 ? ndx : -ndx) + (~ndy > -1 ? -ndy : ndy);
                                break;
                            case 4:
                                int t0 = (int) (4096.0 * Math.sqrt(((~ndx > -1 ? -ndx : ndx) / 4096.0F)));
                                int t1 = (int) (4096.0 * Math.sqrt((ndy >= 0 ? ndy : -ndy) / 4096.0F));
                                sample = sqr(t0 + t1) >> 12;
                                break;
                            case 5:
                                // 1.6777216E7 is 4096 squared, so the division turns the squared
                                // fixed-point length into cells before the roots are taken.
                                sample = (int) (Math.sqrt(Math.sqrt((sqr(ndy) + sqr(ndx)) / 1.6777216E7F)) * 4096.0);
                                break;
                            case 3:
                                int absX = ndx >= 0 ? ndx : -ndx;
                                int absY = ~ndy <= -1 ? ndy : -ndy;
                                // Since absX <= absY picks absY, the larger axis distance is kept.
                                sample = ~absX >= ~absY ? absY : absX;
                                break;
                            default:
                                // Example: ndx 2048 and ndy 0 give sqrt(0.25) * 4096 = 2048.
                                sample = (int) (Math.sqrt((sqr(ndy) + sqr(ndx)) / 1.6777216E7F) * 4096.0);
                        }
                        // keep the four smallest distances in ascending order
                        if (sample < Animable.lastY) {
                            // A new smallest value pushes the old first three down one slot and
                            // drops the old fourth.
                            ThreadRunner.runCount = CacheLoader.evictCount;
                            CacheLoader.evictCount = TextureCube.scratch;
                            TextureCube.scratch = Animable.lastY;
                            Animable.lastY = sample;
                        } else if (~sample <= ~TextureCube.scratch) {
                            // Here the sample is at least the second smallest, so it can only
                            // become the third or the fourth.
                            if (sample >= CacheLoader.evictCount) {
                                if (~sample > ~ThreadRunner.runCount) {
                                    ThreadRunner.runCount = sample;
                                }
                            } else {
                                ThreadRunner.runCount = CacheLoader.evictCount;
                                CacheLoader.evictCount = sample;
                            }
                        } else {
                            // A sample between the first and the second becomes the second. A
                            // sample equal to the smallest also lands here, unless the second
                            // equals it too.
                            ThreadRunner.runCount = CacheLoader.evictCount;
                            CacheLoader.evictCount = TextureCube.scratch;
                            TextureCube.scratch = sample;
                        }
                    }
                }
                // Mode 2 is second-nearest minus nearest. Any mode above 4 leaves the row entry as
                // it came from monoRowCache.
                switch (this.outputMode) {
                    case 0:
                        // Modes 0, 1, 3 and 4 write the first, second, third and fourth smallest
                        // distance.
                        distances[i] = Animable.lastY;
                        break;
                    case 1:
                        distances[i] = TextureCube.scratch;
                        break;
                    case 2:
                        distances[i] = TextureCube.scratch + -Animable.lastY;
                        break;
                    case 3:
                        distances[i] = CacheLoader.evictCount;
                        break;
                    case 4:
                        distances[i] = ThreadRunner.runCount;
                }
            }
        }
        return distances;
    }

    /**
     * Acts only while targeting is set. It looks up the entry from key ^ 0x4b17 and the current
     * activeIndex, and posts that entry's action, if it has one, with the entry as source. It then
     * ends targeting and redraws the entry.
     */
    static final void clearSelection(int key) {
        paintCount++;
        if (NodeList3.targeting) {
            ItemTable item = PathNode.findLocEntry(key ^ 0x4b17, ThreadRunner.activeIndex, MovementBlock.lastValue);
            if (item != null) {
                if (item.action != null) {
                    ActionEvent2 event = new ActionEvent2();
                    event.callback = item.action;
                    event.source = item;
                    EventQueue.post(event);
                }
            }
            if (key != -19316) {
                positionWidget(null, 60, -116, -94);
            }
            // The reset runs even when no entry was found. It has to come after findLocEntry,
            // which reads the old activeIndex.
            ResourceCache4.noIndex = -1;
            NodeList3.targeting = false;
            ThreadRunner.activeIndex = -1;
            if (item != null) {
                WidgetRenderer2.redraw(-1, item);
            }
        }
    }

    /**
     * Drops the static cache, scene holder and kernel references; sceneHolder ends up null
     * whatever i is.
     */
    public static void releaseResources(int i) {
        cacheBuffer = null;
        if (i != -22994) {
            sceneHolder = null;
        }
        sceneHolder = null;
        filterKernel = null;
    }

    /**
     * Does nothing while visibleFlag is set. Otherwise it moves sharedFloat halfway toward -24 and
     * sets visibleFlag and pendingFlag. Example: 0 becomes -12, and -12 becomes -18.
     */
    static final void beginFade(byte fade) {
        fadeCount++;
        if (!PathNode.visibleFlag) {
            int quotient = -80 / ((fade - -18) / 46);
            RenderStateBase.sharedFloat = RenderStateBase.sharedFloat + (-RenderStateBase.sharedFloat + -24.0F) / 2.0F;
            PathNode.visibleFlag = true;
            MathTables.pendingFlag = true;
        }
    }

    /** beginFade's other way: moves sharedFloat halfway toward 24. */
    static final void turnRight() {
        // Example: 0 becomes 12, and a later call made with visibleFlag clear turns 12 into 18.
        if (!PathNode.visibleFlag) {
            RenderStateBase.sharedFloat = RenderStateBase.sharedFloat + (24.0F - RenderStateBase.sharedFloat) / 2.0F;
            PathNode.visibleFlag = true;
            MathTables.pendingFlag = true;
        }
    }

    /**
     * Returns true only when Config.currentState is 3 and both TerrainSprite.fetchCount and
     * ServerState.phase are 0. clear nulls cacheBuffer only on that true path.
     */
    static final boolean isReady(boolean clear) {
        readyCheckCount++;
        if (~Config.currentState != -4) {
            return false;
        }
        if (TerrainSprite.fetchCount != 0 || ~ServerState.phase != -1) {
            return false;
        }
        if (clear) {
            cacheBuffer = null;
        }
        return true;
    }

    /**
     * Applies one setting per call. Opcode 0 sets both axis scales from one byte, 1 the seed, 2
     * amplitude as an unsigned short, 3 output mode, 4 distance mode, and 5 and 6 the x or y scale
     * alone. Other opcodes change nothing, and so does any call with skip set. ~opcode == -n means
     * opcode n - 1.
     */
    @Override
    final void readSettings(boolean skip, ByteBuffer b, int op) {
        if (!skip) {
            configCount++;

            int opcode = op;
            if (~opcode == -1) {
                this.offsetScale = this.wrapLimit = b.readUnsignedByte();
            } else if (~opcode == -2) {
                this.seed = b.readUnsignedByte();
            } else if (opcode == 2) {
                this.amplitude = b.readUnsignedShort();
            } else if (~opcode == -4) {
                this.outputMode = b.readUnsignedByte();
            } else if (opcode == 4) {
                this.distanceMode = b.readUnsignedByte();
            } else if (~opcode == -6) {
                this.offsetScale = b.readUnsignedByte();
            } else if (~opcode == -7) {
                this.wrapLimit = b.readUnsignedByte();
            }
        }
    }

    /**
     * Defaults are scale 5 on both axes, squared Euclidean distance, second-nearest minus nearest
     * output, seed 0 and amplitude 2048. finishSettings replaces both tables.
     */
    public CellularNoiseFilter() {
        super(0, true);
        this.amplitude = 2048;
        this.gradientTable = new short[512];
        this.outputMode = 2;
        this.distanceMode = 1;
        this.offsetScale = 5;
        this.noiseBytes = new byte[512];
        this.seed = 0;
        this.wrapLimit = 5;
    }

    /**
     * Rebuilds both tables from the seed and amplitude already read, so it belongs after
     * readSettings. Any revision other than 7 sets wrapLimit to 6, replacing what opcode 0 or 6
     * stored.
     */
    @Override
    final void finishSettings(int revision) {
        this.noiseBytes = Texture3D2.generateNoise(this.seed, true);
        if (revision != 7) {
            this.wrapLimit = 6;
        }
        initCount++;
        buildGradientTable((byte) 120);
    }

    /**
     * Seeding java.util.Random with seed makes the table the same for equal seed and amplitude. A
     * fresh table is allocated on each call. With amplitude at or below 0, every feature point
     * sits on its cell's corner.
     */
    private final void buildGradientTable(byte step) {
        seedCount++;
        Random random = new Random(this.seed);
        if (step < 97) {
            positionWidget(null, 73, -116, 76);
        }
        this.gradientTable = new short[512];
        if (this.amplitude > 0) {
            for (int index = 0; index < 512; index++) {
                this.gradientTable[index] = (short) MapCache.randomInt(-5208, this.amplitude, random);
            }
        }
    }
}
