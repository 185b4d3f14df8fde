/*
 * Builds and draws one chunk of terrain from per-tile triangle corners. U, reached directly or
 * through drawBlock, records each tile's corner offsets, colours and textures and gives every
 * corner a shared material buffer, while ka records a shade level per grid point. YA must then run
 * once: it blurs the shades, lights and colours every corner, merges equal grid vertices, writes
 * the position, colour and per-tile index data, hands vertices and triangles to the material
 * buffers, and nulls the build-time arrays. renderMasked, through markVisible and markRegion,
 * draws the tiles inside a square window, and fillRegion draws a rectangle as a flat top-down
 * projection. Every method but the constructor and clearStatics increments its own static call
 * counter.
 */
package unnamed;

import jaclib.memory.Stream;

import render.BufferHandle;
import render.MemoryBlock;

/* Terrain chunk that packs its tiles into shared vertex, colour and index buffers and renders them. */
public class TerrainChunk extends Rasterizer2 {

    static int[] tileSearchX;
    /**
     * The int counters from here down are call tallies; each is incremented at the top of one
     * method, for example shade in ka, tile2 in fa and count in markVisible.
     */
    static int rangeCall;
    static int count;
    static short shortFlag;
    static int[] sharedIndexCache;
    static int finishCall;
    static int fillCall;
    static int shade;
    static int tile2;
    static int drawTileCall;
    static int paletteCall;
    static int renderCall;
    static int addTileCall;
    static int clearTileCall;
    static int fillBatchCall;
    static int maskedCall;
    static int hitTestCall;
    static int quadCall;
    /**
     * Feature bits from the constructor: any of the low three bits makes YA store normals and
     * turns on renderer lighting instead of baking light into colours, 0x10 creates the tile grid,
     * and 0x20 lets U drop textures whose pixel row reports isAttacking.
     */
    protected int heighFlags;
    /**
     * Spacing of the vertex-sharing grid, 1 << tileShift; YA looks a vertex up in its cache only
     * when both coordinates are multiples of it.
     */
    private int res;
    /**
     * Per-tile corner-to-vertex numbers at x + rows * z, built in finish.
     */
    protected short[][] tileIndex;
    protected int[][][] tileDatas;
    /**
     * Lowest and highest corner height, widened by one each way in the constructor.
     */
    private float _maxHeight = -3.4028235E38F;
    private float _minHeight = Float.MAX_VALUE;
    /**
     * Palette commands queued by applyPalette; renderMasked runs the whole list on each call while
     * it is non-empty, so commands are not consumed.
     */
    private NodeList2 drawCommands = new NodeList2();
    /**
     * Two less than the superclass shift; for a superclass shift of 7 this is 5 and res is 32.
     */
    private int tileShift;
    /**
     * Per-corner height offsets added to the sampled height in YA; created only when U first
     * receives offsets, and a tile with a null entry uses zero.
     */
    private int[][][] tileHeightOffsets;
    /**
     * Bit 1 is set by U for tiles added with visible true; fa returns null for tiles without it.
     */
    private byte[][] tileVisibility;
    /**
     * Per-tile second corner offsets, paired index for index with tileDatas and added to the
     * tile's z origin in YA.
     */
    protected int[][][] tileY2s;
    /**
     * Per-corner values from U's textures argument; while this exists YA writes each value minus
     * one as an extra vertex float and widens the stride by four bytes.
     */
    private int[][][] tileTextures;
    protected LoadContext renderer;
    /**
     * Per-corner primary colours from U; YA treats a null entry as an absent tile, and -1 in it
     * means no palette colour for that corner.
     */
    protected int[][][] tileFaceIds;
    /**
     * Per-corner material buffer chosen in U, shared by corners with equal texture, scale and
     * blend settings.
     */
    private ModelBuffer[][][] tileFaces;
    /**
     * Exists only with flag 0x10 and is dropped by YA when the chunk has no faces; CA, wa and
     * clipTile do nothing without it.
     */
    private TileGrid shadowMapCache;
    /**
     * Number of corner indices YA wrote into tileIndex; fillRegion locks this many index slots.
     */
    private int totalIndices;
    /**
     * Distinct vertices written by YA, which is also the next free vertex number while it runs.
     */
    private int vertexCount;
    /**
     * Per-corner secondary colours; YA uses the primary colours for a tile whose entry here is
     * null.
     */
    private int[][][] tileColors2;
    /**
     * Largest corner count any single tile has had, used to size YA's per-tile list of distinct
     * buffers.
     */
    private int tileSubCount;
    /**
     * Attribute layout chosen at the end of YA to match the floats it wrote per vertex.
     */
    protected RenderPasses vertexArray;
    protected RecordStore positionBuffer;
    /**
     * Per-point unit normal components from the constructor; border points keep the default zero.
     */
    private float[][] dX;
    protected RecordStore colorBuffer;
    private float[][] dY;
    /**
     * Material buffers keyed by a packed long; equal keys do not prove equal settings, so U
     * compares all five fields before reusing one.
     */
    private HashTable hashTable;
    /**
     * Sum of the corner counts passed to U; since each corner yields at most one vertex, YA sizes
     * its buffers from it.
     */
    private int faceCount;
    /**
     * Material buffers that ended YA with a positive frame, sorted by key; it stays null until YA
     * runs, so renderMasked draws nothing before that.
     */
    private ModelBuffer[] tileFaces2;
    private float[][] dZ;
    /**
     * Shade level per grid point, kept at the highest level ka has seen and blurred in YA; one
     * larger than the tile grid each way.
     */
    private byte[][] tileFlags;

    /**
     * With 66 it sets tileSearchX to null.
     */
    public static void clearStatics(byte check) {
        if (check != 66) {
            clearStatics((byte) 51);
        }
        tileSearchX = null;
    }

