/*
 * Keeps a byte coverage grid over the area of a MapSource, with a one-cell border on every side,
 * and splits that area into square TerrainTileRenderer tiles. drawSprite and blitSprite clip a
 * PixelBuffer3 sprite to the grid, hand the clipped rectangle to GlRenderer.addBytes or
 * ByteSubtractor.subtractBlock, and then mark the tiles it touched as dirty. testSprite clips in
 * the same way and returns what TextureCube.hasOpaquePixel reports. renderTiles sets OpenGL state
 * and, for each tile with a visible cell in a square window, either draws the tile or uploads that
 * tile's visible cell data; it relies on initTiles having filled the tile array.
 */
package unnamed;

import jaggl.OpenGL;

public class TileRenderer {
    static RegistryEntry ENTRY;

    static int buildCount = 0;

    static int testCount = 0;

    static int drawPassCount = 0;

    private PanelHost renderer;

    static int renderCount = 0;

    private MapSource mapData;

    static boolean enabled = false;

    private TerrainTileRenderer[][] tiles;

    protected int rowStride;

    private int shift;

    static int flushCount = 0;

    /**
     * Row-major, rows by rowStride: cell (x, y) is at y * rowStride + x, with x and y counted from
     * the border at 0.
     */
    protected byte[] coverage;

    static SizeClass cacheBuffer = new SizeClass(72, 2);

    private int tilesY;

    private int tilesX;

    private int rows;

    static int markCount = 0;

    public static void resetCache(int i) {
        // A nonzero argument leads to one recursive call with 0, which clears the field again and
        // then stops.
        cacheBuffer = null;

        if (i != 0) {
            resetCache(0);
        }

    }

    /**
     * The array is replaced on every call, but tiles are created only when b is negative. Each
     * tile's origin is shifted by one to skip the coverage border.
     */
    final void initTiles(byte b) {
        buildCount++;
        this.tiles = new TerrainTileRenderer[this.tilesX][this.tilesY];

        if (b < 0) {
            for (int y = 0; y < this.tilesY; y++) {
                for (int x = 0; x < this.tilesX; x++) {
                    this.tiles[x][y] = new TerrainTileRenderer(this.renderer, this, this.mapData, x, y, this.shift, x * 128 + 1, y * 128 + 1);
                }
            }

        }
    }

    final boolean testSprite(int loc, int dstX, TextUtil dragLayer, int loc2) {
        testCount++;
        PixelBuffer3 bucket = (PixelBuffer3) dragLayer;

        // The sprite position plus its origin is shifted by one to land inside the bordered grid.
        // Here width is the row count taken from offsetY, and srcDelta is the column count.
        int dstY = loc2 + 1 + bucket.originY;
        dstX = dstX + loc + bucket.originX;
        int dstIndex = dstX + this.rowStride * dstY;
        int width = bucket.offsetY;
        int srcDelta = bucket.rowStride;

        int rowStep = -srcDelta + this.rowStride;

        // clip against the one-cell border of the coverage grid
        if (~dstY >= -1) {
            int amount = 1 - dstY;
            dstY = 1;
            width -= amount;
            dstIndex += this.rowStride * amount;
        }

        // Trims rows so the block ends before the bottom border, leaving width = rows - 1 - dstY.
        // For example, rows 100, dstY 90 and width 20 give 9.
        if (dstY + width >= this.rows) {
            width -= -this.rows + (width + dstY) + 1;
        }

        // Columns left of 1 are dropped. rowStep grows by the same amount, so the jump at the end
        // of each row still lands on the next row's start.
        if (dstX <= 0) {
            int amount = -dstX + 1;
            dstX = 1;
            srcDelta -= amount;
            rowStep += amount;
            dstIndex += amount;
        }

        if (this.rowStride <= srcDelta + dstX) {
            int amount = -this.rowStride + (dstX + srcDelta) + 1;
            srcDelta -= amount;
            rowStep += amount;
        }

        if (~srcDelta < -1 && ~width < -1) {
            // Adds seven extra rows to the end-of-row step before handing the clipped block to
            // hasOpaquePixel.
            int blockSkip = rowStep + this.rowStride * 7;
            return TextureCube.hasOpaquePixel(8, dstIndex, this.coverage, srcDelta, (byte) -78, width, blockSkip);
        }
        return false;
    }

