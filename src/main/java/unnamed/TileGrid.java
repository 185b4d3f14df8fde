/*
 * Keeps a byte grid over a terrain chunk, one cell per 2^tileBits terrain units plus a one-cell
 * border, and a grid of Anchor tiles over 128-cell blocks of it. drawSprite, drawAlphaSprite and
 * isOpaqueAt clip a PixelBuffer2 region to the grid's interior and hand it to a blit or scan
 * routine; the two draw methods then call markDirty to flag the Anchor tiles under the written
 * area. initTiles must run before drawMasked, which renders the tiles whose cells fall under a
 * boolean mask. drawCircle is a separate static routine that fills raster rows for an elliptical
 * ring.
 */
package unnamed;

import jaclib.memory.Stream;

import render.BufferHandle;

public class TileGrid {
    static int counterA;
    static int counterB;
    static int counterC;
    static int counterD;
    static int generation = 1;
    static SceneUtils registry = new SceneUtils();
    static int[][] cells;
    static int counterF;
    static int counterG;
    static Filter renderState;
    static int counterH;
    /**
     * Log2 of source tiles per Anchor tile, set in the constructor.
     */
    private int shift;
    private LoadContext config;
    /**
     * cols counts Anchor tiles along source.rows and rows along source.columns; together they size
     * tiles as [cols][rows].
     */
    private int cols;
    /**
     * Number of grid rows including the border; pitch is the row length.
     */
    private int stride;
    private Anchor[][] tiles;
    protected byte[] pixels;
    private TerrainChunk source;
    private int rows;
    protected int pitch;

    public static void clearCaches(boolean bool) {
        renderState = null;
        if (bool)
            registry = null;
    }

