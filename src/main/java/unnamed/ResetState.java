/*
 * Holds a render-pass state limited to 0 to 2 and forced to 0 while the context is locked, plus
 * clearWorldCaches, which tears down the scene, tile and queue data. getDefaultValue with a
 * nonzero index runs that teardown, so setValue(true, ...) and nextState(true) clear the world as
 * a side effect. getSupportLevel reports 3 when locked and otherwise 1, 2 or -45, depending on its
 * int, the overlay value and the byte.
 */
package unnamed;

public class ResetState extends RenderPass {
    static SizeClass sizeClass = new SizeClass(127, 6);
    static int guardValue;
    static int validateCount;
    static int setCount;
    static int availableChecks;
    static int supportCount;
    static int configKey = 13156520;
    static int defaultCount;
    static int readCount;
    static IntPair bufferPool;

    static {
        bufferPool = new IntPair(88, -1);
    }

    // Drops all loaded scene and tile data so a new region can be built.
    static final void clearWorldCaches() {
        if (LinkNode.tileCache != null) {
            // Rows and columns run to retryCount and addCount rather than to the array lengths, so
            // every layer must be at least that large. Each non-null entry releases its links
            // before its slot is cleared.
            for (int layer = 0; layer < LinkNode.tileCache.length; layer++) {
                for (int row = 0; row < LoginScreenBase.retryCount; row++) {
                    for (int col = 0; col < ChatEntry.addCount; col++) {
                        if (LinkNode.tileCache[layer][row][col] != null) {
                            LinkNode.tileCache[layer][row][col].releaseLinks(-124);
                        }

                        LinkNode.tileCache[layer][row][col] = null;
                    }
                }
            }
        }

        LinkNode.tileCache = null;
        ToneCurveFilter.renderers = null;
        if (TileStore.secondaryTiles != null) {
            for (int layer = 0; layer < TileStore.secondaryTiles.length; layer++) {
                for (int row = 0; row < LoginScreenBase.retryCount; row++) {
                    for (int col = 0; col < ChatEntry.addCount; col++) {
                        if (TileStore.secondaryTiles[layer][row][col] != null) {
                            TileStore.secondaryTiles[layer][row][col].releaseLinks(-109);
                        }

                        TileStore.secondaryTiles[layer][row][col] = null;
                    }
                }
            }
        }

        TileStore.secondaryTiles = null;
        MapRenderer2.sprites = null;
        Display.tiles = null;
        EntityArray.entries = null;
        VisibilityGrid.visibility = null;
        IntHashTable.visibilityMap = null;
        TerrainNoiseBlender.pixelCache = null;
        Clock.flags = null;
        Sweep.pending = null;
        WidgetPanel2.clearGameState(9844);
        if (AlphaFormat.actors != null) {
            // Only the first GridFactory.counter actors are cleared, then the counter is reset to
            // 0 so later additions start at the front.
            for (int i = 0; i < GridFactory.counter; i++) {
                AlphaFormat.actors[i] = null;
            }

            GridFactory.counter = 0;
        }

        NodeIterator.pendingTasks = null;
        Renderer3.queues = null;
        PixelFormatCodes.queues = null;
        if (ModelDecoder2.entities != null) {
            for (int i = 0; i < ModelDecoder2.entities.length; i++) {
                ModelDecoder2.entities[i] = null;
            }
            BuildPanel.resetCount = 0;
        }

        if (EntityBase2.entries != null) {
            for (int i = 0; i < EntityBase2.entries.length; i++) {
                EntityBase2.entries[i] = null;
            }

            ImageCache2.calls = 0;
        }

        if (SoundFilter.filters != null) {
            for (int i = 0; i < PcmToneGenerator.resetCount4; i++) {
                SoundFilter.filters[i] = null;
            }

            // regionFlags is zeroed for cycleCount layers only when the filters array exists, in
            // the same block that resets resetCount4.
            for (int i = 0; i < FrameCounters.cycleCount; i++) {
                for (int row = 0; row < LoginScreenBase.retryCount; row++) {
                    for (int col = 0; col < ChatEntry.addCount; col++) {
                        GameSync.regionFlags[i][row][col] = 0L;
                    }
                }
            }

            PcmToneGenerator.resetCount4 = 0;
        }

        CanvasEntity.ensureCapacity(0);
        // The default hit-test queue is made current again and emptied, so the next region starts
        // from it.
        RenderQueue.pending = ModelDefinition2.streamPool;
        RenderQueue.pending.flushAll((byte) 74);
        ByteTileGrid.tiles = null;
        Player.tileColors = null;
        ImageCache.tiles = null;
        // canvasCache is used here and set to null at the end, so these calls must stay ahead of
        // that line. It is given a thread count of 1 and attachThread(0) is called.
        if (RenderContext.workers != null) {
            ReleaseNode.releaseAll();
            SceneHolder2.canvasCache.setThreadCount(1);
            SceneHolder2.canvasCache.attachThread(0);
        }

        if (SceneUpdater.sceneObjects != null) {
            SceneUpdater.sceneObjects = null;
        }

        SceneHolder2.canvasCache = null;
    }

    public static void resetCaches(int i) {
        sizeClass = null;
        if (i > 43)
            bufferPool = null;
    }

    ResetState(int id, RankCompare rank) {
        super(id, rank);
    }

    ResetState(RankCompare rank) {
        super(rank);
    }

    final int nextState(boolean enable) {
        if (enable)
            getDefaultValue(62);
        readCount++;
        return stateValue;
    }

    @Override
    final void validate(byte sig) {
        // The lock check runs before the range check, so a locked context leaves 0, which is in
        // range. Values outside 0 to 2 become getDefaultValue(0), which returns 1 without clearing
        // caches.
        if (context.isLocked(-117))
            stateValue = 0;

        validateCount++;
        if (stateValue < 0 || stateValue > 2)
            stateValue = getDefaultValue(0);

        if (sig >= -35)
            guardValue = 67;

    }

    @Override
    final int getSupportLevel(int i, byte b) {
        supportCount++;
        if (context.isLocked(-101)) {
            return 3;
        } else {
            // ~getValue != -2 means the overlay value is not 1. For example, i = 5, overlay 0 and
            // b = 54 give 2, while the same call with overlay 1, or with i = 0, gives 1.
            if (i != 0 && ~context.overlay.getValue(false) != -2) {
                if (b != 54)
                    return -45;
                return 2;
            }

            return 1;
        }
    }

    @Override
    final void setValue(boolean enable, int value) {
        setCount++;
        stateValue = value;
        if (enable)
            getDefaultValue(28);
    }

    @Override
    final int getDefaultValue(int index) {
        // Any nonzero index runs the full world teardown before returning 1; index 0 only counts
        // and returns 1.
        if (index != 0)
            clearWorldCaches();
        defaultCount++;
        return 1;
    }

    final boolean isBusy(byte b) {
        availableChecks++;
        // The result is true only when b is 63 or more and the context is not locked.
        if (b < 63) {
            return false;
        } else if (context.isLocked(-100)) {
            return false;
        } else {
            return true;
        }
    }
}