    final void drawSprite(byte loc, int dragLayer, int loc2, TextUtil sprite) {
        renderCount++;
        // A null sprite only increments renderCount, and renderTiles passes null here.
        if (sprite == null) {
            return;
        }
        PixelBuffer3 bucket = (PixelBuffer3) sprite;

        int dstX = dragLayer + (bucket.originX - -1);
        int dstY = loc2 + (1 + bucket.originY);
        int srcIndex = dstY * this.rowStride + dstX;
        // Despite the names, dstIndex is the read offset into bucket.pixels and srcIndex is the
        // write offset into coverage. Clipping advances both.
        int dstIndex = 0;
        int height = bucket.offsetY;
        int rowStep = bucket.rowStride;

        if (loc <= 61) {
            resetCache(-78);
        }

        int skip = -rowStep + this.rowStride;

        if (~dstY >= -1) {
            dstIndex += rowStep * (1 - dstY);
            height -= 1 - dstY;
            srcIndex += (1 - dstY) * this.rowStride;
            dstY = 1;
        }

        int dstIncr = 0;

        if (height + dstY >= this.rows) {
            height -= dstY - (-height - (1 + -this.rows));
        }

        if (dstX <= 0) {
            int amount = -dstX + 1;
            skip += amount;
            rowStep -= amount;
            dstIncr += amount;
            dstX = 1;
            srcIndex += amount;
            dstIndex += amount;
        }

        if (dstX - -rowStep >= this.rowStride) {
            int amount = 1 + (rowStep + (dstX + -this.rowStride));
            skip += amount;
            dstIncr += amount;
            rowStep -= amount;
        }

        if (rowStep > 0 && ~height < -1) {
            // markDirty receives the row count as its width parameter and the column count as its
            // height parameter.
            GlRenderer.addBytes(this.coverage, dstIncr, srcIndex, rowStep, height, skip, -59, bucket.pixels, dstIndex);

            this.markDirty(-1, dstY, height, rowStep, dstX);
        }
    }

    final void blitSprite(int dstY, TextUtil dstIndex, int dstX, byte l) {
        flushCount++;
        PixelBuffer3 bucket = (PixelBuffer3) dstIndex;

        // Clips the same way as drawSprite. srcDelta is the offset into bucket.pixels, and
        // dstDelta is the row count.
        dstY = 1 + dstY + bucket.originY;
        dstX = dstX + bucket.originX + 1;
        int srcIndex = dstY * this.rowStride + dstX;

        if (l <= 60) {
            resetCache(30);
        }

        int srcDelta = 0;
        int dstDelta = bucket.offsetY;
        int rowStep = bucket.rowStride;

        int skip = -rowStep + this.rowStride;

        int dstIncr = 0;

        if (~dstY >= -1) {
            dstDelta -= -dstY + 1;
            srcIndex += this.rowStride * (-dstY + 1);
            srcDelta += rowStep * (1 - dstY);
            dstY = 1;
        }

        if (this.rows <= dstDelta + dstY) {
            dstDelta -= -this.rows + (dstY + dstDelta) + 1;
        }

        if (~dstX >= -1) {
            int amount = -dstX + 1;
            dstIncr += amount;
            skip += amount;
            rowStep -= amount;
            dstX = 1;
            srcIndex += amount;
            srcDelta += amount;
        }

        if (this.rowStride <= rowStep + dstX) {
            // Right clip: amount = dstX + rowStep - rowStride + 1, so the block ends at rowStride
            // - 1. For example, rowStride 50, dstX 45 and rowStep 10 trim 6 columns, leaving 4.
            int amount = dstX + rowStep - (-1 - -this.rowStride);
            rowStep -= amount;
            skip += amount;
            dstIncr += amount;
        }

        if (~rowStep < -1 && ~dstDelta < -1) {
            ByteSubtractor.subtractBlock(dstIncr, skip, srcIndex, this.coverage, srcDelta, bucket.pixels, dstDelta, rowStep, 0);
            this.markDirty(-1, dstY, dstDelta, rowStep, dstX);
        }
    }