    /**
     * Records the height range and builds per-point normals from normalHeights: each interior
     * point gets (dx, -2 * tileScale, dz) divided by its length, where dx and dz are differences
     * of the two neighbours on each axis. Example: a flat patch gives dx = dz = 0, so the normal
     * is (0, -1, 0) for any tileScale. Tile arrays are sized from width and length, the normal
     * arrays from rows and columns plus one.
     */
    TerrainChunk(LoadContext renderer, int index, int flags, int width, int length, int[][] heightMap,
            int[][] normalHeights, int tileScale) {
        super(width, length, tileScale, heightMap);
        this.renderer = renderer;
        tileShift = -2 + super.tileShift;
        tileColors2 = new int[width][length][];
        tileDatas = new int[width][length][];
        tileFaceIds = new int[width][length][];
        tileFlags = new byte[1 + width][1 + length];
        res = 1 << tileShift;
        tileIndex = new short[length * width][];
        dY = new float[1 + rows][columns + 1];
        dX = new float[1 + rows][columns + 1];
        tileVisibility = new byte[width][length];
        tileHeightOffsets = new int[width][length][];
        this.heighFlags = flags;
        tileY2s = new int[width][length][];
        tileFaces = new ModelBuffer[width][length][];
        dZ = new float[1 + rows][columns + 1];
        // Walks every grid point up to and including the far edge, so the height range covers all
        // corners.
        for (int tileZ = 0; tileZ <= columns; tileZ++) {
            for (int tileX = 0; tileX <= rows; tileX++) {
                int height = heights[tileX][tileZ];
                if (_minHeight > height) {
                    _minHeight = height;
                }
                if (height > _maxHeight) {
                    _maxHeight = height;
                }
                // Only interior points have a neighbour on both sides of each axis; edge normals
                // stay zero.
                if (tileX > 0 && tileZ > 0 && tileX < rows && tileZ < columns) {
                    int gradientX = -normalHeights[tileX - 1][tileZ] + normalHeights[tileX + 1][tileZ];
                    int gradientZ = normalHeights[tileX][1 + tileZ] - normalHeights[tileX][-1 + tileZ];
                    float inverseLength = (float) (1.0 / Math.sqrt(gradientZ * gradientZ + gradientX * gradientX
                            + 4 * (tileScale * tileScale)));
                    dX[tileX][tileZ] = inverseLength * gradientX;
                    dY[tileX][tileZ] = inverseLength * (2 * -tileScale);
                    dZ[tileX][tileZ] = inverseLength * gradientZ;
                }
            }
        }
        // Widening keeps max minus min at least 2, so fillRegion's 1 / (max - min) stays finite
        // even on flat ground.
        _minHeight -= 1.0F;
        _maxHeight += 1.0F;
        hashTable = new HashTable(128);
        // Flag 0x10 builds the tile grid that CA, wa, clipTile and the masked draw use.
        if ((this.heighFlags & 0x10) != 0) {
            shadowMapCache = new TileGrid(this.renderer, this);
        }
    }

    /**
     * Stamps a light sprite onto the tile grid at the tile under the point shifted back by the
     * offset; drawAlphaSprite takes z before x.
     */
    @Override
    final void CA(LightData tile, int x, int offset, int z, int level, boolean flag) {
        drawTileCall++;
        if (shadowMapCache != null && tile != null) {
            // Additive operators bind tighter than >>, so the whole difference is shifted. The
            // offset is scaled by scaleX / 256 first. Example: scaleX 256, offset 10 and x 100
            // give 90 >> tileBits.
            int tileX = x + -(renderer.scaleX * offset >> 8) >> renderer.tileBits;
            int tileZ = z + -(offset * renderer.scaleY >> 8) >> renderer.tileBits;
            shadowMapCache.drawAlphaSprite(tile, tileZ, tileX, 0);
        }
    }

    /**
     * Rasterises the triangles of one visible tile into a square pixel buffer, reusing reuse when
     * it has room (after clearing it) and otherwise allocating a new one. It reads tileDatas
     * through fillBatch, so it must run before YA, which nulls that array.
     */
    @Override
    final LightData fa(int x, int z, LightData reuse) {
        tile2++;
        if ((1 & tileVisibility[x][z]) == 0) {
            return null;
        }
        // Example: tileSize 512 and tileBits 4 give a 32-pixel square.
        int size = tileSize >> renderer.tileBits;
        PixelBuffer2 previous = (PixelBuffer2) reuse;
        PixelBuffer2 tile;
        if (previous != null && previous.hasCapacity(size, false, size)) {
            tile = previous;
            tile.clearPixels((byte) 0);
        } else {
            tile = new PixelBuffer2(renderer, size, size);
        }
        tile.setClip(0, size, size, 0, 72);
        fillBatch(x, z, tile, 6778);
        return tile;
    }

    /**
     * Keeps the highest shade level seen at a grid point; the stored byte is compared unsigned, so
     * levels 0 to 255 order correctly. Example: levels 40 then 20 leave 40. Must run before YA,
     * which blurs and then nulls tileFlags.
     */
    @Override
    final void ka(int x, int z, int level) {
        shade++;
        if ((tileFlags[x][z] & 0xff) < level) {
            tileFlags[x][z] = (byte) level;
        }
    }

    /**
     * Queues a palette command run on every later masked draw.
     */
    @Override
    final void applyPalette(ColorPalette palette, int[] data) {
        paletteCall++;
        drawCommands.addLast((byte) -54, new DrawCommand2(renderer, this, palette, data));
    }

    /**
     * Masked draw with alpha -1, which takes the non-blended path; renderMasked holds the window
     * rules.
     */
    @Override
    final void markVisible(int centerX, int centerZ, int radius, boolean[][] visible, boolean flag, int extra) {
        count++;
        renderMasked(visible, flag, centerZ, -1, 1, radius, extra, centerX);
    }

    /**
     * Turns indexed faces into the flat corner list U expects: each face contributes three
     * consecutive entries, one per vertex, with the face's colour, texture and scale repeated on
     * all three. Example: two faces give six entries, the fourth taken from vertex faceA[1]. A
     * null faceColors2 falls back to faceColors, and the optional per-vertex arrays stay null when
     * their inputs are null.
     */
    @Override
    final void drawBlock(int x, int z, int[] vertexX, int[] vertexOffsets, int[] vertexZ, int[] vertexTextures,
            int[] faceA, int[] faceB, int[] faceC, int[] faceColors, int[] faceColors2, int[] faceTextures,
            int[] faceScales, int blendType, int blendScale, int blendColor, boolean visible) {
        quadCall++;
        int faceTotal = faceColors.length;
        int[] triX = new int[3 * faceTotal];
        int[] triZ = new int[3 * faceTotal];
        int[] triColors = new int[faceTotal * 3];
        int[] triColors2 = new int[faceTotal * 3];
        int[] triTextures = new int[3 * faceTotal];
        int[] triScales = new int[faceTotal * 3];
        int[] triOffsets = vertexOffsets == null ? null : new int[faceTotal * 3];
        int[] triVertexTextures = vertexTextures == null ? null : new int[3 * faceTotal];
        int index = 0;
        for (int face = 0; face < faceTotal; face++) {
            int a = faceA[face];
            int b = faceB[face];
            int c = faceC[face];
            triX[index] = vertexX[a];
            triZ[index] = vertexZ[a];
            triColors[index] = faceColors[face];
            triTextures[index] = faceTextures[face];
            triScales[index] = faceScales[face];
            triColors2[index] = faceColors2 != null ? faceColors2[face] : faceColors[face];
            if (vertexOffsets != null) {
                triOffsets[index] = vertexOffsets[a];
            }
            if (vertexTextures != null) {
                triVertexTextures[index] = vertexTextures[a];
            }
            index++;
            triX[index] = vertexX[b];
            triZ[index] = vertexZ[b];
            triColors[index] = faceColors[face];
            triTextures[index] = faceTextures[face];
            triScales[index] = faceScales[face];
            triColors2[index] = faceColors2 == null ? faceColors[face] : faceColors2[face];
            if (vertexOffsets != null) {
                triOffsets[index] = vertexOffsets[b];
            }
            if (vertexTextures != null) {
                triVertexTextures[index] = vertexTextures[b];
            }
            index++;
            triX[index] = vertexX[c];
            triZ[index] = vertexZ[c];
            triColors[index] = faceColors[face];
            triTextures[index] = faceTextures[face];
            triScales[index] = faceScales[face];
            triColors2[index] = faceColors2 == null ? faceColors[face] : faceColors2[face];
            if (vertexOffsets != null) {
                triOffsets[index] = vertexOffsets[c];
            }
            if (vertexTextures != null) {
                triVertexTextures[index] = vertexTextures[c];
            }
            index++;
        }
        U(x, z, triX, triOffsets, triZ, triVertexTextures, triColors, triColors2, triTextures, triScales,
                blendType, blendScale, blendColor, visible);
    }

