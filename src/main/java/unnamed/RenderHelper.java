/*
 * Frame-time helpers: an audio mixer update, a per-tile visibility test cached with a stamp, and a
 * millisecond clock whose results never decrease.
 */
package unnamed;

public class RenderHelper {

    static int readImageCount;
    /** Tested against -1 before the music playback is set up (ObjectDefinition3.renderScene). */
    static int selectedIndex;

    static boolean either(final boolean flag1, final boolean flag2) {
        return flag1 | flag2;
    }

    static final void renderFrame(final int guard) {
        // The level scales the gain in tenths above 0.7; level 3 gives 1.0 times Marker.gain.
        CacheUtil.streamBuffer.xa((0.7F + RenderPasses.state.level.getValue(false) * 0.1F) * Marker.gain);
        renderFrameCount++;

        CacheUtil.streamBuffer.ZA(ModeZeroState.offsetCount, RenderState.scale, Crc32.scale, DefinitionCache.sentinelValue << 2, TextureCube.lastValue << 2, TextEncoder.offset << 2);
        int tmp = -3 % ((guard - -57) / 39);

        CacheUtil.streamBuffer.setConstants(Mixer2.target);
    }

    static int renderFrameCount;

    static int lastFlag = -1;

    static int currentTimeCount;

    static int markTileFlagCount;

    /**
     * Caches visibility in tileFlags as a stamp. ItemContainerLoader.resetCount means visible, its
     * negative means hidden, and any other value is stale and gets recomputed.
     */
    static final boolean markTileFlag(final boolean guard, final int tileY, final int plane, final int tileX) {
        markTileFlagCount++;

        if (Flags.enabled && LegacyMarker.legacyMode) {
            if (Cell.rank < 100) {
                return false;
            } else if (!guard) {
                markTileFlag(true, 77, 66, -67);
            }
            final int flag = TerrainRenderer.tileFlags[plane][tileX][tileY];
            // With both sides complemented, this is flag == -resetCount, the cached hidden mark.
            if (~-ItemContainerLoader.resetCount == ~flag) {
                return false;
            } else if (ItemContainerLoader.resetCount == flag) {
                return true;
            } else if (MapRenderer2.sprites == EntityArray.entries) {
                return false;
            } else {
                // Tile coordinates are shifted by EntryCache.lastValue to get base coordinates.
                // The tile counts as visible only when both checkBounds calls, each given three of
                // the tile's corner heights, return true.
                final int baseX = tileX << EntryCache.lastValue;
                final int baseY = tileY << EntryCache.lastValue;
                if (SmoothScroller.checkBounds(-1 + (baseX + ScheduleQueue.clearCount), baseY + 1, EntityArray.entries[plane].heightAt(tileY + 1, tileX + 1, (byte) -118), EntityArray.entries[plane].heightAt(tileY + 1, tileX, (byte) -118), EntityArray.entries[plane].heightAt(tileY, tileX, (byte) -118),
                    (byte) 89, -1 + baseY - -ScheduleQueue.clearCount, ScheduleQueue.clearCount + baseY - 1, 1 + baseX, 1 + baseX) && SmoothScroller.checkBounds(-1 + (ScheduleQueue.clearCount + baseX), baseY + 1, EntityArray.entries[plane].heightAt(tileY, tileX + 1, (byte) -118),
                    EntityArray.entries[plane].heightAt(tileY + 1, tileX + 1, (byte) -118), EntityArray.entries[plane].heightAt(tileY, tileX, (byte) -118), (byte) 89, 1 + baseY,
                    ScheduleQueue.clearCount + baseY - 1, baseX + 1, -1 + (ScheduleQueue.clearCount + baseX))) {
                    // Counts the tiles found visible.
                    PixelImageProducer.mode++;
                    TerrainRenderer.tileFlags[plane][tileX][tileY] = ItemContainerLoader.resetCount;
                    return true;
                } else {
                    TerrainRenderer.tileFlags[plane][tileX][tileY] = -ItemContainerLoader.resetCount;
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Returns wall-clock time plus an offset that grows whenever the clock steps back. Example: a
     * seed of 5000 and now of 4000 add 1000 to the offset, so the result equals the previous one.
     * It is synchronized so concurrent callers update the seed and the offset one at a time. A
     * true guard returns -72 and leaves the seed unchanged.
     */
    static final synchronized long currentTimeAdjusted(final boolean guard) {
        currentTimeCount++;

        final long now = System.currentTimeMillis();
        // ~a < ~b holds exactly when a > b, so this branch runs when the last stored reading is
        // later than now.
        if (~RippleEffect.seed < ~now) {
            ByteSubtractor.lastTime += -now + RippleEffect.seed;
        }

        if (guard) {
            return -72L;
        } else {
            RippleEffect.seed = now;
            return now + ByteSubtractor.lastTime;
        }
    }
}