    /**
     * Fills raster rows for an elliptical ring centred on column centerX and row y0: centerY acts
     * as the horizontal radius and z0 as the vertical one, diameter is the ring thickness, ring
     * spans get color and the hole gets character.
     */
    static final void drawCircle(int centerX, int centerY, int c, int z0, int color, int y0, int character, int diameter) {
        counterF++;
        int y2 = 0;
        int z1 = z0;
        int z2 = 0;
        // z3 and z4 are the inner ellipse's radii, e.g. centerY 10, z0 6 and diameter 2 give 8 and
        // 4.
        int z3 = -diameter + centerY;
        int z4 = z0 - diameter;
        int z5 = centerY * centerY;
        int squareZ0 = z0 * z0;
        if (c != -21595)
            clearCaches((true));
        int z7 = z3 * z3;
        int squareZ4 = z4 * z4;
        int z0SquaredTimesTwo = squareZ0 << 1;
        int z5SquaredTimesTwo = z5 << 1;
        int z4SquaredTimesTwo = squareZ4 << 1;
        int z3SquaredTimesTwo = z7 << 1;
        int z0TimesTwo = z0 << 1;
        int z4TimesTwo = z4 << 1;
        // _1vValue/_2vValue and their step terms are integer midpoint error terms for the outer
        // ellipse, _3vValue/_4vValue for the inner one; each row step widens the half-widths y2
        // and z2 while the error is negative, keeping everything in integer arithmetic.
        int _1vValue = (1 - z0TimesTwo) * z5 - -z0SquaredTimesTwo;
        int _2vValue = squareZ0 - (-1 + z0TimesTwo) * z5SquaredTimesTwo;
        int _3vValue = z4SquaredTimesTwo + z7 * (-z4TimesTwo + 1);
        int _4vValue = -((-1 + z4TimesTwo) * z3SquaredTimesTwo) + squareZ4;
        int _5vValue = z5 << 2;
        int _6vValue = squareZ0 << 2;
        int _7vValue = z7 << 2;
        int _8vValue = squareZ4 << 2;
        int factorA = 3 * z0SquaredTimesTwo;
        int factorB = z5SquaredTimesTwo * (-3 + z0TimesTwo);
        int factorC = 3 * z4SquaredTimesTwo;
        int factorD = (z4TimesTwo - 3) * z3SquaredTimesTwo;
        int _9vValue = _6vValue;
        int _10vValue = (z0 - 1) * _5vValue;
        int _11vValue = _8vValue;
        int _12vValue = _7vValue * (z4 - 1);
        // The centre row is drawn first, only when inside minY..limit, as three spans: outerLeft
        // to innerLeft and innerRight to outerRight in color, innerLeft to innerRight in
        // character.
        if (RasterTop.minY <= y0 && ~y0 >= ~RasterBottom.limit) {
            int[] fs = RasterRows.lookupTable[y0];
            int outerLeft = Interpolator.interpolate(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, 929798380, -centerY + centerX);
            int outerRight = Interpolator.interpolate(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, c ^ 0xc8943349, centerX - -centerY);
            int innerLeft = Interpolator.interpolate(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, 929798380, centerX - z3);
            int innerRight = Interpolator.interpolate(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, 929798380, centerX + z3);
            SceneEntity2.fillArray(innerLeft, color, outerLeft, fs, 0);
            SceneEntity2.fillArray(innerRight, character, innerLeft, fs, 0);
            SceneEntity2.fillArray(outerRight, color, innerRight, fs, 0);
        }
        // z1 counts down from z0, so rows are drawn from the edge inward, each mirrored at y0 - z1
        // and y0 + z1.
        while (~z1 < -1) {
            // ~z4 <= ~z1 means z4 >= z1, tested before z1 is decremented; with z0 6 and z4 4,
            // offsets 5 and 4 get one solid span and offsets 3 down to 0 get the ring.
            int currentDelta = ~z4 <= ~z1 ? 1 : 0;
            if (currentDelta != 0) {
                if (~_3vValue > -1) {
                    for (; ~_3vValue > -1; ) {
                        _4vValue += _11vValue;
                        _3vValue += factorC;
                        _11vValue += _8vValue;
                        factorC += _8vValue;
                        z2++;
                    }
                }
                if (~_4vValue > -1) {
                    _3vValue += factorC;
                    _4vValue += _11vValue;
                    factorC += _8vValue;
                    z2++;
                    _11vValue += _8vValue;
                }
                _3vValue += -_12vValue;
                _4vValue += -factorD;
                _12vValue -= _7vValue;
                factorD -= _7vValue;
            }
            if (_1vValue < 0) {
                while (~_1vValue > -1) {
                    _1vValue += factorA;
                    _2vValue += _9vValue;
                    y2++;
                    factorA += _6vValue;
                    _9vValue += _6vValue;
                }
            }
            if (_2vValue < 0) {
                _2vValue += _9vValue;
                _1vValue += factorA;
                factorA += _6vValue;
                _9vValue += _6vValue;
                y2++;
            }
            _2vValue += -factorB;
            _1vValue += -_10vValue;
            _10vValue -= _5vValue;
            factorB -= _5vValue;
            z1--;
            int yOffset1 = -z1 + y0;
            int yOffset2 = y0 + z1;
            // The pair is skipped only when both rows lie off-raster; each row is then checked on
            // its own.
            if (yOffset2 >= RasterTop.minY && ~yOffset1 >= ~RasterBottom.limit) {
                int outerRight = Interpolator.interpolate(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, c ^ 0xc8943349, centerX + y2);
                int outerLeft = Interpolator.interpolate(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, 929798380, centerX - y2);
                if (currentDelta != 0) {
                    int innerRight = Interpolator.interpolate(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, c + 929819975, centerX + z2);
                    int innerLeft = Interpolator.interpolate(PlayerEntity.frameCount, NativeVisibilityBuffer.threshold, c + 929819975, centerX - z2);
                    if (RasterTop.minY <= yOffset1) {
                        int[] fs = RasterRows.lookupTable[yOffset1];
                        SceneEntity2.fillArray(innerLeft, color, outerLeft, fs, 0);
                        SceneEntity2.fillArray(innerRight, character, innerLeft, fs, 0);
                        SceneEntity2.fillArray(outerRight, color, innerRight, fs, 0);
                    }
                    if (~RasterBottom.limit <= ~yOffset2) {
                        int[] fs = RasterRows.lookupTable[yOffset2];
                        SceneEntity2.fillArray(innerLeft, color, outerLeft, fs, 0);
                        SceneEntity2.fillArray(innerRight, character, innerLeft, fs, 0);
                        SceneEntity2.fillArray(outerRight, color, innerRight, fs, 0);
                    }
                } else {
                    // Above the inner ellipse a row is one color span from outerLeft to
                    // outerRight.
                    if (~yOffset1 <= ~RasterTop.minY)
                        SceneEntity2.fillArray(outerRight, color, outerLeft, RasterRows.lookupTable[yOffset1], 0);
                    if (yOffset2 <= RasterBottom.limit)
                        SceneEntity2.fillArray(outerRight, color, outerLeft, RasterRows.lookupTable[yOffset2], 0);
                }
            }
        }
    }