    /**
     * Draws the visible tiles of the rectangle [minX, maxX) by [minZ, maxZ) as an orthographic
     * top-down view from the vertex and index data YA built; visible is indexed relative to (minX,
     * minZ). Nothing is drawn when no faces were added or no indices reach the stream.
     */
    @Override
    final void fillRegion(int offsetX, int offsetY, int scale, int minX, int minZ, int maxX, int maxZ,
            boolean[][] visible) {
        renderCall++;
        if (faceCount > 0) {
            // The lock spans every index YA wrote, though only the visible tiles are copied in.
            IndexedStore indexStore = renderer.lockIndices(0, totalIndices);
            int indexCount = 0;
            int minIndex = 32767;
            int maxIndex = -32768;
            // Fills the index store up to four times, starting over each time, and stops once
            // contains reports true; a null handle skips that attempt.
            for (int attempt = 0; attempt < 4; attempt++) {
                indexCount = 0;
                BufferHandle handle = indexStore.getRecords(true, (byte) 82);
                if (handle != null) {
                    Stream stream = renderer.openStream(true, handle);
                    // Both branches write the same indices and track the same minimum and maximum;
                    // they differ only in which Stream method writes each value.
                    if (!Stream.a()) {
                        for (int tileZ = minZ; maxZ > tileZ; tileZ++) {
                            // position follows tileIndex's x + rows * z slot and advances with
                            // tileX even for hidden tiles, so it stays aligned.
                            int position = minX + rows * tileZ;
                            for (int tileX = minX; maxX > tileX; tileX++) {
                                if (visible[-minX + tileX][-minZ + tileZ]) {
                                    short[] indices = tileIndex[position];
                                    if (indices != null) {
                                        for (int k = 0; k < indices.length; k++) {
                                            int value = indices[k] & 0xffff;
                                            stream.c(value);
                                            indexCount++;
                                            if (value > maxIndex) {
                                                maxIndex = value;
                                            }
                                            if (minIndex > value) {
                                                minIndex = value;
                                            }
                                        }
                                    }
                                }
                                position++;
                            }
                        }
                    } else {
                        for (int tileZ = minZ; tileZ < maxZ; tileZ++) {
                            int position = minX + tileZ * rows;
                            for (int tileX = minX; tileX < maxX; tileX++) {
                                if (visible[tileX + -minX][-minZ + tileZ]) {
                                    short[] indices = tileIndex[position];
                                    if (indices != null) {
                                        for (int k = 0; indices.length > k; k++) {
                                            int value = 0xffff & indices[k];
                                            if (value > maxIndex) {
                                                maxIndex = value;
                                            }
                                            indexCount++;
                                            if (minIndex > value) {
                                                minIndex = value;
                                            }
                                            stream.b(value);
                                        }
                                    }
                                }
                                position++;
                            }
                        }
                    }
                    // The stream is closed after each attempt, before the store is checked.
                    stream.a_4();
                    if (indexStore.contains(-3308)) {
                        break;
                    }
                }
            }
            // Nothing is set up or drawn when every visible tile was empty.
            if (indexCount > 0) {
                renderer.beginPass(530);
                renderer.setDepthState(false, false);
                renderer.setLightingState(121, false);
                renderer.setFogState(1, false);
                renderer.setDepthWrite(-95, false);
                renderer.setAlphaTest((byte) 61, 0);
                renderer.setMode(3, false, -2, false);
                renderer.bindTexture((byte) -21, (MipmapTexture) null);
                AffineMatrix matrix = renderer.getMatrix(false);
                float[] projection = renderer.getProjection((byte) 86);
                // Entries 0 and 5 scale by scale / (128 * tileSize) over the viewport size, and
                // entries 12 and 13 place the rectangle using minX, maxZ, offsetX and offsetY.
                projection[13] = 1.0F - (offsetY * 2 + scale * maxZ / 128.0F) / renderer.viewportHeight;
                projection[2] = 0.0F;
                projection[4] = 0.0F;
                projection[9] = 0.0F;
                projection[8] = 0.0F;
                projection[7] = 0.0F;
                projection[11] = 0.0F;
                projection[5] = scale / (128.0F * tileSize * renderer.viewportHeight);
                projection[0] = scale / (tileSize * 128.0F * renderer.viewportWidth);
                projection[12] = -1.0F - (minX * scale / 128.0F - offsetX * 2) / renderer.viewportWidth;
                projection[1] = 0.0F;
                // Entries 10 and 14 scale and offset by 1 / (max - min) and -min / (max - min),
                // mapping the height range onto 0..1; with min -1 and max 9, a value of 4 maps to
                // 0.5.
                projection[14] = -_minHeight / (-_minHeight + _maxHeight);
                projection[6] = 0.0F;
                projection[10] = 1.0F / (-_minHeight + _maxHeight);
                projection[3] = 0.0F;
                projection[15] = 1.0F;
                matrix.setFromComponents(0.0F, (byte) 88, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 0.0F, 0.0F);
                renderer.applyProjection(103);
                renderer.flushState((byte) 119);
                // Renderer lighting is enabled only when the low three flag bits are set, the same
                // case in which YA stored normals in the vertices.
                if ((7 & this.heighFlags) != 0) {
                    renderer.setLightingState(123, true);
                    renderer.updateLights(119);
                } else {
                    renderer.setLightingState(115, false);
                }
                renderer.setDrawing(false, (byte) -117);
                renderer.setVertexBuffer(0, 32011, positionBuffer);
                renderer.setVertexBuffer(1, 32011, colorBuffer);
                renderer.bindVertexArrays(vertexArray, 9422);
                // Draws indexCount / 3 triangles over the vertex range minIndex..maxIndex; indices
                // from 10 to 20 span 11 vertices.
                renderer.drawIndexed(minIndex, (byte) -68, 0, indexStore, 1 + (-minIndex + maxIndex),
                        PacketSender.stream, indexCount / 3);
                renderer.setDrawing(true, (byte) -116);
            }
        }
    }