    final void renderTiles(int dstY, boolean dragCamera, boolean dragMoved, int dstIndex, boolean[][] base, int dstX) {
        drawPassCount++;
        this.renderer.configureState(false, -31277);
        if (!dragMoved) {
            this.drawSprite((byte) 59, -97, -49, null);
        }

        this.renderer.setBlend(771, false);
        this.renderer.setAlphaFunc(-2, -2);
        this.renderer.setTextureUnit((byte) 104, 1);
        this.renderer.setBlendMode(1, 3);

        // The texture matrix built below maps a coordinate v to v / (scaleFactor * 128) - gridX,
        // so each tile's own span falls between 0 and 1.
        float scale = 1.0F / (this.renderer.scaleFactor * 128);

        // base is a square window of side 2 * dstX + 1, centred on cell (dstY, dstIndex). A cell
        // counts only if it lies inside the window and its base entry is true.
        if (dragCamera) {
            for (int gridY = 0; ~this.tilesY < ~gridY; gridY++) {
                int startY = gridY << this.shift;
                int endY = gridY + 1 << this.shift;

                for (int gridX = 0; gridX < this.tilesX; gridX++) {
                    int startX = gridX << this.shift;
                    int endX = gridX + 1 << this.shift;

                    // The labelled break stops at the first visible cell, so each tile is drawn at
                    // most once per pass.
                    search: for (int offX = startX; ~endX < ~offX; offX++) {
                        if (-dstX <= -dstY + offX && -dstY + offX <= dstX) {
                            for (int offY = startY; endY > offY; offY++) {
                                if (-dstX <= -dstIndex + offY && ~dstX <= ~(offY - dstIndex) && base[dstX + -dstY + offX][dstX + offY + -dstIndex]) {
                                    OpenGL.glMatrixMode(5890);
                                    OpenGL.glLoadIdentity();
                                    OpenGL.glScalef(scale, scale, 1.0F);
                                    OpenGL.glTranslatef(-gridX / scale, -gridY / scale, 1.0F);
                                    OpenGL.glMatrixMode(5888);
                                    this.tiles[gridX][gridY].draw(125);
                                    break search;
                                }
                            }
                        }
                    }
                }

            }

        } else {
            for (int gridY = 0; ~this.tilesY < ~gridY; gridY++) {
                int startY = gridY << this.shift;
                int endY = 1 + gridY << this.shift;
                for (int gridX = 0; ~gridX > ~this.tilesX; gridX++) {
                    int pixelCount = 0;
                    int startX = gridX << this.shift;
                    int endX = gridX - -1 << this.shift;

                    // The renderer's shared packet buffer is rewound for every tile, so its data
                    // is only good until the next tile starts.
                    PacketBuffer packetBuffer = this.renderer.packetBuffer;
                    packetBuffer.position = 0;

                    for (int localY = startY; localY < endY; localY++) {
                        if (-dstX <= localY + -dstIndex && ~(-dstIndex + localY) >= ~dstX) {
                            // p is the index in mapData.cells for (startX, localY). It advances on
                            // every column, visible or not, so it stays in step with localX.
                            int p = startX + localY * this.mapData.width;
                            for (int localX = startX; endX > localX; localX++) {
                                if (~(-dstY + localX) <= ~-dstX && ~(-dstY + localX) >= ~dstX && base[dstX + (localX - dstY)][-dstIndex + localY + dstX]) {
                                    short[] pixels = this.mapData.cells[p];
                                    if (pixels != null) {
                                        // useShortSpans chooses writeShortLE over writeShort.
                                        // pixelCount counts the values written, not bytes.
                                        if (!this.renderer.useShortSpans) {
                                            for (int idx = 0; ~pixels.length < ~idx; idx++) {
                                                packetBuffer.writeShort(-116, 65535 & pixels[idx]);
                                                pixelCount++;
                                            }
                                        } else {
                                            for (int idx = 0; ~pixels.length < ~idx; idx++) {
                                                pixelCount++;
                                                packetBuffer.writeShortLE(pixels[idx] & 65535);
                                            }
                                        }
                                    }
                                }
                                p++;
                            }
                        }
                    }

                    // Tiles with no visible data skip the upload. 5123 is GL_UNSIGNED_SHORT,
                    // matching the shorts just written.
                    if (~pixelCount < -1) {
                        OpenGL.glMatrixMode(5890);
                        OpenGL.glLoadIdentity();
                        OpenGL.glScalef(scale, scale, 1.0F);
                        OpenGL.glTranslatef(-gridX / scale, -gridY / scale, 1.0F);
                        OpenGL.glMatrixMode(5888);
                        this.tiles[gridX][gridY].upload(5123, packetBuffer.data, (byte) -78, pixelCount);
                    }
                }
            }

        }

        OpenGL.glMatrixMode(5890);
        OpenGL.glLoadIdentity();
        OpenGL.glMatrixMode(5888);
    }

    TileRenderer(PanelHost panelHost, MapSource mapSrc) {
        this.renderer = panelHost;
        this.mapData = mapSrc;
        // The +2 adds a one-cell border on each side. For example, width 512, tileSize 4 and
        // tileShift 2 give rowStride 514.
        this.rowStride = (this.mapData.width * this.mapData.tileSize >> panelHost.tileShift) + 2;
        this.rows = (this.mapData.height * this.mapData.tileSize >> panelHost.tileShift) + 2;
        // A tile is 1 << shift map cells wide. For example, tileShift 2 and zoomShift 2 give shift
        // 7, so a 1024-wide map has 8 tiles across; cells beyond the last whole tile get no tile.
        this.shift = 7 + panelHost.tileShift - this.mapData.zoomShift;
        this.coverage = new byte[this.rows * this.rowStride];
        this.tilesX = this.mapData.width >> this.shift;
        this.tilesY = this.mapData.height >> this.shift;
    }

    // Flags every 128x128 tile touched by the given rectangle as dirty.
    private final void markDirty(int bias, int y, int width, int height, int x) {
        // Subtracting 1 removes the border offset, and bias -1 makes each maximum the last covered
        // cell. For example, x 100 with 50 columns covers cells 99 to 148, which are grid columns
        // 0 to 1, and both loops include the maximum.
        markCount++;
        if (this.tiles != null) {
            int gridX = (-1 + x) >> 7;
            int gridXMax = (bias + (-1 + x + height)) >> 7;
            int gridY = (-1 + y) >> 7;
            int gridYMax = (-1 + (y + width + -1)) >> 7;
            for (int gx = gridX; ~gridXMax <= ~gx; gx++) {
                TerrainTileRenderer[] row = this.tiles[gx];
                for (int gy = gridY; ~gridYMax <= ~gy; gy++) {
                    row[gy].dirty = true;
                }
            }
        }
    }

}