    TileGrid(LoadContext engine, TerrainChunk source) {
        this.source = source;
        this.config = engine;
        // E.g. 64 source rows of tileSize 512 at tileBits 9 give pitch 64 + 2 = 66, the extra two
        // cells being the border that the clipping methods never write.
        pitch = 2 + (this.source.rows * this.source.tileSize >> this.config.tileBits);
        stride = 2 - -(this.source.tileSize * this.source.columns >> this.config.tileBits);
        pixels = new byte[pitch * stride];
        // E.g. tileBits 9 and tileShift 9 give shift 7, so 256 source rows make 2 Anchor columns.
        shift = this.config.tileBits + 7 - ((Rasterizer2) this.source).tileShift;
        cols = this.source.rows >> shift;
        rows = this.source.columns >> shift;
    }

    private final void markDirty(int i, int y, int flag, int x, int width) {
        // Only flag 0 marks anything; drawSprite always passes 0, drawAlphaSprite passes its srcY.
        if (flag == 0) {
            counterA++;
            if (tiles != null) {
                // The -1 undoes the border offset before dividing by 128, e.g. x = 1 with width
                // 128 covers tile column 0 only, while width 129 reaches column 1.
                int x0 = x - 1 >> 7;
                int x1 = -1 + width + (-1 + x) >> 7;
                int y0 = -1 + y >> 7;
                int y1 = -1 + (i - 1) + y >> 7;
                for (int j = x0; j <= x1; j++) {
                    Anchor[] tileRow = tiles[j];
                    for (int k = y0; ~y1 <= ~k; k++) {
                        if (tileRow[k] != null)
                            tileRow[k].dirty = true;
                    }
                }
            }
        }
    }