    /**
     * Asks the tile grid whether the mapped tile is opaque; returns false without a grid or tile.
     */
    @Override
    final boolean clipTile(LightData tile, int x, int offset, int z, int level, boolean flag) {
        hitTestCall++;
        if (shadowMapCache != null && tile != null) {
            int tileX = -(renderer.scaleX * offset >> 8) + x >> renderer.tileBits;
            int tileZ = z + -(offset * renderer.scaleY >> 8) >> renderer.tileBits;
            // Same coordinate mapping as drawTile; isOpaqueAt takes x before the tile and z
            // after it.
            return shadowMapCache.isOpaqueAt(tileX, tile, tileZ, (byte) -96);
        }
        return false;
    }

    @Override
    final void setScale(int x, int y) {
        fillCall++;
    }

    /**
     * Masked draw with the given alpha; -1 selects the non-blended path as in markVisible.
     */
    @Override
    final void markRegion(int centerX, int centerZ, int radius, boolean[][] visible, boolean flag, int alpha,
            int extra) {
        renderMasked(visible, flag, centerZ, alpha, 1, radius, extra, centerX);
        rangeCall++;
    }

    /**
     * Draws the tiles of the square of side 2 * radius + 1 around (centerX, centerZ) that visible
     * marks, in three passes: the sorted material buffers, then the queued palette commands under
     * black fog, then the tile grid. visible is indexed from the unclamped corner (centerX -
     * radius, centerZ - radius). Does nothing until YA has filled tileFaces2. Both callers pass
     * mode 1.
     */
    private final void renderMasked(boolean[][] visible, boolean flag, int centerZ, int alpha, int mode, int radius,
            int extra, int centerX) {
        maskedCall++;
        if (mode != 1) {
            CA(null, 55, 24, 4, 36, true);
        }
        if (tileFaces2 != null) {
            // The shared ScratchIndices array only grows and needs a slot for every tile of the
            // square; radius 2 gives size 5 and 25 slots.
            int size = 1 + (radius + radius);
            int area = size * size;
            if (ScratchIndices.indices.length < area) {
                ScratchIndices.indices = new int[area];
            }
            // Starts clamp to 0 but the origins keep the unclamped values for indexing visible;
            // centerX 2 and radius 5 give startX 0 and originX -3, so tile 0 reads visible[3].
            int startX = -radius + centerX;
            int originX = startX;
            if (startX < 0) {
                startX = 0;
            }
            int startZ = -radius + centerZ;
            int originZ = startZ;
            if (startZ < 0) {
                startZ = 0;
            }
            // Ends clamp to the last row and column, and the loops below include them.
            int endX = radius + centerX;
            if (rows - 1 < endX) {
                endX = rows - 1;
            }
            int endZ = centerZ + radius;
            // IndexCounter.count is a shared static tally, reset here and then holding how many
            // tile indices the buffers consume.
            IndexCounter.count = 0;
            if (-1 + columns < endZ) {
                endZ = -1 + columns;
            }
            // collect the indices of visible tiles inside the square around the centre
            for (int tileX = startX; endX >= tileX; tileX++) {
                boolean[] row = visible[-originX + tileX];
                for (int tileZ = startZ; tileZ <= endZ; tileZ++) {
                    if (row[tileZ - originZ]) {
                        // Same x + rows * z layout as tileIndex.
                        ScratchIndices.indices[IndexCounter.count++] = rows * tileZ + tileX;
                    }
                }
            }
            if (alpha != -1) {
                renderer.setAlpha((byte) -126, (float) alpha);
                renderer.enableBlend(true);
            } else {
                renderer.setFlag(0);
            }
            renderer.resetState((byte) -121);
            renderer.setLightingState(127, (heighFlags & 7) != 0);
            renderer.setMode(3, false, -1, false);
            renderer.setVertexBuffer(0, mode + 32010, positionBuffer);
            // Every material buffer builds its faces from the same tile list, in key order.
            for (int k = 0; k < tileFaces2.length; k++) {
                tileFaces2[k].buildFaces((byte) 60, ScratchIndices.indices, IndexCounter.count);
            }
            renderer.getMatrix(false).blendPixel(0, -1, 0);
            renderer.flushState((byte) 107);
            if (!drawCommands.isEmpty(mode ^ 1)) {
                // The fog turns black for the queued light passes, which add to what is drawn, and
                // is restored afterwards.
                int fogColor = renderer.fogColor;
                int fogDepth = renderer.fogDepth;
                renderer.setFog(0, fogDepth, renderer.fogOffset);
                renderer.setLightingState(mode + 110, false);
                renderer.setDepthWrite(mode ^ 0xffffffab, false);
                renderer.setAlphaTest((byte) 61, 128);
                renderer.setMode(mode + 2, false, -2, false);
                renderer.bindTexture((byte) -21, renderer.blankTexture);
                renderer.setCombineModes(mode ^ 0xffffffe3, IndexBuffer.cachedBuffer, ColorBufferIds.colorBufferId);
                renderer.setColourArgument(0, 0, FlagHolder.hashTable);
                renderer.setAlphaArgument((byte) 98, TextureIds.textureId, 0);
                // Commands run in queue order with the same window and visible mask.
                for (BaseNode command = drawCommands.getFirst(mode + 65279); command != null;
                        command = drawCommands.next(16776960)) {
                    ((DrawCommand2) command).execute(centerX, centerZ, (byte) 51, radius, visible);
                }
                renderer.setColourArgument(0, 0, ResourceRef.lock);
                renderer.setAlphaArgument((byte) 100, ResourceRef.lock, 0);
                renderer.bindTexture((byte) -21, (MipmapTexture) null);
                renderer.setFog(fogColor, fogDepth, renderer.fogOffset);
            }
            // The tile grid draws over the same window with the chunk's position and colour
            // buffers and layout bound.
            if (shadowMapCache != null) {
                renderer.setVertexBuffer(0, 32011, positionBuffer);
                renderer.setVertexBuffer(1, mode ^ 0x7d0a, colorBuffer);
                renderer.bindVertexArrays(vertexArray, 9422);
                shadowMapCache.drawMasked(visible, radius, centerZ, centerX, flag, mode - 2);
            }
        }
    }