    /**
     * mask is a (2 * radius + 1)-square window indexed [x - centerY + radius][y - color + radius],
     * so centerY and color are its centre column and row in source-tile units; tiles must already
     * exist from initTiles.
     */
    final void drawMasked(boolean[][] mask, int radius, int color, int centerY, boolean inverted, int mipLevel) {
        counterD++;
        config.setLightingState(126, false);
        if (mipLevel != -1)
            drawSprite(null, -45, -2, -18);
        config.setDepthWrite(-113, false);
        config.setAlphaTest((byte) 61, 1);
        config.setBlendMode((byte) -12, 1);
        config.setMode(mipLevel ^ 0xfffffffc, false, -2, false);
        // E.g. tileScale 4 gives f = 1/512.
        float f = 1.0F / (config.tileScale * 128);
        // With inverted set, a tile is drawn whole as soon as any of its cells is under a true
        // mask entry, and break l4 stops the scan so each tile draws at most once.
        if (inverted) {
            for (int tileZ = 0; ~rows < ~tileZ; tileZ++) {
                int yStart = tileZ << shift;
                int yEnd = tileZ - -1 << shift;
                for (int tileX = 0; cols > tileX; tileX++) {
                    if (tiles[tileX][tileZ] != null) {
                        int xStart = tileX << shift;
                        int xEnd = tileX - -1 << shift;
                        l4:
                        for (int x = xStart; xEnd > x; x++) {
                            // Both comparisons keep x - centerY within -radius..radius; cells
                            // outside the window are never masked in.
                            if (~(x - centerY) <= ~-radius && ~radius <= ~(-centerY + x)) {
                                for (int y = yStart; ~yEnd < ~y; y++) {
                                    if (-radius <= -color + y && -color + y <= radius) {
                                        if (mask[radius + (-centerY + x)][y - color - -radius]) {
                                            AffineMatrix transform = config.acquireTransform(7);
                                            transform.scale(1.0F, (byte) -112, f, f);
                                            transform.blendPixel(-tileX, -tileZ, 0);
                                            config.bindTarget(-21029, SocketOutputBuffer.sharedBuffer);
                                            tiles[tileX][tileZ].draw(mipLevel);
                                            break l4;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Otherwise only masked cells contribute: their index lists from source.tileIndex go
            // into an index buffer locked with tileFlags * 3, and applyRecords gets count / 3,
            // e.g. 12 indices give 4.
            for (int tileZ = 0; ~rows < ~tileZ; tileZ++) {
                int rowStart = tileZ << shift;
                int rowEnd = 1 + tileZ << shift;
                for (int tileX = 0; cols > tileX; tileX++) {
                    Anchor tile = tiles[tileX][tileZ];
                    if (tile != null) {
                        IndexedStore p = config.lockIndices(mipLevel + 1,
                                tile.tileFlags * 3);
                        BufferHandle _vbo = p.getRecords(true, (byte) 83);
                        if (_vbo != null) {
                            Stream _stream = config.openStream(true, _vbo);
                            int count = 0;
                            int colStart = tileX << shift;
                            int colEnd = tileX - -1 << shift;
                            for (int y = rowStart; ~rowEnd < ~y; y++) {
                                if (~(y + -color) <= ~-radius && ~radius <= ~(y - color)) {
                                    // source.rows is the row length of tileIndex; sourceIndex
                                    // advances for every x, masked or not, so it stays on cell (x,
                                    // y).
                                    int sourceIndex = colStart + source.rows * y;
                                    for (int x = colStart; ~colEnd < ~x; x++) {
                                        if (~-radius >= ~(x + -centerY) && ~(x - centerY) >= ~radius) {
                                            if (mask[radius + (x + -centerY)][y - (color - radius)]) {
                                                short[] indices = source.tileIndex[sourceIndex];
                                                if (indices != null) {
                                                    if (!Stream.a()) {
                                                        // Stream.a() selects which of the two write calls
                                                        // receives each index, masked to its unsigned 16-bit
                                                        // value.
                                                        for (int n = 0; ~indices.length < ~n; n++) {
                                                            _stream.c(indices[n] & 0xffff);
                                                            count++;
                                                        }
                                                    } else {
                                                        for (int n = 0; n < indices.length; n++) {
                                                            _stream.b(indices[n] & 0xffff);
                                                            count++;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        sourceIndex++;
                                    }
                                }
                            }
                            // The stream is closed before the draw check; nothing draws when count
                            // is 0 (~count < -1 means count > 0).
                            _stream.a_4();
                            if (p.contains(-3308) && ~count < -1) {
                                AffineMatrix transform = config.acquireTransform(7);
                                transform.scale(1.0F, (byte) -112, f, f);
                                transform.blendPixel(-tileX, -tileZ, 0);
                                config.bindTarget(-21029, SocketOutputBuffer.sharedBuffer);
                                tile.applyRecords(103, p, count / 3);
                            }
                        }
                    }
                }
            }
        }
        config.endPass((byte) -12);
    }

    final void drawSprite(TextUtil dst, int z, int srcX, int srcY) {
        counterG++;
        if (z >= -47)
            drawAlphaSprite(null, 91, -19, 127);
        PixelBuffer2 src = (PixelBuffer2) dst;
        // The destination cell is shifted by src.originY and src.width plus 1 for the border;
        // offsets index pixels as row * pitch + column.
        int sourceZ = srcY + (src.originY + 1);
        int sourceX = srcX + (1 + src.width);
        int dstOffset = sourceX + sourceZ * pitch;
        int srcOffset = 0;
        int regionHeight = src.offsetX;
        int regionWidth = src.rowStride;
        int dstSkip = -regionWidth + pitch;
        int srcSkip = 0;
        // Rows above row 1 are clipped, e.g. sourceZ -2 skips 3 source rows and starts at row 1.
        if (sourceZ <= 0) {
            int clip = -sourceZ + 1;
            srcOffset += regionWidth * clip;
            sourceZ = 1;
            regionHeight -= clip;
            dstOffset += pitch * clip;
        }
        // The bottom clip leaves height stride - 1 - sourceZ, so the last written row is stride -
        // 2.
        if (~stride >= ~(regionHeight + sourceZ))
            regionHeight -= regionHeight + sourceZ + (1 + -stride);
        if (sourceX <= 0) {
            int clip = 1 + -sourceX;
            dstOffset += clip;
            dstSkip += clip;
            sourceX = 1;
            regionWidth -= clip;
            srcSkip += clip;
            srcOffset += clip;
        }
        // Right clip, e.g. pitch 66, sourceX 60 and width 10 give clip 5 and columns 60..64.
        if (~pitch >= ~(regionWidth + sourceX)) {
            int clip = 1 + (regionWidth + (sourceX - pitch));
            srcSkip += clip;
            regionWidth -= clip;
            dstSkip += clip;
        }
        // ~x < -1 means x > 0; a fully clipped region writes nothing and marks nothing dirty.
        if (~regionWidth < -1 && ~regionHeight < -1) {
            AudioMixer3.mixSamples(dstSkip, srcOffset, pixels, regionHeight, dstOffset, 3, src.pixels, regionWidth, srcSkip);
            markDirty(regionHeight, sourceZ, 0, sourceX, regionWidth);
        }
    }

    /**
     * Clips like drawSprite but scans only the grid's own pixels, returning false when nothing
     * remains.
     */
    final boolean isOpaqueAt(int height, TextUtil z, int srcX, byte srcY) {
        counterC++;
        PixelBuffer2 src = (PixelBuffer2) z;
        int dstZ = srcX + (src.originY - -1);
        int dstX = height + (src.width - -1);
        int dstOffset = dstZ * pitch + dstX;
        int regionHeight = src.offsetX;
        if (srcY >= -95)
            clearCaches(false);
        int regionWidth = src.rowStride;
        int dstSkip = pitch - regionWidth;
        if (~dstZ >= -1) {
            int clip = 1 + -dstZ;
            regionHeight -= clip;
            dstOffset += clip * pitch;
            dstZ = 1;
        }
        if (stride <= dstZ + regionHeight)
            regionHeight -= 1 + regionHeight + (dstZ - stride);
        if (~dstX >= -1) {
            int clip = -dstX + 1;
            dstSkip += clip;
            dstX = 1;
            regionWidth -= clip;
            dstOffset += clip;
        }
        if (~(dstX - -regionWidth) <= ~pitch) {
            int clip = -pitch + (1 + regionWidth + dstX);
            regionWidth -= clip;
            dstSkip += clip;
        }
        if (~regionWidth < -1 && ~regionHeight < -1) {
            int blockSize = 8;
            // The row step adds 7 extra pitches, so scanBlock advances 8 rows at a time with
            // blocks of 8.
            return ChatMessageBlock.scanBlock(regionHeight, dstOffset, blockSize, dstSkip + pitch * (-1 + blockSize), pixels, regionWidth, -1941613085);
        }
        return false;
    }

    /**
     * The alpha argument is the row offset here, and srcY is the markDirty flag, so only srcY 0
     * flags tiles.
     */
    final void drawAlphaSprite(TextUtil z, int alpha, int srcX, int srcY) {
        counterH++;
        PixelBuffer2 src = (PixelBuffer2) z;
        int dstX = srcX + (1 + src.width);
        int dstZ = alpha + (1 + src.originY);
        int dstOffset = dstZ * pitch + dstX;
        int srcOffset = 0;
        int regionHeight = src.offsetX;
        int regionWidth = src.rowStride;
        int dstSkip = pitch - regionWidth;
        if (~dstZ >= -1) {
            int clip = 1 - dstZ;
            dstZ = 1;
            regionHeight -= clip;
            srcOffset += clip * regionWidth;
            dstOffset += clip * pitch;
        }
        int srcSkip = 0;
        if (dstZ - -regionHeight >= stride)
            regionHeight -= 1 + (regionHeight + dstZ - stride);
        if (~dstX >= -1) {
            int clip = 1 - dstX;
            dstX = 1;
            srcSkip += clip;
            dstSkip += clip;
            regionWidth -= clip;
            dstOffset += clip;
            srcOffset += clip;
        }
        if (dstX + regionWidth >= pitch) {
            int clip = 1 + dstX + regionWidth - pitch;
            regionWidth -= clip;
            dstSkip += clip;
            srcSkip += clip;
        }
        if (regionWidth > 0 && ~regionHeight < -1) {
            LightmapPass.accumulateSamples(pixels, src.pixels, dstOffset, dstSkip, srcSkip, srcOffset, -126, regionWidth, regionHeight);
            markDirty(regionHeight, dstZ, srcY, dstX, regionWidth);
        }
    }

    final void initTiles(byte b) {
        counterB++;
        // Only b 122 builds tiles; otherwise the array stays all null. Each Anchor starts at 1 +
        // 128 * index in grid cells, matching the border, and tiles whose tileFlags is 0 are
        // dropped so markDirty and drawMasked skip them.
        tiles = new Anchor[cols][rows];
        int i = 0;
        if (b == 122) {
            for (; rows > i; i++) {
                for (int col = 0; cols > col; col++) {
                    tiles[col][i] = new Anchor(config, this, source, col, i, shift, 1 + 128 * col, 128 * i - -1);
                    if (tiles[col][i].tileFlags == 0)
                        tiles[col][i] = null;
                }
            }
        }
    }
}