    /**
     * Fills the triangles of one tile into pixels. Corner offsets are shifted down by tileBits
     * into the shared static scratch arrays ComponentBase.col_x and ToneInstrument.col_y, which
     * only grow, then read three corners at a time, so the corner count must be a multiple of
     * three, as drawBlock produces.
     */
    private final void fillBatch(int x, int z, PixelBuffer2 pixels, int check) {
        fillBatchCall++;
        int[] xs = tileDatas[x][z];
        int[] zs = tileY2s[x][z];
        int length = xs.length;
        if (ComponentBase.col_x.length < length) {
            ComponentBase.col_x = new int[length];
            ToneInstrument.col_y = new int[length];
        }
        for (int k = 0; length > k; k++) {
            ComponentBase.col_x[k] = xs[k] >> renderer.tileBits;
            ToneInstrument.col_y[k] = zs[k] >> renderer.tileBits;
        }
        int index = 0;
        if (check != 6778) {
            _maxHeight = -0.91155654F;
        }
        // Example of the winding test: corners (0,0), (4,0), (0,4) give 0 + (-4)(-4) = 16, so the
        // triangle is filled; swapping the last two gives -16 and it is skipped.
        while (length > index) {
            int index_x1 = ComponentBase.col_x[index];
            int index_y1 = ToneInstrument.col_y[index++];
            int index_x2 = ComponentBase.col_x[index];
            int index_y2 = ToneInstrument.col_y[index++];
            int index_x3 = ComponentBase.col_x[index];
            int index_y3 = ToneInstrument.col_y[index++];
            // only fill triangles with the expected winding
            if (-((-index_x2 + index_x3) * (-index_y1 + index_y2))
                    + (-index_x2 + index_x1) * (index_y2 + -index_y3) > 0) {
                pixels.fillTriangle(index_x3, index_x2, index_x1, -128, index_y2, index_y1, index_y3);
            }
        }
    }

    /**
     * Records one tile's corner list and gives each corner a material buffer; corners come in
     * groups of three, one group per triangle. The arrays are stored by reference, so callers must
     * leave them unchanged until YA. Adding the same tile again replaces its arrays but still adds
     * to faceCount. Must run before YA.
     */
    @Override
    final void U(int x, int z, int[] xs, int[] offsets, int[] zs, int[] textures, int[] colors,
            int[] colors2, int[] faceTextures, int[] scales, int blendType, int blendScale, int blendColor,
            boolean visible) {
        addTileCall++;
        // The texture and offset grids are created the first time any tile supplies them; tiles
        // added earlier keep null entries there.
        if (textures != null && tileTextures == null) {
            tileTextures = new int[rows][columns][];
        }
        if (offsets != null && tileHeightOffsets == null) {
            tileHeightOffsets = new int[rows][columns][];
        }
        PixelSource textureLoader = renderer.pixelSource;
        tileDatas[x][z] = xs;
        tileY2s[x][z] = zs;
        tileFaceIds[x][z] = colors;
        tileColors2[x][z] = colors2;
        if (tileTextures != null) {
            tileTextures[x][z] = textures;
        }
        if (tileHeightOffsets != null) {
            tileHeightOffsets[x][z] = offsets;
        }
        ModelBuffer[] faces = tileFaces[x][z] = new ModelBuffer[colors.length];
        for (int k = 0; k < colors.length; k++) {
            int texture = faceTextures[k];
            int scale = scales[k];
            // With flag 0x20, a texture whose pixel row reports isAttacking is replaced by no
            // texture (-1) at scale 128.
            if ((0x20 & heighFlags) != 0 && texture != -1 && textureLoader.getPixelRow(texture, -8217).isAttacking) {
                scale = 128;
                texture = -1;
            }
            // The packed key only chooses a bucket; the walk below compares texture, scale and the
            // three blend values before reusing a buffer.
            long key = texture | ((long) blendType << 28 | ((long) blendColor << 48 | (long) blendScale << 42)
                    | scale << 14);
            BaseNode node;
            for (node = hashTable.get(3512, key); node != null; node = hashTable.nextInBucket((byte) 84)) {
                ModelBuffer buffer = (ModelBuffer) node;
                if (buffer.modelIndex == texture && scale == buffer.scale && buffer.originY == blendType
                        && blendScale == buffer.originX && blendColor == buffer.originZ) {
                    break;
                }
            }
            // A matching buffer is shared; otherwise a new buffer for this combination is created
            // and registered.
            if (node != null) {
                faces[k] = (ModelBuffer) node;
            } else {
                faces[k] = new ModelBuffer(this, texture, scale, blendType, blendScale, blendColor);
                hashTable.put(key, faces[k], -123);
            }
        }
        if (visible) {
            tileVisibility[x][z] = (byte) BitUtil.or(tileVisibility[x][z], 1);
        }
        // faceCount counts corners, not triangles.
        if (tileSubCount < colors.length) {
            tileSubCount = colors.length;
        }
        faceCount += colors.length;
    }

    /**
     * Same coordinate mapping as CA, but draws the sprite through drawSprite.
     */
    @Override
    final void wa(LightData tile, int x, int offset, int z, int level, boolean flag) {
        clearTileCall++;
        if (shadowMapCache != null && tile != null) {
            int tileX = x + -(offset * renderer.scaleX >> 8) >> renderer.tileBits;
            int tileZ = z + -(renderer.scaleY * offset >> 8) >> renderer.tileBits;
            shadowMapCache.drawSprite(tile, -95, tileX, tileZ);
        }
    }

    /**
     * Finishes the chunk once every tile is in: bakes shade and colour into one vertex per
     * distinct corner, writes the vertex and colour buffers and per-tile index lists, assigns
     * vertices and triangles to material buffers, and nulls all build-time arrays. It can run only
     * once, since a second call finds hashTable null. With no faces it just drops the tile grid
     * and the arrays.
     */
    @Override
    final void YA() {
        finishCall++;
        if (faceCount <= 0) {
            shadowMapCache = null;
        } else {
            // blur the shade levels with their neighbours
            byte[][] local_10_ = new byte[1 + rows][1 + columns];
            // Weights are 1/2 for the point, 1/4 for x - 1 and z - 1, and 1/8 for x + 1 and z + 1;
            // border points stay 0. Example: all five at 16 give 8 + 4 + 4 + 2 + 2 = 20.
            for (int x = 1; x < rows; x++) {
                for (int z = 1; z < columns; z++) {
                    local_10_[x][z] = (byte) ((tileFlags[x][z + 1] >> 3) + ((tileFlags[-1 + x][z] >> 2)
                            + ((tileFlags[x + 1][z] >> 3) + ((tileFlags[x][z - 1] >> 2) + (tileFlags[x][z] >> 1)))));
                }
            }
            // Each material buffer gets room for faceCount entries, the most vertices this chunk
            // can produce.
            ModelBuffer[] vbs = new ModelBuffer[hashTable.size(false)];
            hashTable.copyValues((byte) -126, vbs);
            for (int index = 0; vbs.length > index; index++) {
                vbs[index].allocateBuffer((byte) 74, faceCount);
            }
            // Vertex stride in bytes: five floats, plus one with tile textures and three normal
            // floats when any low flag bit is set; both together give 36.
            int vertex_length = 20;
            if (tileTextures != null) {
                vertex_length += 4;
            }
            if ((heighFlags & 7) != 0) {
                vertex_length += 12;
            }
            // One four-byte colour and one stride per possible vertex; only the first vertexCount
            // of each are copied out at the end.
            MemoryBlock local_13_ = renderer.bufferPool.allocate(faceCount * 4, false);
            MemoryBlock local_14_ = renderer.bufferPool.allocate(faceCount * vertex_length, false);
            Stream vertex_stream = new Stream(local_14_);
            Stream color_stream = new Stream(local_13_);
            ModelBuffer[] vbs2 = new ModelBuffer[faceCount];
            // The vertex cache gets one bucket per four corners, passed through
            // ModelCache2.alignPow2 and never fewer than one.
            int bucketCount = ModelCache2.alignPow2(faceCount / 4, true);
            if (bucketCount < 1) {
                bucketCount = 1;
            }
            HashTable vertexCache = new HashTable(bucketCount);
            ModelBuffer[] arr4 = new ModelBuffer[tileSubCount];
            for (int x = 0; rows > x; x++) {
                for (int z = 0; columns > z; z++) {
                    // Tiles never passed to U have no colours and are skipped.
                    if (tileFaceIds[x][z] != null) {
                        ModelBuffer[] faces = tileFaces[x][z];
                        int[] x_vertices = tileDatas[x][z];
                        int[] y_vertices = tileY2s[x][z];
                        int[] colors = tileColors2[x][z];
                        int[] textures = tileFaceIds[x][z];
                        int[] sg_textures = tileHeightOffsets == null ? null : tileHeightOffsets[x][z];
                        if (colors == null) {
                            colors = textures;
                        }
                        int[] alpha = tileTextures == null ? null : tileTextures[x][z];
                        // Normals and blurred shades of the tile's four grid points: (x, z), (x, z
                        // + 1), (x + 1, z + 1) and (x + 1, z).
                        float topleft_x = dX[x][z];
                        float topleft_y = dY[x][z];
                        float topleft_z = dZ[x][z];
                        float topright_x = dX[x][z + 1];
                        float topright_y = dY[x][1 + z];
                        float topright_z = dZ[x][z + 1];
                        float bottomright_x = dX[x + 1][1 + z];
                        float bottomright_y = dY[1 + x][1 + z];
                        float bottomright_z = dZ[x + 1][1 + z];
                        float bottomleft_x = dX[x + 1][z];
                        float bottomleft_y = dY[x + 1][z];
                        float bottomleft_z = dZ[1 + x][z];
                        int _1_luminance = local_10_[x][z] & 0xff;
                        int _2_luminance = 0xff & local_10_[x][1 + z];
                        int _3_luminance = 0xff & local_10_[1 + x][1 + z];
                        int _4_luminance = local_10_[x + 1][z] & 0xff;
                        // collect the distinct face buffers of this tile
                        int index = 0;
                        int index2 = 0;
                        // Linear de-duplication: buffers [A, A, B] leave A and B in arr4 with
                        // index 2.
                        while (index2 < textures.length) {
                            ModelBuffer face = faces[index2];
                            int arr4_index = 0;
                            while (true) {
                                if (arr4_index < index) {
                                    if (face != arr4[arr4_index]) {
                                        arr4_index++;
                                        continue;
                                    }
                                } else {
                                    arr4[index++] = face;
                                }
                                index2++;
                                break;
                            }
                        }
                        // One vertex number per corner, in the same x + rows * z slot that
                        // fillRegion reads.
                        short[] vi = tileIndex[x + rows * z] = new short[textures.length];
                        for (int y1 = 0; y1 < textures.length; y1++) {
                            // Subtracting a negative adds, so these are world coordinates: tile
                            // origin plus the corner's offset.
                            int vertex_x = (x << super.tileShift) - -x_vertices[y1];
                            int vertex_y = (z << super.tileShift) - -y_vertices[y1];
                            int grid_x = vertex_x >> tileShift;
                            int grid_y = vertex_y >> tileShift;
                            int lighting_index = textures[y1];
                            int second_color = colors[y1];
                            int height_offset = sg_textures == null ? 0 : sg_textures[y1];
                            // The cache key combines both colours with the grid cell, so a cached
                            // vertex is shared only by corners that match in all of them.
                            long hash = (long) second_color << 48 | (long) lighting_index << 32 | grid_x << 16 | grid_y;
                            int vertex_luminance = x_vertices[y1];
                            int vertex_luminance_alpha = y_vertices[y1];
                            // Shade starts at 74 and drops by the blurred level.
                            int base_luminance = 74;
                            int vertex_face_absolute_lighting = 0;
                            float final_alpha = 1.0F;
                            float final_y;
                            float final_z;
                            float final_x;
                            int final_luminance;
                            // Corner offsets (0, 0), (0, tileSize), (tileSize, tileSize) and
                            // (tileSize, 0) take that grid point's normal and shade unchanged.
                            if (vertex_luminance == 0 && vertex_luminance_alpha == 0) {
                                final_y = topleft_y;
                                final_z = topleft_z;
                                final_x = topleft_x;
                                final_luminance = base_luminance - _1_luminance;
                            } else if (vertex_luminance == 0 && tileSize == vertex_luminance_alpha) {
                                final_y = topright_y;
                                final_luminance = base_luminance - _2_luminance;
                                final_x = topright_x;
                                final_z = topright_z;
                            } else if (tileSize == vertex_luminance && tileSize == vertex_luminance_alpha) {
                                final_y = bottomright_y;
                                final_x = bottomright_x;
                                final_z = bottomright_z;
                                final_luminance = base_luminance - _3_luminance;
                            } else if (vertex_luminance == tileSize && vertex_luminance_alpha == 0) {
                                final_z = bottomleft_z;
                                final_luminance = base_luminance - _4_luminance;
                                final_y = bottomleft_y;
                                final_x = bottomleft_x;
                            } else {
                                // interpolate normal and shade across the tile
                                float f_63_ = (float) vertex_luminance / tileSize;
                                float f_64_ = (float) vertex_luminance_alpha / tileSize;
                                float near_x = (-topleft_x + bottomleft_x) * f_63_ + topleft_x;
                                float near_y = f_63_ * (-topleft_y + bottomleft_y) + topleft_y;
                                float near_z = f_63_ * (bottomleft_z - topleft_z) + topleft_z;
                                float far_x = topright_x + f_63_ * (-topright_x + bottomright_x);
                                final_y = near_y + (f_63_ * (bottomright_y - topright_y) + topright_y - near_y) * f_64_;
                                float far_z = (-topright_z + bottomright_z) * f_63_ + topright_z;
                                final_x = (-near_x + far_x) * f_64_ + near_x;
                                final_z = near_z + f_64_ * (-near_z + far_z);
                                // Shade blends the same way in integers, with products shifted
                                // down by super.tileShift; with a shift of 7, shades 10 at (x, z)
                                // and 30 at (x + 1, z), and a first offset of 64, that edge gives
                                // 10 + (64 * 20 >> 7) = 20.
                                int vertex_light_shading = (vertex_luminance * (-_1_luminance + _4_luminance) >> super.tileShift)
                                        + _1_luminance;
                                final_luminance = base_luminance - (vertex_light_shading + (vertex_luminance_alpha
                                        * (-vertex_light_shading + (_2_luminance
                                                - -((_3_luminance - _2_luminance) * vertex_luminance >> super.tileShift)))
                                        >> super.tileShift));
                            }
                            // -1 means no palette colour; such corners keep lighting value 0 and
                            // alpha 1 and are never recorded in vbs2.
                            if (lighting_index != -1) {
                                // The colour's low seven bits scale the shade and are replaced by
                                // the result clamped to 2..126; shade 64 with low bits 64 gives
                                // 32, so the index is (colour & 0xff80) | 32.
                                int mapped_luminance = final_luminance * (0x7f & lighting_index) >> 7;
                                if (mapped_luminance < 2) {
                                    mapped_luminance = 2;
                                } else if (mapped_luminance > 126) {
                                    mapped_luminance = 126;
                                }
                                vertex_face_absolute_lighting = ImageCache3.palette[lighting_index & 0xff80
                                        | mapped_luminance];
                                // When the low three flag bits are clear, light is baked here. The
                                // normal's dot product with the sun direction is scaled by the sun
                                // intensity when positive and by the back light's otherwise, then
                                // offset by the ambient intensity.
                                if ((heighFlags & 7) == 0) {
                                    float i_71_ = renderer.sunPosition[0] * final_x + final_y * renderer.sunPosition[1]
                                            + renderer.sunPosition[2] * final_z;
                                    final_alpha = i_71_ * (i_71_ > 0.0F ? renderer.sunIntensity : renderer.backLightIntensity)
                                            + renderer.ambientIntensity;
                                }
                            }
                            BaseNode node = null;
                            // Only vertices on the res grid are looked up, so off-grid corners
                            // always get their own vertex, though they are still added to the
                            // cache.
                            if ((-1 + res & vertex_x) == 0 && (-1 + res & vertex_y) == 0) {
                                node = vertexCache.get(3512, hash);
                            }
                            int arr4_2;
                            // A shared vertex keeps its first colour; its recorded buffer changes
                            // only to one with a smaller key.
                            if (node != null) {
                                vi[y1] = ((FontSetting) node).fontStyle;
                                arr4_2 = 0xffff & vi[y1];
                                if (lighting_index != -1 && vbs2[arr4_2].key > faces[y1].key) {
                                    vbs2[arr4_2] = faces[y1];
                                }
                            } else {
                                int final_color;
                                // When both colours match, the palette value computed above is
                                // reused unscaled.
                                if (second_color == lighting_index) {
                                    final_color = vertex_face_absolute_lighting;
                                } else {
                                    int mapped_luminance = (second_color & 0x7f) * final_luminance >> 7;
                                    if (mapped_luminance < 2) {
                                        mapped_luminance = 2;
                                    } else if (mapped_luminance > 126) {
                                        mapped_luminance = 126;
                                    }
                                    final_color = ImageCache3.palette[mapped_luminance | 0xff80 & second_color];
                                    // With baked light each channel is multiplied by ambient plus
                                    // the sun or back-light term and clamped to 0..255, then
                                    // repacked as red << 16 | green << 8 | blue.
                                    if ((7 & heighFlags) == 0) {
                                        float light_dot = renderer.sunPosition[2] * final_z
                                                + (renderer.sunPosition[1] * final_y + final_x * renderer.sunPosition[0]);
                                        float final_scaled_alpha = renderer.ambientIntensity
                                                + (!(light_dot > 0.0F) ? renderer.backLightIntensity : renderer.sunIntensity)
                                                        * light_dot;
                                        int final_color_red = (final_color & 0xff133d) >> 16;
                                        int final_color_green = (0xff6b & final_color) >> 8;
                                        int red_shaded_color = (int) (final_color_red * final_scaled_alpha);
                                        int final_color_blue = 0xff & final_color;
                                        if (red_shaded_color < 0) {
                                            red_shaded_color = 0;
                                        } else if (red_shaded_color > 255) {
                                            red_shaded_color = 255;
                                        }
                                        int green_shaded_color = (int) (final_color_green * final_scaled_alpha);
                                        if (green_shaded_color >= 0) {
                                            if (green_shaded_color > 255) {
                                                green_shaded_color = 255;
                                            }
                                        } else {
                                            green_shaded_color = 0;
                                        }
                                        int shaded_blue_color = (int) (final_color_blue * final_scaled_alpha);
                                        if (shaded_blue_color >= 0) {
                                            if (shaded_blue_color > 255) {
                                                shaded_blue_color = 255;
                                            }
                                        } else {
                                            shaded_blue_color = 0;
                                        }
                                        final_color = shaded_blue_color | (red_shaded_color << 16 | green_shaded_color << 8);
                                    }
                                }
                                // The float order must match vertex_length and the attribute lists
                                // given to createRenderPasses below. It writes five floats always, one
                                // more when tile textures exist, and three normal floats when any
                                // of the low three flag bits is set. The two branches differ only
                                // in which Stream write method is used.
                                if (Stream.a()) {
                                    vertex_stream.a((float) vertex_x);
                                    vertex_stream.a((float) (height_offset + sampleHeight(vertex_y, -120, vertex_x)));
                                    vertex_stream.a((float) vertex_y);
                                    vertex_stream.a((float) vertex_x);
                                    vertex_stream.a((float) vertex_y);
                                    if (tileTextures != null) {
                                        vertex_stream.a((float) (alpha != null ? alpha[y1] - 1 : 0));
                                    }
                                    if ((7 & heighFlags) != 0) {
                                        vertex_stream.a(final_x);
                                        vertex_stream.a(final_y);
                                        vertex_stream.a(final_z);
                                    }
                                } else {
                                    vertex_stream.b((float) vertex_x);
                                    vertex_stream.b((float) (sampleHeight(vertex_y, -109, vertex_x) - -height_offset));
                                    vertex_stream.b((float) vertex_y);
                                    vertex_stream.b((float) vertex_x);
                                    vertex_stream.b((float) vertex_y);
                                    if (tileTextures != null) {
                                        vertex_stream.b((float) (alpha == null ? 0 : alpha[y1] - 1));
                                    }
                                    if ((heighFlags & 7) != 0) {
                                        vertex_stream.b(final_x);
                                        vertex_stream.b(final_y);
                                        vertex_stream.b(final_z);
                                    }
                                }
                                // Colours are written fully opaque; colorOrder picks between two
                                // Stream write methods.
                                if (renderer.colorOrder == 0) {
                                    color_stream.a(final_color | 0xff000000);
                                } else {
                                    color_stream.e(final_color | 0xff000000);
                                }
                                // New vertices are numbered in creation order; the number is
                                // stored as a short and read back with & 0xffff, so values up to
                                // 65535 round-trip.
                                arr4_2 = vertexCount++;
                                vi[y1] = (short) arr4_2;
                                if (lighting_index != -1) {
                                    vbs2[arr4_2] = faces[y1];
                                }
                                vertexCache.put(hash, new FontSetting(vi[y1]), -125);
                            }
                            // Every distinct buffer of this tile receives this corner's lighting
                            // value, shade, alpha and vertex number.
                            for (int arg2_1 = 0; arg2_1 < index; arg2_1++) {
                                arr4[arg2_1].writeColor(vertex_face_absolute_lighting, final_luminance, final_alpha, 39,
                                        arr4_2);
                            }
                            // Counted per corner, so totalIndices equals the sum of all tileIndex
                            // lengths.
                            totalIndices++;
                        }
                    }
                }
            }
            // Each vertex is first registered with the buffer recorded for it in vbs2.
            for (int index = 0; index < vertexCount; index++) {
                ModelBuffer vb = vbs2[index];
                if (vb != null) {
                    vb.seekVertex(index, 1);
                }
            }
            // Then per triangle: every buffer touching one of its three vertices marks the
            // triangle, and the touching buffer with the smallest key also claims each of those
            // vertices and marks it again. Example: keys 5, 3 and 7 make the key-3 buffer the
            // owner. index counts triangles within the tile.
            for (int x = 0; rows > x; x++) {
                for (int z = 0; z < columns; z++) {
                    short[] i_80_ = tileIndex[z * rows + x];
                    if (i_80_ != null) {
                        int index = 0;
                        int position = 0;
                        while (i_80_.length > position) {
                            int i_82_ = 0xffff & i_80_[position++];
                            int i_83_ = i_80_[position++] & 0xffff;
                            int i_84_ = i_80_[position++] & 0xffff;
                            ModelBuffer vb = vbs2[i_82_];
                            ModelBuffer vb_85_ = vbs2[i_83_];
                            ModelBuffer vb_86_ = vbs2[i_84_];
                            ModelBuffer vb_87_ = null;
                            if (vb != null) {
                                vb_87_ = vb;
                                vb.setFaceMask(x, 21883, index, z);
                            }
                            if (vb_85_ != null) {
                                vb_85_.setFaceMask(x, 21883, index, z);
                                if (vb_87_ == null || vb_85_.key < vb_87_.key) {
                                    vb_87_ = vb_85_;
                                }
                            }
                            if (vb_86_ != null) {
                                vb_86_.setFaceMask(x, 21883, index, z);
                                if (vb_87_ == null || vb_87_.key > vb_86_.key) {
                                    vb_87_ = vb_86_;
                                }
                            }
                            if (vb_87_ != null) {
                                if (vb != null) {
                                    vb_87_.seekVertex(i_82_, 1);
                                }
                                if (vb_85_ != null) {
                                    vb_87_.seekVertex(i_83_, 1);
                                }
                                if (vb_86_ != null) {
                                    vb_87_.seekVertex(i_84_, 1);
                                }
                                vb_87_.setFaceMask(x, 21883, index, z);
                            }
                            index++;
                        }
                    }
                }
            }
            // Both streams are closed before their blocks are copied into vertex buffers.
            vertex_stream.a_4();
            color_stream.a_4();
            colorBuffer = renderer.createVertexBuffer(2, false);
            colorBuffer.copyTo(4, 4 * vertexCount, local_13_, 1965);
            positionBuffer = renderer.createVertexBuffer(2, false);
            positionBuffer.copyTo(vertex_length, vertexCount * vertex_length, local_14_, 1965);
            // The attribute layout must match the floats written above: position and colour
            // always, TEXCOORD2 with tile textures, and NORMAL when the low flag bits are set.
            if ((heighFlags & 7) == 0) {
                if (tileTextures == null) {
                    vertexArray = renderer.createRenderPasses((byte) -120, new BitPacker[]{
                            new BitPacker(new AttributeType[]{AttributeType.POSITION, AttributeType.COLOR}),
                            new BitPacker(AttributeType.INDEX)});
                } else {
                    vertexArray = renderer.createRenderPasses((byte) -119, new BitPacker[]{
                            new BitPacker(new AttributeType[]{AttributeType.POSITION, AttributeType.COLOR,
                                    AttributeType.TEXCOORD2}),
                            new BitPacker(AttributeType.INDEX)});
                }
            } else if (tileTextures != null) {
                vertexArray = renderer.createRenderPasses((byte) -119, new BitPacker[]{
                        new BitPacker(new AttributeType[]{AttributeType.POSITION, AttributeType.COLOR,
                                AttributeType.TEXCOORD2, AttributeType.NORMAL}),
                        new BitPacker(AttributeType.INDEX)});
            } else {
                vertexArray = renderer.createRenderPasses((byte) -121, new BitPacker[]{
                        new BitPacker(new AttributeType[]{AttributeType.POSITION, AttributeType.COLOR,
                                AttributeType.NORMAL}),
                        new BitPacker(AttributeType.INDEX)});
            }
            // Keeps only buffers whose frame became positive, compacting them to the front of vbs,
            // then sorts them by key so renderMasked draws them in key order.
            int count = 0;
            for (int i = 0; i < vbs.length; i++) {
                if (vbs[i].frame > 0) {
                    vbs[count++] = vbs[i];
                }
            }
            tileFaces2 = new ModelBuffer[count];
            long[] keys = new long[count];
            for (int i = 0; count > i; i++) {
                ModelBuffer vb = vbs[i];
                keys[i] = vb.key;
                tileFaces2[i] = vb;
                vb.initBuffer((byte) -119, vertexCount);
            }
            EntityDefinition.sortByKeys(keys, tileFaces2, false);
            if (shadowMapCache != null) {
                shadowMapCache.initTiles((byte) 122);
            }
        }
        // Build-time data is dropped in both branches, so U, ka and drawBlock, and fa on a visible
        // tile, cannot run after this.
        tileFaces = null;
        tileTextures = null;
        tileFlags = null;
        tileY2s = null;
        tileDatas = null;
        tileFaceIds = null;
        tileColors2 = null;
        dZ = null;
        dY = null;
        dX = null;
        tileHeightOffsets = null;
        hashTable = null;
    }
}
