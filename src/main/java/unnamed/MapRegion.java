/*
 * Decodes terrain map streams into per-plane tile data and then turns that data into ground
 * meshes, one rasterizer per plane. renderTile and applyOverlay feed every tile of a 64x64 stream
 * through decodeTileData, which fills underlayIds, overlayIds, tileShapes, tileOpcodes and vertex
 * heights in shadeMap. buildLightMap then averages underlay colours into a blend map and draws
 * each plane with shadeTiles or with computeShading. computeShading calls applyNeighborShade to
 * collect neighbour colours into shared static scratch arrays. buildLightMap drops the per-plane
 * id arrays as it goes, so decoding must happen before it, and it can run only once per decode.
 * updateVisibility marks collision and builds scenes from shadeMap.
 */
package unnamed;

class MapRegion {

    /**
     * Cleared by reset and by several guarded branches below; nothing in this class reads it.
     */
    static SceneHolder lastTarget;
    static int regionY;

    /**
     * Source of overlay definitions; overlay ids are stored 1-based, with 0 meaning none, so
     * lookups pass id - 1.
     */
    private ArchiveCache3 tileSource;

    /**
     * Underlay id per tile, indexed [plane][row < height][column < width], 1-based with 0 for
     * none; filled from opcodes above 81 and set to null per plane once buildLightMap has drawn
     * it.
     */
    private short[][][] underlayIds;
    /**
     * Overlay id per tile, in the same layout and 1-based form as underlayIds; read as unsigned by
     * masking with 0xFFFF.
     */
    private short[][][] overlayIds;
    /**
     * Shape index per tile, decoded as (opcode - 2) / 4; shape 0 on a tile with no overlay is
     * drawn as shape 12.
     */
    private byte[][][] tileShapes;
    /**
     * Holds each tile's rotation 0..3, not a raw opcode; computeShading may replace it with a
     * diagonal choice for plain tiles.
     */
    private byte[][][] tileOpcodes;
    protected byte[][][] tileFlags;
    private CacheLoader mapLoader;
    /**
     * Together with edgeOffsetB, gives 13 vertex positions inside a tile whose side is 512 units.
     * Indices 0..7 run round the edge from corner (0,0), with odd indices at edge midpoints; 8..12
     * are interior and 12 is the centre (256,256). edgeOffsetB is the row-axis coordinate and this
     * array the column-axis one.
     */
    private int[] edgeOffsetA = {0,0,0,256,512,512,512,256,256,384,128,128,256};
    private int[] edgeOffsetB = {0,256,512,512,512,256,0,0,128,256,128,384,256};

    /**
     * width is the second array dimension (the constructor's baseY) and height the first (baseX);
     * loops named y run over height.
     */
    protected int width;
    protected int height;
    protected int planes;
    /**
     * Vertex heights, one larger than the tile grid in both dimensions so the far corners of the
     * last tiles have a cell. Upper planes are derived from the plane below, so more negative
     * means higher.
     */
    protected int[][][] shadeMap;
    /**
     * Per-tile bit flags; the shading methods set bit 4 on flat tiles of upper planes.
     */
    protected byte[][][] edgeMask;
    /**
     * Set from the constructor's largeScene argument. When true, all heights go to plane 0,
     * collision and tile flags are left alone, and minimap data is fetched for each drawn tile.
     */
    protected boolean lowDetail;

    /**
     * Call counters: each is incremented once per call of the matching method, and none is read in
     * this class.
     */
    static int buildCount;
    static int flushCount;
    static int renderCount;
    static int shadeCount;
    static int addShadeCount;
    static int visibilityCount;
    static int propagateCount;
    static int resetTimer;
    static int updateCount;

    static int shadeEdgeCount;
    static int blitCount;
    static int overlayCount;
    static int applyCount;

    /**
     * sendTileUpdate calls this with true, so there only lastTarget is cleared and resetTimer is
     * left alone.
     */
    public static void reset(boolean build) {
        lastTarget = null;
        if(!build) {
            resetTimer = 40;
        }
    }

    /**
     * Sends the label of the chosen list entry to the server when the entry's type is -1.
     */
    static final void sendTileUpdate(int type, boolean inv, int ctrlId)
    {
        if (type != 1420162185) {
            reset(true);
        }
        updateCount++;
        // The inv flag picks which entry list to read and is also written into the packet, so the
        // receiver can tell the two lists apart.
        ObjectDefinition2 listDef = !inv ? ObjectTable.objectDefs : SpriteBatcher.currentState;
        // A missing list, a negative index, or an index at or past entryCount sends nothing.
        if (listDef != null && ctrlId >= 0 && listDef.entryCount > ctrlId) {
            ShaderCompiler pushButton = listDef.entries[ctrlId];
            if (pushButton.type == -1) {
                String entrytext = pushButton.label;
                // The packet is built on the chosen connection's buffer and, once filled, is
                // queued back on that same connection.
                Buffer connection = MapLocation.chooseMode((byte) -85);
                PoolableNode out = PacketBuffer.buildOutgoingPacket(-386, PaletteBuilder.paletteCache, connection.buffer);
                // The length byte is the encoded size of the label plus three for the fields
                // written ahead of it, so it must change if fields are added.
                out.bitBuffer.writeByte(AttributeType.encodedLength(type - 1420183011, entrytext) + 3);
                out.bitBuffer.writeByte(inv ? 1 : 0);
                out.bitBuffer.writeId(ctrlId);
                out.bitBuffer.writeString(entrytext);
                connection.enqueue(type ^ 0x54a5f4f6, out);
            }
        }
    }

    /**
     * baseX becomes the first array dimension (height) and baseY the second (width). shadeMap and
     * edgeMask get one extra row and column for the far vertex edge.
     */
    MapRegion(int planeCount, int baseX, int baseY, boolean largeScene, ArchiveCache3 tileSource, CacheLoader mapLoader) {
        this.mapLoader = mapLoader;
        this.width = baseY;
        this.planes = planeCount;
        this.lowDetail = largeScene;
        this.height = baseX;
        this.tileSource = tileSource;
        this.tileOpcodes = new byte[this.planes][this.height][this.width];
        this.underlayIds = new short[this.planes][this.height][this.width];
        this.edgeMask = new byte[this.planes][1 + this.height][this.width + 1];
        this.overlayIds = new short[this.planes][this.height][this.width];
        this.tileShapes = new byte[this.planes][this.height][this.width];
        this.shadeMap = new int[this.planes][1 + this.height][this.width + 1];
    }

    /**
     * Copies one 8x8 chunk out of a full 64x64 map stream into the region at (destX, destY),
     * turned by rotation 0..3. The chunk is the one at ((chunkY&7)*8, (chunkX&7)*8) on
     * sourcePlane. Every other tile of every plane is still parsed, so the stream stays aligned.
     */
    final void renderTile(int plane, int sourcePlane, int destX, int chunkX, int destY, ByteBuffer buffer, int rotation, int chunkY, TileMap[] collisionMaps, byte unused, boolean interactive) {
        renderCount++;
        if (unused > -115)
            planes = 62;
        // Example: chunkY=13 gives xOffs=(13&7)*8=40, so source rows 40..48 are used.
        // worldX=(13&~7)<<3=64 is added to the tile position passed on as startX.
        int xOffs = (chunkY & 7) * 8;
        // yOffs picks the source column block the same way xOffs picks the row block, so (chunkX &
        // 7) selects one of eight 8-tile columns.
        int yOffs = 8 * (chunkX & 7);
        // Collision is cleared only for the 8x8 destination area and only in full-detail mode.
        if (!lowDetail) {
            TileMap collisionMap = collisionMaps[plane];
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    // rotateIndex and rotateOrientation give the rotated offset of local tile (x,
                    // y) inside the 8x8 destination; the same pair places the decoded tiles below,
                    // so clearing and writing hit the same cells.
                    int rx = destX + RenderPass2.rotateIndex(x & 7, y & 7, 7, rotation);
                    int ry = destY + OrientationRotator.rotateOrientation(y & 7, x & 7, (byte) 125, rotation);
                    // Tiles on the outermost row or column of the region are never cleared, only
                    // interior ones; note the argument order (column, row).
                    if (rx > 0 && ry > 0 && rx < this.height - 1 && ry < this.width - 1)
                        collisionMap.clearOccupied(ry, rx, -117);

                }
            }
        }
        int worldX = (chunkY & ~7) << 3;
        int worldY = (chunkX & ~7) << 3;
        // isRotated and isSwapped choose which corner of the destination tile receives the tile's
        // height, because turning a tile moves its (0,0) vertex. Rotation 1 gives (0,1), 2 gives
        // (1,1), 3 gives (1,0). decodeTileData derives the same offsets from the rotation, and the
        // edge copy below reads back from that corner.
        int isSwapped = 0;
        int isRotated = 0;
        if (rotation == 1)
            isRotated = 1;
        else if (rotation == 2) {
            isRotated = 1;
            isSwapped = 1;
        } else if (rotation == 3)
            isSwapped = 1;
        // All planes and all 4096 tiles are walked because the stream has no index; a tile can
        // only be skipped by parsing it.
        for (int layer = 0; layer < planes; layer++) {
            for (int xx = 0; xx < 64; xx++) {
                for (int yy = 0; yy < 64; yy++) {
                    // The test is inclusive of xOffs + 8 and yOffs + 8, so a ninth row and column
                    // from the neighbouring chunk are visited. They supply only the heights of
                    // this chunk's far vertices.
                    if (sourcePlane == layer && xx >= xOffs && xx <= xOffs + 8 && yy >= yOffs && yy <= yOffs + 8) {
                        int bbx;
                        int bby;
                        // Boundary tiles map their offset 0..8 straight through the rotation and
                        // are decoded with reset true and modifiers 0. Their height is stored, but
                        // overlay, underlay and flag data are skipped. Example: rotation 2 with xx
                        // - xOffs = 8 and yy - yOffs = 3 gives bbx = destX and bby = destY + 5.
                        if (xx == xOffs + 8 || yy == yOffs + 8) { //last item in a block
                            if (rotation == 0) {
                                bbx = destX + xx - xOffs;
                                bby = destY + yy - yOffs;
                            } else if (rotation == 1) {
                                bbx = destX + (yy - yOffs);
                                bby = destY + 8 - (xx - xOffs);
                            } else if (rotation == 2) {
                                bbx = destX + 8 - (xx - xOffs);
                                bby = destY + 8 - (yy - yOffs);
                            } else {
                                bbx = destX + (8 - (yy - yOffs));
                                bby = destY + xx - xOffs;
                            }
                            decodeTileData(0, bby, 0, bbx, xx + worldX, buffer, 0, yy + worldY, plane, -682, true, interactive);
                        }
                        else {
                            bbx = destX + RenderPass2.rotateIndex(xx & 7, yy & 7, 7, rotation);
                            bby = destY + OrientationRotator.rotateOrientation(yy & 7, xx & 7, (byte) 126, rotation);
                            // Interior tiles pass the rotation as modifiers, so decodeTileData
                            // adds it to each overlay rotation and moves the height to the rotated
                            // corner.
                            decodeTileData(rotation, bby, isRotated, bbx, xx + worldX, buffer, isSwapped, yy + worldY, plane, -682, false, interactive);
                        }

                        // When the chunk touches the stream edge (xOffs or yOffs is 56) there is
                        // no ninth source row, so the far vertices are filled by copying this
                        // tile's own stored height.
                        if (xx == 63 || yy == 63) { //last item in block
                            // An edge tile needs one extra vertex and the corner tile (63,63)
                            // needs three: corner 0 gives (64,64), corner 1 gives (64,63) and
                            // corner 2 gives (63,64). For xx = 63 and yy = 10 only (64,10) is
                            // written.
                            int edgeCells = 1;
                            if (xx == 63 && yy == 63)
                                edgeCells = 3;

                            for (int corner = 0; corner < edgeCells; corner++) {
                                int mx = xx;
                                int my = yy;
                                if (corner != 0) {
                                    if (corner == 1)
                                        mx = 64;
                                    else if (corner == 2)
                                        my = 64;
                                } else {
                                    my = yy == 63 ? 64 : yy;
                                    mx = xx != 63 ? xx : 64;
                                }
                                int realX, realY;
                                // The extra vertex goes through the same rotation formulas as
                                // boundary tiles, so it lands on the rotated far edge.
                                if (rotation == 0) {
                                    realX = destX + mx - xOffs;
                                    realY = destY + my - yOffs;
                                } else if (rotation == 1) {
                                    realX = destX + my - yOffs;
                                    realY = destY + 8 - (mx - xOffs);
                                } else if (rotation == 2) {
                                    realX = destX + (8 - (mx - xOffs));
                                    realY = destY + (8 - (my - yOffs));
                                } else {
                                    realX = destX + 8 - (my - yOffs);
                                    realY = destY + mx - xOffs;
                                }
                                // The rotated vertex can fall outside the region, hence the bounds
                                // test. The source cell is where decodeTileData stored this tile's
                                // height, offset by isSwapped and isRotated.
                                if (realX >= 0 && realX < this.height && realY >= 0 && realY < this.width)
                                    shadeMap[plane][realX][realY] = shadeMap[plane][bbx + isSwapped][bby + isRotated];
                            }
                        }
                    } else {
                        // reads and discards the tile data
                        decodeTileData(0, -1, 0, -1, 0, buffer, 0, 0, 0, -682, false, interactive);
                    }
                }
            }
        }
    }

    /**
     * Decodes one whole 64x64 stream without rotation, placing its tile (0,0) at region cell
     * (offsetX, offsetY). Tiles that fall outside the region are parsed and dropped. worldX and
     * worldY only feed the derived plane-0 height.
     */
    final void applyOverlay(ByteBuffer buffer, int offsetY, TileMap[] collisionMaps, int baseY, byte unused, int baseX, int offsetX, boolean interactive) {
        // Before decoding, collision on planes 0..3 is cleared over the in-bounds part of the
        // 64x64 area, including border cells; collisionMaps needs at least four entries.
        if (!lowDetail) {
            for (int plane = 0; plane < 4; plane++) {
                TileMap collisionMap = collisionMaps[plane];
                for (int xx = 0; xx < 64; xx++) {
                    for (int yy = 0; yy < 64; yy++) {
                        int xxx = xx + offsetX;
                        int yyy = yy + offsetY;
                        if (xxx >= 0 && xxx < this.height && yyy >= 0 && yyy < this.width) {
                            collisionMap.clearOccupied(yyy, xxx, -121);
                        }
                    }
                }
            }
        }
        applyCount++;
        int worldX = offsetX + baseX;
        int worldY = baseY + offsetY;
        for (int z = 0; z < planes; z++) {
            for (int xx = 0; xx < 64; xx++) {
                for (int yy = 0; yy < 64; yy++) {
                    // Every tile is decoded with modifiers 0 and reset false, so overlays,
                    // underlays, flags and heights are all stored unrotated.
                    decodeTileData(0, offsetY + yy, 0, xx + offsetX, worldX + xx, buffer, 0, yy + worldY, z, -682, false, interactive);
                }
            }
        }
        if (unused > -78)
            planes = -107;
    }

    /**
     * Resets heights over one rectangle on every plane by calling propagateShade. tileX and
     * boundingBoxX give the start and size on the column axis, boundingBoxY and tileY the start
     * and size on the row axis.
     */
    final void fillRegion( int lowerBoundX,  int boundingBoxX, int boundingBoxY, int tileY, int tileX) {
        for (int planeIdx = 0; planeIdx < planes; planeIdx++) {
            propagateShade( -13972, boundingBoxX, tileX, boundingBoxY, planeIdx, tileY);
        }
        blitCount++;
    }

    /**
     * Has two parts. In full-detail mode, tiles flagged in CollisionMap.tileFlags are marked
     * occupied. Then, only when unused is -2, one scene per plane is built from shadeMap through
     * materialMap and stored with ArchiveLoader.setSlot.
     */
    final void updateVisibility( int unused, int[][][] scalarMapData, RenderContext materialMap, TileMap[] collisionMaps) {
        if (!lowDetail) {
            for (int lvl = 0; lvl < 4; lvl++) {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Bit 1 of a tile's flags marks it occupied on its own plane. If plane 1's
                        // flags for the same tile have bit 2, the mark moves one plane down.
                        if ((CollisionMap.tileFlags[lvl][y][x] & 1) != 0) {
                            int plane = lvl;
                            if ((CollisionMap.tileFlags[1][y][x] & 2) != 0)
                                plane--;

                            // A plane-0 tile moved down ends at -1 and is skipped; setOccupied
                            // takes (column, row).
                            if (plane >= 0)
                                collisionMaps[plane].setOccupied(x, y, -17078);
                        }
                    }
                }
            }
        }
        visibilityCount++;
        if (unused == -2) {
            for (int level = 0; level < planes; level++) {
                // Both bitmasks are rebuilt for each level from global switches. Most bits are set
                // only in full-detail mode, and bit 0x10 only for level 0 unless GlTexture.enabled
                // is on; 0x7 and 0x20 do not depend on detail.
                int flags = 0;
                int brightness = 0;
                if (!lowDetail) {
                    if (SceneBuilder.disabledFlag)
                        brightness |= 0x8;

                    if (HuffmanCodec.ready)
                        flags |= 0x2;

                    if (ResourceCleaner.cacheA != 0) {
                        flags |= 0x1;

                        if ((level == 0) | GlTexture.enabled) {
                            brightness |= 0x10;
                        }
                    }
                }

                if (HuffmanCodec.ready)
                    brightness |= 0x7;

                if (!ScaledTexture2D.cacheFiles)
                    brightness |= 0x20;

                // The occupancy grid falls back to the level's own shadeMap when scalarMapData is
                // null or has no entry for this level.
                int[][] occupancyData = scalarMapData == null || level >= scalarMapData.length ? shadeMap[level] : scalarMapData[level];
                // The scene gets the tile grid size, the level's heights, and 512 as the tile side
                // in height-map units, matching the 0..512 vertex offsets.
                ArchiveLoader.setSlot(level, materialMap.createScene(this.height, this.width, shadeMap[level], occupancyData, 512, flags, brightness));
            }
        }
    }

    /**
     * Simple ground path, used when Framebuffer.dirty is false. Each tile becomes one mesh from
     * the fixed per-shape tables, with no neighbour colour blending, edge splitting or diagonal
     * choice; the stored rotation is used as is.
     */
    private final void shadeTiles(int plane, byte unused, RenderContext materialMap, final int[][] blendMap, final Rasterizer2 terrainNearPlaneMiddle, final Rasterizer2 planeGround, final Rasterizer2 terrainNearPlaneSurrounding) {
        for (int y = 0; height > y; y++) {
            for (int x = 0; x < width; x++) {
                // A poolIndex of -1 draws every tile; otherwise SceneEntity2.isWalkable decides
                // for each tile.
                if (LinkNode.poolIndex == -1 || SceneEntity2.isWalkable(x, 0, LinkNode.poolIndex, y, plane)) {
                    byte shape = this.tileShapes[plane][y][x];
                    byte rotation = this.tileOpcodes[plane][y][x];
                    int overlayId = this.overlayIds[plane][y][x] & 0xFFFF;
                    int underlayId = this.underlayIds[plane][y][x] & 0xFFFF;
                    OverlayDefinition overlayType = overlayId != 0 ? tileSource.loadEntry(overlayId - 1, (byte) 90) : null;
                    // A plain tile with no overlay is drawn with the shape-12 tables.
                    if (shape == 0 && overlayType == null)
                        shape = 12;
                    FloorDefinition underlayType = underlayId != 0 ? mapLoader.getEntry(-17993, -1 + underlayId) : null;
                    OverlayDefinition overlayDef3 = overlayType;
                    // An overlay with both colours at -1 adds no vertices, but overlayDef3 keeps
                    // it for the visibility test further down.
                    if (overlayType != null && overlayType.colour == -1 && overlayType.blendColour == -1) {
                        overlayDef3 = overlayType;
                        overlayType = null;
                    }
                    if (overlayType != null || underlayType != null) {
                        // Vertex counts come from two per-shape tables, with overlay vertices
                        // first. Example: ol_len 3 and ul_len 6 with both layers present give
                        // shape_len 9, with the overlay in slots 0..2 and the underlay in 3..8.
                        int ul_len = TerrainNoiseBlender.gradientTable[shape];
                        int ol_len = PixelImageProducer.lookupTable[shape];
                        int shape_len = (underlayType == null ? 0 : ul_len) + (overlayType != null ? ol_len : 0);
                        int k = 0;
                        int mask = 0;

                        int meshColour = overlayType != null ? overlayType.textureId : -1;
                        int texture = underlayType != null ? underlayType.textureId : -1;
                        int[] meshX = new int[shape_len];
                        int[] meshY = new int[shape_len];
                        int[] meshZ = new int[shape_len];
                        int[] meshHSL = new int[shape_len];
                        int[] meshTexture = new int[shape_len];
                        int[] meshBorderColour = new int[shape_len];
                        // A shade array exists only when the overlay has a blend colour; underlay
                        // vertices then copy their colour into it.
                        int[] meshShadeLevel = overlayType == null || overlayType.blendColour == -1 ? null : new int[shape_len];
                        if (overlayType != null) {
                            for (int pos = 0; pos < ol_len; pos++) {
                                meshX[k] = AsyncLoader.monthLayouts[shape][mask];
                                meshY[k] = WidgetKindList.entries[shape][mask];
                                meshZ[k] = ObjectDefinition2.sizeTable[shape][mask];
                                meshTexture[k] = meshColour;
                                meshBorderColour[k] = overlayType.textureScale;
                                meshHSL[k] = overlayType.colour;
                                if (meshShadeLevel != null) {
                                    meshShadeLevel[k] = overlayType.blendColour;
                                }
                                k++;
                                mask++;
                            }
                            if (!this.lowDetail && plane == 0) {
                                NodeList.setTile(y, x, overlayType.effectType, overlayType.effectScale * 8, overlayType.effectValue);
                            }
                        } else {
                            // mask skips the overlay's table entries even when there is no
                            // overlay, so the underlay always reads its own part of the shape
                            // tables.
                            mask += ol_len;
                        }

                        if (underlayType != null) {
                            for (int pos = 0; ul_len > pos; pos++) {
                                meshX[k] = AsyncLoader.monthLayouts[shape][mask];
                                meshY[k] = WidgetKindList.entries[shape][mask];
                                meshZ[k] = ObjectDefinition2.sizeTable[shape][mask];
                                meshTexture[k] = texture;
                                meshBorderColour[k] = underlayType.textureScale;
                                // Every underlay vertex of a tile gets the same colour, the
                                // blendMap cell computed by buildLightMap.
                                meshHSL[k] = blendMap[y][x];
                                if (meshShadeLevel != null)
                                    meshShadeLevel[k] = meshHSL[k];

                                mask++;
                                k++;
                            }
                        }

                        // All 13 positions are computed whatever the shape, and turned in
                        // 90-degree steps inside the 512 square. Example: with rotation 1, vertex
                        // 1 at (256,0) becomes (0,256).
                        int textureBlendLevel = edgeOffsetB.length;
                        int[] meshTextureX = new int[textureBlendLevel];
                        int[] meshTextureY = new int[textureBlendLevel];
                        int[] blendW = terrainNearPlaneMiddle == null ? null : new int[textureBlendLevel];
                        int[] blendE = terrainNearPlaneMiddle == null && terrainNearPlaneSurrounding == null ? null : new int[textureBlendLevel];

                        for (int vertex = 0; vertex < textureBlendLevel; vertex++) {
                            int x1 = edgeOffsetB[vertex];
                            int y1 = edgeOffsetA[vertex];
                            if (rotation == 0) {
                                meshTextureX[vertex] = x1;
                                meshTextureY[vertex] = y1;
                            } else if (rotation == 1) {
                                meshTextureX[vertex] = y1;
                                meshTextureY[vertex] = 512 - x1;
                            } else if (rotation == 2) {
                                meshTextureX[vertex] = 512 - x1;
                                meshTextureY[vertex] = 512 - y1;
                            } else if (rotation == 3) {
                                meshTextureX[vertex] = 512 - y1;
                                meshTextureY[vertex] = x1;
                            }
                            // blendW exists only on plane 0 when a middle rasterizer is given.
                            // Samples use world units: tile row times 512 plus the local offset,
                            // so row 3 gives 1536 + offset.
                            if (blendW != null) {
                                if (BlendMask.blendable[shape][vertex]) {
                                    int nx = meshTextureX[vertex] + (y << 9);
                                    int ny = (x << 9) + meshTextureY[vertex];
                                    blendW[vertex] = terrainNearPlaneMiddle.sampleHeight(ny, -128, nx) - planeGround.sampleHeight(ny, -127, nx);
                                }
                            }
                            if (blendE != null) {
                                // Non-blendable vertices store ground minus middle height. Without
                                // a middle rasterizer they store surrounding minus ground where
                                // ColorTable marks them non-blendable; any other vertex keeps 0.
                                if (terrainNearPlaneMiddle != null && !BlendMask.blendable[shape][vertex]) {
                                    int nx = meshTextureX[vertex] + (y << 9);
                                    int ny = (x << 9) + meshTextureY[vertex];
                                    blendE[vertex] = planeGround.sampleHeight(ny, -128, nx) - terrainNearPlaneMiddle.sampleHeight(ny, -115, nx);
                                } else if (terrainNearPlaneSurrounding != null && !ColorTable.blendable[shape][vertex]) {
                                    int nx = (y << 9) + meshTextureX[vertex];
                                    int ny = meshTextureY[vertex] + (x << 9);
                                    blendE[vertex] = terrainNearPlaneSurrounding.sampleHeight(ny, -126, nx) - planeGround.sampleHeight(ny, -114, nx);
                                }
                            }
                        }
                        // Heights of the tile's four corners on this plane's rasterizer, used only
                        // for the flatness test.
                        int tlHeight = planeGround.heightAt(x, y, (byte) -118);
                        int blHeight = planeGround.heightAt(x, y + 1, (byte) -118);
                        int brHeight = planeGround.heightAt(x + 1, y + 1, (byte) -118);
                        int trHeight = planeGround.heightAt(x + 1, y, (byte) -118);
                        boolean isSolid = SortUtil.isWalkable(x, y, 108);
                        // Only upper planes qualify: above plane 1 when SortUtil.isWalkable is
                        // true for the tile, above plane 0 otherwise.
                        if (isSolid && plane > 1 || !isSolid && plane > 0) {
                            boolean flip = true;
                            if (underlayType != null && !underlayType.occludes) {
                                flip = false;
                            } else if (underlayId == 0 && shape != 0)
                                flip = false;
                            else if (overlayId > 0 && overlayDef3 != null && !overlayDef3.visible)
                                flip = false;
                            // Bit 4 is set only when no exclusion applied and all four corners are
                            // at the same height.
                            if (flip && blHeight == tlHeight && brHeight == tlHeight && tlHeight == trHeight)
                                edgeMask[plane][y][x] = (byte) BitOps.bitOr(edgeMask[plane][y][x], 4);
                        }
                        int minimapColour = 0;
                        int minimapTexture = 0;
                        int minimapShadeLevel = 0;
                        // Minimap colour, texture and shade are looked up only in low-detail mode;
                        // otherwise drawBlock gets zeros.
                        if (this.lowDetail) {
                            minimapColour = SceneResetPass.getPackedColor(y, x);
                            minimapTexture = ModelDefinition.lookupValue(y, x);
                            minimapShadeLevel = VertexBuffer.getTileFlags(y, x);
                        }
                        planeGround.drawBlock(y, x, meshTextureX, blendW, meshTextureY, blendE, meshX, meshY, meshZ, meshHSL, meshShadeLevel, meshTexture, meshBorderColour, minimapColour, minimapTexture, minimapShadeLevel, false);

                        // Runs after each drawn tile, once the tile's ground has been handed to
                        // the rasterizer.
                        MovementState.ensureTileObjects(plane, y, x);
                    }
                }
            }
        }
        if (unused >= -61) {
            lastTarget = null;
        }
        flushCount++;
    }

    /**
     * Gathers colours from the eight surrounding tiles into eight perimeter slots 0..7, which
     * match vertex indices 0..7. Each slot holds colour, slot index, texture, texture scale,
     * priority (ProgressTracker.slotCounts) and a contributor bitmask (TextureLoader.sizes). The
     * caller must first set the priorities to -1 and the masks to 1. It also copies neighbour edge
     * flags into surroundingEdges (0 left, 1 next row, 2 right, 3 previous row).
     */
    private final void applyNeighborShade(int shape, OverlayDefinition overlayType, byte[][] rotationMap,
            int mapHeight, int guard, int y, int rotation, int mapWidth,
            RenderContext materialMap,
            int x, boolean[] surroundingEdges,
            FloorDefinition underlayType, byte[][] shapeMap, short[][] overlayMap) {

        overlayCount++;
        // Per-side edge flags of this tile's own shape; hidden overlays use the ObjectGroup table,
        // everything else MaskTable.
        boolean[] edgeQueue = overlayType != null && overlayType.hidden ? ObjectGroup.tileFlags[shape] : MaskTable.maskRows[shape];

        if (x > 0) {
            if (y > 0) {
                // A diagonal neighbour counts only if it has a hidden overlay with a colour whose
                // shape marks the facing corner blendable. It writes a single slot with no
                // priority test. Here that is slot 0 with mask 256, and the corner is (2 *
                // rotation + 4) & 7, so rotation 3 gives 2.
                int neighbourId = overlayMap[y - 1][x - 1] & 65535;
                if (neighbourId > 0) {
                    OverlayDefinition neighbour = tileSource.loadEntry(neighbourId - 1, (byte) 38);
                    if (neighbour.colour != -1 && neighbour.hidden) {
                        byte neighbourShape = shapeMap[y - 1][-1 + x];
                        int corner = rotationMap[-1 + y][x - 1] * 2 + 4 & 7;
                        int slotIndex = Framebuffer.resolveIndex(neighbour, (byte) -125, materialMap);
                        if (BlendMask.blendable[neighbourShape][corner]) {
                            PcmToneGenerator.channelMap[0] = neighbour.colour;
                            RegionDecoder.slotTable[0] = slotIndex;
                            TileMap.entries[0] = neighbour.textureId;
                            ActorStats.levelSlots[0] = neighbour.textureScale;
                            ProgressTracker.slotCounts[0] = neighbour.priority;
                            TextureLoader.sizes[0] = 256;
                        }
                    }
                }
            }
            // Neighbour at (y+1, x-1) fills slot 2 with mask 512, using corner (2 * rotation + 6)
            // & 7.
            if (-1 + mapHeight > y) {
                int neighbourId = overlayMap[1 + y][x - 1] & 65535;
                if (neighbourId > 0) {
                    OverlayDefinition neighbour = tileSource.loadEntry(neighbourId - 1, (byte) 49);
                    if (neighbour.colour != -1 && neighbour.hidden) {
                        byte neighbourShape = shapeMap[1 + y][-1 + x];
                        int corner = 7 & 2 * rotationMap[1 + y][x - 1] + 6;
                        int slotIndex = Framebuffer.resolveIndex(neighbour, (byte) -120, materialMap);
                        if (BlendMask.blendable[neighbourShape][corner]) {
                            PcmToneGenerator.channelMap[2] = neighbour.colour;
                            RegionDecoder.slotTable[2] = slotIndex;
                            TileMap.entries[2] = neighbour.textureId;
                            ActorStats.levelSlots[2] = neighbour.textureScale;
                            ProgressTracker.slotCounts[2] = neighbour.priority;
                            TextureLoader.sizes[2] = 512;
                        }
                    }
                }
            }
        }
        // Diagonals on the right: (y-1, x+1) fills slot 6 with mask 64, and (y+1, x+1) fills slot
        // 4 with mask 128.
        if (mapWidth - 1 > x) {
            if (y > 0) {
                int neighbourId = overlayMap[-1 + y][x + 1] & 65535;
                if (neighbourId > 0) {
                    OverlayDefinition neighbour = tileSource.loadEntry(-1 + neighbourId, (byte) 66);
                    if (neighbour.colour != -1 && neighbour.hidden) {
                        byte neighbourShape = shapeMap[y - 1][1 + x];
                        int corner = 7 & 2 * rotationMap[y - 1][1 + x] + 2;
                        int slotIndex = Framebuffer.resolveIndex(neighbour, (byte) -15, materialMap);
                        if (BlendMask.blendable[neighbourShape][corner]) {
                            PcmToneGenerator.channelMap[6] = neighbour.colour;
                            RegionDecoder.slotTable[6] = slotIndex;
                            TileMap.entries[6] = neighbour.textureId;
                            ActorStats.levelSlots[6] = neighbour.textureScale;
                            ProgressTracker.slotCounts[6] = neighbour.priority;
                            TextureLoader.sizes[6] = 64;
                        }
                    }
                }
            }
            if (-1 + mapHeight > y) {
                int neighbourId = 65535 & overlayMap[1 + y][1 + x];
                if (neighbourId > 0) {
                    OverlayDefinition neighbour = tileSource.loadEntry(-1 + neighbourId, (byte) 113);
                    if (neighbour.colour != -1 && neighbour.hidden) {
                        byte neighbourShape = shapeMap[1 + y][1 + x];
                        // The double negation cancels, so the corner is simply (2 * rotation) & 7.
                        int corner = -(-(2 * rotationMap[1 + y][1 + x])) & 7;
                        int slotIndex = Framebuffer.resolveIndex(neighbour, (byte) -128, materialMap);
                        if (BlendMask.blendable[neighbourShape][corner]) {
                            PcmToneGenerator.channelMap[4] = neighbour.colour;
                            RegionDecoder.slotTable[4] = slotIndex;
                            TileMap.entries[4] = neighbour.textureId;
                            ActorStats.levelSlots[4] = neighbour.textureScale;
                            ProgressTracker.slotCounts[4] = neighbour.priority;
                            TextureLoader.sizes[4] = 128;
                        }
                    }
                }
            }
        }
        // Edge neighbours write three slots each, and only where their priority is at least the
        // stored one. Equal priority adds the mask bit, higher replaces it. The left neighbour
        // walks slots 2, 1, 0 with mask 32; with neighbour rotation 0 the corners are 4, 5, 6.
        if (x > 0) {
            int neighbourId = 65535 & overlayMap[y][x - 1];
            if (neighbourId > 0) {
                OverlayDefinition neighbour = tileSource.loadEntry(-1 + neighbourId, (byte) 40);
                if (neighbour.colour != -1) {
                    byte neighbourShape = shapeMap[y][-1 + x];
                    byte neighbourRotation = rotationMap[y][-1 + x];
                    if (neighbour.hidden) {
                        int h = 2;
                        int corner = neighbourRotation * 2 + 4;
                        int slotIndex = Framebuffer.resolveIndex(neighbour, (byte) -123, materialMap);
                        for (int k = 0; k < 3; k++) {
                            h = 7 & h;
                            corner &= 7;
                            if (BlendMask.blendable[neighbourShape][corner] && neighbour.priority >= ProgressTracker.slotCounts[h]) {
                                PcmToneGenerator.channelMap[h] = neighbour.colour;
                                RegionDecoder.slotTable[h] = slotIndex;
                                TileMap.entries[h] = neighbour.textureId;
                                ActorStats.levelSlots[h] = neighbour.textureScale;
                                if (ProgressTracker.slotCounts[h] != neighbour.priority) {
                                    TextureLoader.sizes[h] = 32;
                                } else {
                                    TextureLoader.sizes[h] = BitOps.bitOr(TextureLoader.sizes[h], 32);
                                }
                                ProgressTracker.slotCounts[h] = neighbour.priority;
                            }
                            h--;
                            corner++;
                        }
                        // If this tile's own side facing the neighbour is not already an edge, it
                        // takes the neighbour's flag for its opposite side, (neighbourRotation +
                        // 2) & 3.
                        if (!edgeQueue[rotation & 3]) {
                            surroundingEdges[0] = ObjectGroup.tileFlags[neighbourShape][ItemSlot.bitwiseAnd(3, 2 + neighbourRotation)];
                        }
                    } else if (!edgeQueue[3 & rotation]) {
                        surroundingEdges[0] = MaskTable.maskRows[neighbourShape][ItemSlot.bitwiseAnd(2 + neighbourRotation, 3)];
                    }
                }
            }
        }
        // The right neighbour walks slots 4, 5, 6 with mask 16 and corners going down from 2 *
        // rotation + 2; its edge flag goes to side 2.
        if (mapWidth - 1 > x) {
            int neighbourId = 65535 & overlayMap[y][x + 1];
            if (neighbourId > 0) {
                OverlayDefinition neighbour = tileSource.loadEntry(-1 + neighbourId, (byte) 48);
                if (neighbour.colour != -1) {
                    byte neighbourShape = shapeMap[y][x + 1];
                    int neighbourRotation = rotationMap[y][1 + x];
                    if (neighbour.hidden) {
                        int h = 4;
                        int corner = 2 + neighbourRotation * 2;
                        int slotIndex = Framebuffer.resolveIndex(neighbour, (byte) 16, materialMap);
                        for (int k = 0; k < 3; k++) {
                            h &= 7;
                            corner = 7 & corner;
                            if (BlendMask.blendable[neighbourShape][corner] && ProgressTracker.slotCounts[h] <= neighbour.priority) {
                                PcmToneGenerator.channelMap[h] = neighbour.colour;
                                RegionDecoder.slotTable[h] = slotIndex;
                                TileMap.entries[h] = neighbour.textureId;
                                ActorStats.levelSlots[h] = neighbour.textureScale;
                                if (ProgressTracker.slotCounts[h] != neighbour.priority) {
                                    TextureLoader.sizes[h] = 16;
                                } else {
                                    TextureLoader.sizes[h] = BitOps.bitOr(TextureLoader.sizes[h], 16);
                                }
                                ProgressTracker.slotCounts[h] = neighbour.priority;
                            }
                            h++;
                            corner--;
                        }
                        if (!edgeQueue[rotation + 2 & 3]) {
                            boolean[] maskValues = ObjectGroup.tileFlags[neighbourShape];
                            // The decrement and the +1 cancel, so the index read is
                            // neighbourRotation & 3.
                            neighbourRotation--;
                            surroundingEdges[2] = maskValues[ItemSlot.bitwiseAnd(3, neighbourRotation + 1)];
                        }
                    } else if (!edgeQueue[2 + rotation & 3]) {
                        surroundingEdges[2] = MaskTable.maskRows[neighbourShape][ItemSlot.bitwiseAnd(neighbourRotation, 3)];
                    }
                }
            }
        }
        // The previous-row neighbour walks slots 6, 7, 0 (the & 7 wraps 8 to 0) with mask 8, and
        // its edge flag goes to side 3.
        if (y > 0) {
            int neighbourId = 65535 & overlayMap[-1 + y][x];
            if (neighbourId > 0) {
                OverlayDefinition neighbour = tileSource.loadEntry(-1 + neighbourId, (byte) 125);
                if (neighbour.colour != -1) {
                    byte neighbourShape = shapeMap[y - 1][x];
                    byte neighbourRotation = rotationMap[y - 1][x];
                    if (neighbour.hidden) {
                        int h = 6;
                        int corner = 2 * neighbourRotation + 4;
                        int slotIndex = Framebuffer.resolveIndex(neighbour, (byte) -125, materialMap);
                        for (int k = 0; k < 3; k++) {
                            h = 7 & h;
                            corner = 7 & corner;
                            if (BlendMask.blendable[neighbourShape][corner] && ProgressTracker.slotCounts[h] <= neighbour.priority) {
                                PcmToneGenerator.channelMap[h] = neighbour.colour;
                                RegionDecoder.slotTable[h] = slotIndex;
                                TileMap.entries[h] = neighbour.textureId;
                                ActorStats.levelSlots[h] = neighbour.textureScale;
                                if (neighbour.priority == ProgressTracker.slotCounts[h]) {
                                    TextureLoader.sizes[h] = BitOps.bitOr(TextureLoader.sizes[h], 8);
                                } else {
                                    TextureLoader.sizes[h] = 8;
                                }
                                ProgressTracker.slotCounts[h] = neighbour.priority;
                            }
                            h++;
                            corner--;
                        }
                        if (!edgeQueue[3 & rotation + 3]) {
                            surroundingEdges[3] = ObjectGroup.tileFlags[neighbourShape][ItemSlot.bitwiseAnd(1 + neighbourRotation, 3)];
                        }
                    } else if (!edgeQueue[3 + rotation & 3]) {
                        surroundingEdges[3] = MaskTable.maskRows[neighbourShape][ItemSlot.bitwiseAnd(3, neighbourRotation + 1)];
                    }
                }
            }
        }
        if (guard != 8)
            buildLightMap((byte) -102, (RenderContext) null, (Rasterizer2) null, (Rasterizer2) null);
        // The next-row neighbour walks slots 4, 3, 2 with mask 4, and its edge flag goes to side
        // 1.
        if (y < mapHeight - 1) {
            int neighbourId = overlayMap[1 + y][x] & 65535;
            if (neighbourId > 0) {
                OverlayDefinition neighbour = tileSource.loadEntry(-1 + neighbourId, (byte) 43);
                if (neighbour.colour != -1) {
                    byte neighbourShape = shapeMap[y + 1][x];
                    byte neighbourRotation = rotationMap[1 + y][x];
                    if (neighbour.hidden) {
                        int h = 4;
                        int corner = 2 * neighbourRotation + 6;
                        int slotIndex = Framebuffer.resolveIndex(neighbour, (byte) -126, materialMap);
                        for (int k = 0; k < 3; k++) {
                            corner &= 7;
                            h = 7 & h;
                            if (BlendMask.blendable[neighbourShape][corner] && neighbour.priority >= ProgressTracker.slotCounts[h]) {
                                PcmToneGenerator.channelMap[h] = neighbour.colour;
                                RegionDecoder.slotTable[h] = slotIndex;
                                TileMap.entries[h] = neighbour.textureId;
                                ActorStats.levelSlots[h] = neighbour.textureScale;
                                if (ProgressTracker.slotCounts[h] != neighbour.priority) {
                                    TextureLoader.sizes[h] = 4;
                                } else {
                                    TextureLoader.sizes[h] = BitOps.bitOr(TextureLoader.sizes[h], 4);
                                }
                                ProgressTracker.slotCounts[h] = neighbour.priority;
                            }
                            h--;
                            corner++;
                        }
                        if (!edgeQueue[3 & rotation + 1]) {
                            surroundingEdges[1] = ObjectGroup.tileFlags[neighbourShape][ItemSlot.bitwiseAnd(3, neighbourRotation + 3)];
                        }
                    } else if (!edgeQueue[3 & 1 + rotation]) {
                        surroundingEdges[1] = MaskTable.maskRows[neighbourShape][ItemSlot.bitwiseAnd(3, 3 + neighbourRotation)];
                    }
                }
            }
        }
        // The tile's own hidden overlay is applied last with mask 2. Each blendable shape vertex i
        // maps to slot (i - 2 * rotation) & 7, so rotation 1 sends vertex 0 to slot 6, and it
        // writes only if its priority is at least the stored one.
        if (overlayType != null) {
            int slotIndex = Framebuffer.resolveIndex(overlayType, (byte) -128, materialMap);
            if (overlayType.hidden) {
                for (int i = 0; i < 8; i++) {
                    int m = -(rotation * 2) + i & 7;
                    if (BlendMask.blendable[shape][i] && overlayType.priority >= ProgressTracker.slotCounts[m]) {
                        PcmToneGenerator.channelMap[m] = overlayType.colour;
                        RegionDecoder.slotTable[m] = slotIndex;
                        TileMap.entries[m] = overlayType.textureId;
                        ActorStats.levelSlots[m] = overlayType.textureScale;
                        if (overlayType.priority == ProgressTracker.slotCounts[m]) {
                            TextureLoader.sizes[m] = BitOps.bitOr(TextureLoader.sizes[m], 2);
                        } else {
                            TextureLoader.sizes[m] = 2;
                        }
                        ProgressTracker.slotCounts[m] = overlayType.priority;
                    }
                }
            }
        }
    }

    /**
     * Adds deltas cell by cell over height + 1 rows and width + 1 columns, so deltas must be at
     * least that large. ~x > ~(width + 1) is the same test as x < width + 1 because bitwise NOT
     * reverses integer order.
     */
    final void addShadeLayer( int[][] deltas, byte unused, int level) {
        addShadeCount++;
        int[][] levelShadeMap = shadeMap[level];
        for (int y = 0; height + 1 > y; y++) {
            for (int x = 0; ~x > ~(width + 1); x++) {
                levelShadeMap[y][x] += deltas[y][x];
            }
        }
    }

    /**
     * Parses one tile's opcode list. Opcodes are shorts when sceneBuilt is set and unsigned bytes
     * otherwise. 0 ends with a derived height, 1 ends with an explicit height byte, 2..49 carry an
     * overlay id, 50..81 are flag values, and anything higher is an underlay id. targetTileX is
     * the row index and targetTileY the column index.
     */
    private final void decodeTileData(int modifiers, int targetTileY, int xOffset, int targetTileX, int startX,
            ByteBuffer buffer, int yOffset,
            int startY, int plane, int unused, boolean reset, boolean sceneBuilt) {
        // modifiers, the tile's rotation, overrides both offsets, so the height is written to the
        // corner that rotation moves vertex (0,0) to: 1 sets column +1, 2 sets both, 3 sets row
        // +1.
        if (modifiers == 1) {
            xOffset = 1;
        } else if (modifiers == 2) {
            xOffset = yOffset = 1;
        } else if (modifiers == 3) {
            yOffset = 1;
        }
        shadeCount++;
        // An out-of-region tile must still be read to its terminator, or every following tile
        // would parse from the wrong place.
        if (targetTileX < 0 || targetTileX >= height || targetTileY < 0 || targetTileY >= width) {
            // outside the region: the tile data is read and discarded
            while (true) {
                int opcode;
                if (sceneBuilt) {
                    opcode = buffer.readShort();
                } else {
                    opcode = buffer.readUnsignedByte();
                }
                if (opcode == 0) {
                    break;
                }
                if (opcode == 1) {
                    buffer.readByte();
                    break;
                }
                // While skipping, overlay opcodes consume one short or one byte of id. Flag and
                // underlay opcodes carry no payload, so nothing more is read for them.
                if (opcode <= 49) {
                    if (sceneBuilt) {
                        buffer.readShort();
                        continue;
                    }
                    buffer.readByte();
                }
            }
        } else {
            // Flags are zeroed before parsing, so a tile without a flag opcode ends at 0 rather
            // than keeping an older value.
            if (!this.lowDetail && !reset) {
                CollisionMap.tileFlags[plane][targetTileX][targetTileY] = 0;
            }
            while (true) {
                int opcode;
                if (sceneBuilt) {
                    opcode = buffer.readShort();
                } else {
                    opcode = buffer.readUnsignedByte();
                }
                if (opcode == 0) {
                    // Without an explicit height, low-detail mode stores 0 and plane 0 uses a
                    // noise value from computeBrightness at offset world coordinates, times -32.
                    // Upper planes sit 960 below the same cell on the plane beneath.
                    if (this.lowDetail) {
                        shadeMap[0][yOffset + targetTileX][targetTileY + xOffset] = 0;
                    } else if (plane == 0) {
                        shadeMap[0][targetTileX + yOffset][targetTileY + xOffset] =
                                -EnvironmentMapPass.computeBrightness(932731 + startX, 114, 556238 + startY) * 8 << 2;
                    } else {
                        shadeMap[plane][yOffset + targetTileX][targetTileY + xOffset] =
                                shadeMap[plane - 1][targetTileX + yOffset][targetTileY + xOffset] - 960;
                    }
                    break;
                }
                if (opcode == 1) {
                    // An explicit height byte is scaled by 32, and in full detail a byte of 1
                    // counts as 0. Example: on plane 1 with byte 10 and a plane-0 value of -320,
                    // the result is -320 - 320 = -640.
                    int heightByte = buffer.readByte();
                    if (this.lowDetail) {
                        shadeMap[0][targetTileX + yOffset][targetTileY + xOffset] = heightByte * 8 << 2;
                    } else {
                        if (heightByte == 1) {
                            heightByte = 0;
                        }
                        if (plane == 0) {
                            shadeMap[0][targetTileX + yOffset][targetTileY + xOffset] = -heightByte * 8 << 2;
                        } else {
                            shadeMap[plane][targetTileX + yOffset][targetTileY + xOffset] =
                                    shadeMap[plane - 1][targetTileX + yOffset][targetTileY + xOffset] - (heightByte * 8 << 2);
                        }
                    }
                    break;
                }
                // Boundary tiles (reset true) skip the overlay payload and store nothing, so only
                // their height counts.
                if (opcode <= 49) {
                    if (reset) {
                        if (sceneBuilt) {
                            buffer.readShort();
                            continue;
                        }
                        buffer.readByte();
                        continue;
                    }
                    if (sceneBuilt) {
                        overlayIds[plane][targetTileX][targetTileY] = (short) buffer.readShort();
                    } else {
                        overlayIds[plane][targetTileX][targetTileY] = (short) (buffer.readUnsignedByte() & 255);
                    }
                    // Example: opcode 23 with modifiers 2 gives shape 21 / 4 = 5 and rotation (21
                    // + 2) & 3 = 3.
                    tileShapes[plane][targetTileX][targetTileY] = (byte) ((opcode - 2) / 4);
                    tileOpcodes[plane][targetTileX][targetTileY] = (byte) ItemSlot.bitwiseAnd(3, opcode - 2 + modifiers);
                    continue;
                }
                // Opcodes 50..81 store flag values 1..32; boundary tiles and low detail discard
                // them.
                if (opcode <= 81) {
                    if (!this.lowDetail && !reset) {
                        CollisionMap.tileFlags[plane][targetTileX][targetTileY] = (byte) (opcode - 49);
                    }
                    continue;
                }
                // Example: opcode 82 stores underlay id 1. The loop then continues, because an
                // underlay does not end the tile.
                if (!reset)
                    underlayIds[plane][targetTileX][targetTileY] = (short) (opcode - 81);
            }
        }

        if (unused != -682) {
            lastTarget = null;
        }
    }

    /**
     * Does anything only when unused is 75. For each plane it builds a blended underlay colour per
     * tile, draws the plane, and drops its id arrays. It then runs the global post passes and
     * calls YA on every plane's rasterizer, in that order.
     */
    final void buildLightMap(byte unused, RenderContext materialMap, Rasterizer2 terrainNearPlaneSurrounding,
                      Rasterizer2 terrainNearPlaneMiddle) {

        buildCount++;

        if (unused == 75) {
            // The five column-sum arrays are static fields of other classes, shared with any other
            // user. They are reallocated only when missing or when the width changed, and zeroed
            // at the start of each plane.
            if (TextureUploader.buffer == null || this.width != TextureUploader.buffer.length) {
                EntityNode.redSums = new int[this.width];
                WidgetKindGrid.countSums = new int[this.width];
                TextureUploader.buffer = new int[this.width];
                SumsA.greenSums = new int[this.width];
                SumsB.alphaSums = new int[this.width];
            }

            final int blendMapHeight = this.height;
            final int blendMapWidth = this.width;
            final int[][] blendMap = new int[blendMapHeight][blendMapWidth];

            for (int plane = 0; this.planes > plane; plane++) {
                for (int x = 0; blendMapWidth > x; x++) {
                    TextureUploader.buffer[x] = 0;
                    SumsB.alphaSums[x] = 0;
                    EntityNode.redSums[x] = 0;
                    SumsA.greenSums[x] = 0;
                    WidgetKindGrid.countSums[x] = 0;
                }

                // Rows start at -5 so the sums fill up before the first output row. After step t
                // each column sum covers rows t-4 through t+5, clipped to the grid.
                for (int targetTileY = -5; targetTileY < blendMapHeight; targetTileY++) {
                    for (int targetTileX = 0; targetTileX < blendMapWidth; targetTileX++) {
                        final int nextTileY = targetTileY + 5;
                        if (nextTileY < blendMapHeight) {
                            final int shapes = this.underlayIds[plane][nextTileY][targetTileX] & 65535;
                            if (shapes > 0) {
                                final FloorDefinition textureType = this.mapLoader.getEntry(-17993, -1 + shapes);
                                TextureUploader.buffer[targetTileX] += textureType.hueShift;
                                SumsB.alphaSums[targetTileX] += textureType.hue;
                                EntityNode.redSums[targetTileX] += textureType.brightness;
                                SumsA.greenSums[targetTileX] += textureType.lightness;
                                WidgetKindGrid.countSums[targetTileX]++;

                            }
                        }
                        // The row that leaves the vertical window is subtracted again, keeping the
                        // sums to ten rows.
                        int lastTileY = -5 + targetTileY;
                        if (lastTileY >= 0) {
                            final int shapes = this.underlayIds[plane][lastTileY][targetTileX] & 65535;

                            if (shapes > 0) {
                                final FloorDefinition mapterrain = this.mapLoader.getEntry(-17993, -1 + shapes);
                                TextureUploader.buffer[targetTileX] -= mapterrain.hueShift;
                                SumsB.alphaSums[targetTileX] -= mapterrain.hue;
                                EntityNode.redSums[targetTileX] -= mapterrain.brightness;
                                SumsA.greenSums[targetTileX] -= mapterrain.lightness;
                                WidgetKindGrid.countSums[targetTileX]--;
                            }
                        }
                    }
                    // The horizontal pass slides the same way, so each output covers columns x-4
                    // through x+5. Example: x = 0 covers columns 0..5.
                    if (targetTileY >= 0) {
                        int hueAverage = 0;
                        int saturationAverage = 0;
                        int brightnessAverage = 0;
                        int illumination = 0;
                        int count = 0;
                        final int radius = 5;

                        for (int targetTileX = -radius; targetTileX < blendMapWidth; targetTileX++) {
                            final int nextTileX = radius + targetTileX;
                            if (nextTileX < blendMapWidth) {
                                saturationAverage += SumsB.alphaSums[nextTileX];
                                hueAverage += TextureUploader.buffer[nextTileX];
                                brightnessAverage += SumsA.greenSums[nextTileX];
                                illumination += EntityNode.redSums[nextTileX];
                                count += WidgetKindGrid.countSums[nextTileX];
                            }

                            final int lastTileX = -radius + targetTileX;
                            if (lastTileX >= 0) {
                                illumination -= EntityNode.redSums[lastTileX];
                                brightnessAverage -= SumsA.greenSums[lastTileX];
                                hueAverage -= TextureUploader.buffer[lastTileX];
                                count -= WidgetKindGrid.countSums[lastTileX];
                                saturationAverage -= SumsB.alphaSums[lastTileX];
                            }
                            // Tiles whose window has no underlays, or a lightness sum that is not
                            // positive, keep blendMap 0; the checks also keep the divisions below
                            // off zero.
                            if (targetTileX >= 0 && brightnessAverage > 0 && count > 0) {
                                // hue is the window average of FloorDefinition.brightness and hsl
                                // the average of .hue. brightness is the .hueShift sum times 256
                                // over the .lightness sum; for two tiles with hueShift 40 and
                                // lightness 160 that is 80 * 256 / 320 = 64.
                                final int hue = illumination / count;
                                final int hsl = saturationAverage / count;
                                final int brightness = hueAverage * 256 / brightnessAverage;
                                blendMap[targetTileY][targetTileX] = Marker.computeColor(hue, hsl, false, brightness);
                            }
                        }
                    }
                }

                // Framebuffer.dirty picks the detailed computeShading path; otherwise the simple
                // shadeTiles path runs. Only plane 0 gets the middle and surrounding rasterizers.
                if (!Framebuffer.dirty) {
                    shadeTiles(plane, (byte) -78, materialMap, blendMap, plane == 0 ? terrainNearPlaneMiddle : null,
                            EntityArray.entries[plane], plane == 0 ? terrainNearPlaneSurrounding : null);
                } else {
                    computeShading(plane == 0 ? terrainNearPlaneMiddle : null, false, blendMap,
                            plane != 0 ? null : terrainNearPlaneSurrounding, EntityArray.entries[plane], materialMap, plane);
                }
                // The plane's id, shape and rotation arrays are released once drawn, so a later
                // decode or build on this region would find them null; shadeMap is kept.
                underlayIds[plane] = null;
                overlayIds[plane] = null;
                tileShapes[plane] = null;
                tileOpcodes[plane] = null;
            }
            // Global passes run after all planes are drawn, and only in full-detail mode.
            if (!this.lowDetail) {
                if (ResourceCleaner.cacheA != 0) {
                    LinkList.clearLinks();
                }
                if (HuffmanCodec.ready) {
                    OggStreamReader.computeBlockFlags();
                }
            }
            for (int plane = 0; planes > plane; plane++) {
                EntityArray.entries[plane].YA();
            }
        }
    }

    /**
     * Resets the heights of a rectangle to defaults and then joins its low edges to the cells
     * before it. The columns are mapX..mapX+width-1 and the rows shadeHeight..shadeHeight+mapY-1,
     * skipping cells outside the region. Plane 0 becomes 0, and an upper plane becomes the plane
     * below minus 960.
     */
    final void propagateShade(int unused, int width, int mapX, int shadeHeight, int plane, int mapY) {

        propagateCount++;

        for (int y = mapX; y < mapX + width; y++) {
            for (int x = shadeHeight; shadeHeight + mapY > x; x++) {
                if (x >= 0 && this.height > x && y >= 0 && this.width > y) {
                    shadeMap[plane][x][y] = plane <= 0 ? 0 : shadeMap[-1 + plane][x][y] - 960;
                }
            }
        }

        // The first row of the rectangle copies heights from the row before it so the reset area
        // joins its surroundings. The copy starts one column in because the corner cell is settled
        // last.
        if (shadeHeight > 0 && shadeHeight < this.height) {
            for (int y = mapX + 1; y < mapX + width; y++) {
                if (y >= 0 && y < this.width) {
                    shadeMap[plane][shadeHeight][y] = shadeMap[plane][shadeHeight - 1][y];
                }
            }
        }

        // The first column likewise copies from the column before it, starting one row in.
        if (mapX > 0 && mapX < this.width) {
            for (int x = shadeHeight + 1; x < shadeHeight + mapY; x++) {
                if (x >= 0 && x < this.height) {
                    shadeMap[plane][x][mapX] = shadeMap[plane][x][-1 + mapX];
                }
            }
        }

        // The corner cell takes the first usable of its three preceding neighbours. On plane 0
        // that is the first non-zero one. On upper planes it is the first whose height differs
        // from the same cell on the plane below.
        if (shadeHeight > -1 && mapX > -1 && this.height > shadeHeight && this.width > mapX) {
            if (0 == plane) {
                if (shadeHeight > 0 && shadeMap[plane][shadeHeight - 1][mapX] != 0) {
                    shadeMap[plane][shadeHeight][mapX] = shadeMap[plane][shadeHeight - 1][mapX];
                } else if (mapX > 0 && shadeMap[plane][shadeHeight][-1 + mapX] != 0) {
                    shadeMap[plane][shadeHeight][mapX] = shadeMap[plane][shadeHeight][mapX - 1];
                } else if (shadeHeight > 0 && mapX > 0 && shadeMap[plane][-1 + shadeHeight][-1 + mapX] != 0) {
                    shadeMap[plane][shadeHeight][mapX] = shadeMap[plane][shadeHeight - 1][-1 + mapX];
                }
            } else if (shadeHeight > 0 && shadeMap[plane][shadeHeight - 1][mapX] != shadeMap[-1 + plane][shadeHeight - 1][mapX]) {
                shadeMap[plane][shadeHeight][mapX] = shadeMap[plane][-1 + shadeHeight][mapX];
            } else if (mapX > 0 && shadeMap[plane][shadeHeight][mapX - 1] != shadeMap[plane - 1][shadeHeight][-1 + mapX]) {
                shadeMap[plane][shadeHeight][mapX] = shadeMap[plane][shadeHeight][mapX - 1];
            } else if (shadeHeight > 0 && mapX > 0
                    && shadeMap[-1 + plane][shadeHeight - 1][-1 + mapX] != shadeMap[plane][shadeHeight - 1][-1 + mapX]) {
                shadeMap[plane][shadeHeight][mapX] = shadeMap[plane][shadeHeight - 1][mapX - 1];
            }
        }
    }

    /**
     * Detailed ground path. For each tile it chooses a split diagonal for plain tiles, gathers
     * neighbour colours through applyNeighborShade, and finds edges where colour contributors
     * change. It then splits the edge triangles at their midpoints and hands per-vertex positions,
     * colours and textures to the plane's rasterizer.
     */
    private final void computeShading(Rasterizer2 terrainNearPlaneMiddle, boolean unused, int[][] blendMap, Rasterizer2 terrainNearPlaneSurrounding, Rasterizer2 planeGround, RenderContext materialMap, int plane) {

        shadeEdgeCount++;

        final byte[][] shapeMap = this.tileShapes[plane];
        final byte[][] rotationMap = this.tileOpcodes[plane];
        if (unused) {
            this.tileSource = null;
        }

        final short[][] underlayMap = this.underlayIds[plane];
        final short[][] overlayMap = this.overlayIds[plane];

        for (int y = 0; height > y; y++) {
            // yOffset and xOffset are the next row and column, clamped so tiles on the last row or
            // column sample themselves.
            int yOffset = height - 1 > y ? 1 + y : y;
            for (int x = 0; x < width; x++) {

                int xOffset = x < width - 1 ? 1 + x : x;
                if (LinkNode.poolIndex == -1 || SceneEntity2.isWalkable(x, 0, LinkNode.poolIndex, y, plane)) {
                    boolean castsShadow = false;
                    boolean overlayBlends = false;
                    boolean[] surroundingEdges = new boolean[4];
                    byte shape = shapeMap[y][x];
                    byte rot = rotationMap[y][x];
                    int overlayId = 65535 & overlayMap[y][x];
                    int underlayId = 65535 & underlayMap[y][x];
                    // Underlay ids of the next-row, next-column and diagonal neighbours, used for
                    // corner colours and textures below.
                    int topId = 65535 & underlayMap[yOffset][x];
                    int rightId = 65535 & underlayMap[y][xOffset];
                    int bottomId = 65535 & underlayMap[yOffset][xOffset];
                    if (overlayId != 0 || underlayId != 0) {
                        OverlayDefinition overlayType = overlayId == 0 ? null : this.tileSource.loadEntry(overlayId - 1, (byte) 118);
                        FloorDefinition underlayType = underlayId != 0 ? this.mapLoader.getEntry(-17993, underlayId - 1) : null;
                        if (shape == 0 && overlayType == null) {
                            shape = 12;
                        }
                        // overlayType2 keeps the original definition for the visibility test, even
                        // after an invisible overlay is dropped.
                        final OverlayDefinition overlayType2 = overlayType;
                        if (overlayType != null) {
                            if (overlayType.colour == -1 && overlayType.blendColour == -1) {
                                overlayType = null;
                            } else if (underlayType != null && shape != 0) {
                                // An overlay blends into the underlay only when both are present,
                                // the shape is not plain, and the overlay is hidden.
                                overlayBlends = overlayType.hidden;
                            }
                        }
                        // picks the diagonal along which a plain tile is split
                        if ((shape == 0 || shape == 12) && y > 0 && x > 0 && y < this.height && this.width > x) {
                            // Each corner weight adds 1 for every matching underlay touching that
                            // corner and subtracts 1 otherwise. Example: with all eight neighbours
                            // matching, every weight is 3, both differences are 0, and the tie
                            // goes to the height test.
                            int weightSouthWest = 0;
                            int weightNorthWest = 0;
                            int weightNorthEast = 0;
                            weightNorthWest += underlayId == underlayMap[yOffset][-1 + x] ? 1 : -1;
                            weightSouthWest += underlayMap[-1 + y][-1 + x] == underlayId ? 1 : -1;
                            weightNorthEast += underlayId == underlayMap[yOffset][xOffset] ? 1 : -1;
                            int weightSouthEast = 0;
                            if (underlayMap[y][x - 1] != underlayId) {
                                weightNorthWest--;
                                weightSouthWest--;
                            } else {
                                weightNorthWest++;
                                weightSouthWest++;
                            }
                            weightSouthEast += underlayMap[-1 + y][xOffset] == underlayId ? 1 : -1;
                            if (underlayId != underlayMap[yOffset][x]) {
                                weightNorthWest--;
                                weightNorthEast--;
                            } else {
                                weightNorthEast++;
                                weightNorthWest++;
                            }
                            if (underlayId != underlayMap[y][xOffset]) {
                                weightNorthEast--;
                                weightSouthEast--;
                            } else {
                                weightNorthEast++;
                                weightSouthEast++;
                            }
                            if (underlayId == underlayMap[-1 + y][x]) {
                                weightSouthWest++;
                                weightSouthEast++;
                            } else {
                                weightSouthWest--;
                                weightSouthEast--;
                            }
                            // Compares the match imbalance across the two diagonals: |SW - NE|
                            // against |NW - SE|.
                            int horizontalWeight = weightSouthWest - weightNorthEast;
                            if (horizontalWeight < 0) {
                                horizontalWeight = -horizontalWeight;
                            }
                            int verticalWeight = weightNorthWest - weightSouthEast;
                            if (verticalWeight < 0) {
                                verticalWeight = -verticalWeight;
                            }
                            // On a tie, the diagonal with the larger height change across it
                            // decides instead.
                            if (horizontalWeight == verticalWeight) {
                                horizontalWeight = planeGround.heightAt(x, y, (byte) -118)
                                        - planeGround.heightAt(xOffset, yOffset, (byte) -118);
                                if (horizontalWeight < 0) {
                                    horizontalWeight = -horizontalWeight;
                                }
                                verticalWeight = planeGround.heightAt(x, yOffset, (byte) -118)
                                        - planeGround.heightAt(xOffset, y, (byte) -118);
                                if (verticalWeight < 0) {
                                    verticalWeight = -verticalWeight;
                                }
                            }
                            // Rotation 1 is used when the second diagonal wins and 0 otherwise;
                            // this replaces the stored rotation only for plain shapes.
                            rot = verticalWeight > horizontalWeight ? (byte) 1 : (byte) 0;
                        }

                        // Clears all 13 slots. Mask 1 is a bit no neighbour writes, so two
                        // untouched slots still share it and make no edge.
                        for (int i = 0; i < 13; i++) {
                            ProgressTracker.slotCounts[i] = -1;
                            TextureLoader.sizes[i] = 1;
                        }

                        boolean[] edgeQueue = overlayType != null && overlayType.hidden ? ObjectGroup.tileFlags[shape] : MaskTable.maskRows[shape];

                        applyNeighborShade(shape, overlayType, rotationMap, this.height, 8, y, rot, this.width, materialMap, x,
                                surroundingEdges, underlayType, shapeMap, overlayMap);

                        // Per-vertex blend colours are needed when the overlay's two colours
                        // differ or any filled slot's index differs from its colour.
                        boolean hasBlendColours = overlayType != null && overlayType.colour != overlayType.blendColour;
                        if (!hasBlendColours) {
                            for (int i = 0; i < 8; i++) {
                                if (ProgressTracker.slotCounts[i] >= 0 && RegionDecoder.slotTable[i] != PcmToneGenerator.channelMap[i]) {
                                    hasBlendColours = true;
                                    break;
                                }
                            }
                        }

                        // A side becomes an edge when its two end slots share no contributor bit:
                        // side 1 uses slots 2 and 4, side 3 uses 6 and 0, side 0 uses 0 and 2, and
                        // side 2 uses 6 and 4. Example: masks 32 and 4 give 0, an edge.
                        if (!edgeQueue[3 & 1 + rot]) {
                            surroundingEdges[1] = FlagHolder2.either(surroundingEdges[1], ItemSlot.bitwiseAnd(TextureLoader.sizes[2], TextureLoader.sizes[4]) == 0);
                        }
                        if (!edgeQueue[3 & 3 + rot]) {
                            surroundingEdges[3] = FlagHolder2.either(surroundingEdges[3], ItemSlot.bitwiseAnd(TextureLoader.sizes[6], TextureLoader.sizes[0]) == 0);
                        }
                        if (!edgeQueue[rot & 3]) {
                            surroundingEdges[0] = FlagHolder2.either(surroundingEdges[0], ItemSlot.bitwiseAnd(TextureLoader.sizes[0], TextureLoader.sizes[2]) == 0);
                        }
                        if (!edgeQueue[3 & 2 + rot]) {
                            surroundingEdges[2] = FlagHolder2.either(surroundingEdges[2], ItemSlot.bitwiseAnd(TextureLoader.sizes[6], TextureLoader.sizes[4]) == 0);
                        }
                        // A plain tile with exactly two adjacent edges becomes shape 13 (from 0)
                        // or 14 (from 12). Edges 0 and 3 give rotation 0, 0 and 1 give 3, 1 and 2
                        // give 2, 2 and 3 give 1; those two edges are then cleared.
                        if (!overlayBlends && (shape == 0 || 12 == shape)) {
                            if (surroundingEdges[0] && !surroundingEdges[1] && !surroundingEdges[2] && surroundingEdges[3]) {
                                surroundingEdges[3] = false;
                                surroundingEdges[0] = false;
                                shape = shape != 0 ? (byte) 14 : (byte) 13;
                                rot = 0;
                            } else if (surroundingEdges[0] && surroundingEdges[1] && !surroundingEdges[2] && !surroundingEdges[3]) {
                                shape = shape != 0 ? (byte) 14 : (byte) 13;
                                rot = 3;
                                surroundingEdges[1] = false;
                                surroundingEdges[0] = false;
                            } else if (!surroundingEdges[0] && surroundingEdges[1] && surroundingEdges[2] && !surroundingEdges[3]) {
                                shape = shape != 0 ? (byte) 14 : (byte) 13;
                                surroundingEdges[2] = false;
                                surroundingEdges[1] = false;
                                rot = 2;
                            } else if (!surroundingEdges[0] && !surroundingEdges[1] && surroundingEdges[2] && surroundingEdges[3]) {
                                shape = shape != 0 ? (byte) 14 : (byte) 13;
                                rot = 1;
                                surroundingEdges[3] = false;
                                surroundingEdges[2] = false;
                            }
                        }
                        // flush means no blending and no edges, so the simple table set is used.
                        boolean flush = !overlayBlends && !surroundingEdges[0] && !surroundingEdges[2] && !surroundingEdges[1]
                                && !surroundingEdges[3];

                        int[] edgeTriangles = null;
                        int[] vertexA;
                        int overlayTriangles;
                        int[] vertexC;
                        int[] vertexB;
                        int underlayTriangles;
                        // Each branch picks the three vertex tables and triangle counts; the
                        // non-flush sets add edgeTriangles, the table triangle bordering each
                        // side.
                        if (flush) {
                            vertexA = AsyncLoader.monthLayouts[shape];
                            overlayTriangles = overlayType == null ? 0 : PixelImageProducer.lookupTable[shape];
                            vertexC = ObjectDefinition2.sizeTable[shape];
                            vertexB = WidgetKindList.entries[shape];
                            underlayTriangles = underlayType == null ? 0 : TerrainNoiseBlender.gradientTable[shape];
                        } else if (!overlayBlends) {
                            underlayTriangles = underlayType == null ? 0 : RingToneSynth.offsetTable[shape];
                            vertexC = ClanChatBlock.soundPatterns[shape];
                            overlayTriangles = overlayType == null ? 0 : ModelLoader3.sizes[shape];
                            vertexA = SceneSprite.frameTable[shape];
                            edgeTriangles = SpotEntity.patterns[shape];
                            vertexB = ModeTwoState.neighborTable[shape];
                        } else {
                            vertexC = BlendVertexC.indices[shape];
                            overlayTriangles = overlayType == null ? 0 : BlendOverlaySizes.sizes[shape];
                            vertexA = WorldPointSelector.distanceTable[shape];
                            edgeTriangles = BlendTriangles.indices[shape];
                            vertexB = BlendVertexB.indices[shape];
                            underlayTriangles = underlayType == null ? 0 : BlendUnderlaySizes.sizes[shape];
                        }

                        // With no triangles only tile objects are ensured and nothing is drawn.
                        int triangleCount = overlayTriangles + underlayTriangles;
                        if (triangleCount <= 0) {
                            MovementState.ensureTileObjects(plane, y, x);
                        } else {
                            // Each edge adds one triangle, because its split triangle emits six
                            // vertices instead of three; the arrays below are sized for that.
                            if (surroundingEdges[0]) {
                                triangleCount++;
                            }
                            if (surroundingEdges[2]) {
                                triangleCount++;
                            }
                            if (surroundingEdges[1]) {
                                triangleCount++;
                            }
                            if (surroundingEdges[3]) {
                                triangleCount++;
                            }
                            // qCount indexes table triangles and triCount output vertices; the
                            // underlay part continues from where the overlay part stopped.
                            int qCount = 0;
                            int triCount = 0;
                            int triArraysLength = triangleCount * 3;
                            int[] blendColours = !hasBlendColours ? null : new int[triArraysLength];
                            int[] vertexX = new int[triArraysLength];
                            int[] vertexZ = new int[triArraysLength];
                            int[] vertexColours = new int[triArraysLength];
                            int[] vertexTextures = new int[triArraysLength];
                            int[] vertexTextureScales = new int[triArraysLength];
                            int[] blendW = terrainNearPlaneMiddle == null ? null : new int[triArraysLength];
                            int[] blendE = terrainNearPlaneMiddle == null && terrainNearPlaneSurrounding == null ? null : new int[triArraysLength];
                            int overlayColour = -1;
                            int overlayTexture = -1;
                            int overlayTextureScale = 256;
                            // Without an overlay, qCount still skips the overlay triangles of the
                            // chosen table set, so the underlay reads its own range.
                            if (overlayType == null) {
                                if (!flush) {
                                    if (overlayBlends) {
                                        qCount += BlendOverlaySizes.sizes[shape];
                                    } else {
                                        qCount += ModelLoader3.sizes[shape];
                                    }
                                } else {
                                    qCount += PixelImageProducer.lookupTable[shape];
                                }
                            } else {
                                overlayTextureScale = overlayType.textureScale;
                                overlayColour = overlayType.colour;
                                overlayTexture = overlayType.textureId;
                                int overlaySlotIndex = Framebuffer.resolveIndex(overlayType, (byte) -31, materialMap);
                                for (int triangle = 0; triangle < overlayTriangles; triangle++) {
                                    int edgeVertexCount;
                                    // Sides are tested as (side - rot) & 3 to match the rotated
                                    // tile. A split triangle becomes A-m-C and m-B-C, where m is
                                    // the side's midpoint vertex: 1, 3, 5 or 7.
                                    if (surroundingEdges[-rot & 3] && edgeTriangles[0] == qCount) {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = 1;
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                        ColorGradient.paletteBuffer[3] = 1;
                                        ColorGradient.paletteBuffer[4] = vertexB[qCount];
                                        ColorGradient.paletteBuffer[5] = vertexC[qCount];
                                        edgeVertexCount = 6;
                                    } else if (surroundingEdges[3 & 2 - rot] && edgeTriangles[2] == qCount) {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = 5;
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                        ColorGradient.paletteBuffer[3] = 5;
                                        ColorGradient.paletteBuffer[4] = vertexB[qCount];
                                        ColorGradient.paletteBuffer[5] = vertexC[qCount];
                                        edgeVertexCount = 6;
                                    } else if (surroundingEdges[1 - rot & 3] && edgeTriangles[1] == qCount) {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = 3;
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                        ColorGradient.paletteBuffer[3] = 3;
                                        ColorGradient.paletteBuffer[4] = vertexB[qCount];
                                        edgeVertexCount = 6;
                                        ColorGradient.paletteBuffer[5] = vertexC[qCount];
                                    } else if (surroundingEdges[3 - rot & 3] && edgeTriangles[3] == qCount) {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = 7;
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                        ColorGradient.paletteBuffer[3] = 7;
                                        ColorGradient.paletteBuffer[4] = vertexB[qCount];
                                        edgeVertexCount = 6;
                                        ColorGradient.paletteBuffer[5] = vertexC[qCount];
                                    } else {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = vertexB[qCount];
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                        edgeVertexCount = 3;
                                    }
                                    for (int v = 0; edgeVertexCount > v; v++) {
                                        int vertex = ColorGradient.paletteBuffer[v];
                                        // Slot for a perimeter vertex after undoing the tile
                                        // rotation; vertices 8..12 are interior and never take
                                        // neighbour colours.
                                        int corner = 7 & -(rot * 2) + vertex;
                                        int offsetX = edgeOffsetB[vertex];
                                        int offsetZ = edgeOffsetA[vertex];
                                        int rotatedZ;
                                        int rotatedX;
                                        if (rot == 1) {
                                            rotatedZ = -offsetX + 512;
                                            rotatedX = offsetZ;
                                        } else if (rot == 2) {
                                            rotatedZ = 512 + -offsetZ;
                                            rotatedX = 512 - offsetX;
                                        } else if (rot == 3) {
                                            rotatedX = 512 - offsetZ;
                                            rotatedZ = offsetX;
                                        } else {
                                            rotatedX = offsetX;
                                            rotatedZ = offsetZ;
                                        }
                                        vertexX[triCount] = rotatedX;
                                        vertexZ[triCount] = rotatedZ;
                                        if (blendW != null && BlendMask.blendable[shape][vertex]) {
                                            int worldX = rotatedX + (y << 9);
                                            int worldZ = (x << 9) + rotatedZ;
                                            blendW[triCount] = terrainNearPlaneMiddle.sampleHeight(worldZ, -115, worldX) - planeGround.sampleHeight(worldZ, -112, worldX);
                                        }
                                        if (blendE != null) {
                                            if (terrainNearPlaneMiddle != null && !BlendMask.blendable[shape][vertex]) {
                                                int worldX = rotatedX + (y << 9);
                                                int worldZ = (x << 9) + rotatedZ;
                                                blendE[triCount] = planeGround.sampleHeight(worldZ, -128, worldX) - terrainNearPlaneMiddle.sampleHeight(worldZ, -111, worldX);
                                            } else if (terrainNearPlaneSurrounding != null && !ColorTable.blendable[shape][vertex]) {
                                                int worldX = rotatedX + (y << 9);
                                                int worldZ = rotatedZ + (x << 9);
                                                blendE[triCount] = terrainNearPlaneSurrounding.sampleHeight(worldZ, -109, worldX) - planeGround.sampleHeight(worldZ, -115, worldX);
                                            }
                                        }
                                        // An overlay vertex takes a neighbour's colour only when
                                        // that slot's priority is strictly higher than the
                                        // overlay's own.
                                        if (vertex < 8 && ProgressTracker.slotCounts[corner] > overlayType.priority) {
                                            if (blendColours != null) {
                                                blendColours[triCount] = RegionDecoder.slotTable[corner];
                                            }
                                            vertexTextureScales[triCount] = ActorStats.levelSlots[corner];
                                            vertexTextures[triCount] = TileMap.entries[corner];
                                            vertexColours[triCount] = PcmToneGenerator.channelMap[corner];
                                        } else {
                                            if (blendColours != null) {
                                                blendColours[triCount] = overlaySlotIndex;
                                            }
                                            vertexTextures[triCount] = overlayType.textureId;
                                            vertexTextureScales[triCount] = overlayType.textureScale;
                                            vertexColours[triCount] = overlayColour;
                                        }
                                        triCount++;
                                    }
                                    qCount++;
                                }
                                // Only plane 0 in full detail registers the overlay's effect type,
                                // value and effectScale times 8 for this tile.
                                if (!this.lowDetail && plane == 0) {
                                    NodeList.setTile(y, x, overlayType.effectType, overlayType.effectScale * 8, overlayType.effectValue);
                                }
                                // The overlay casts shadow only when it has a colour, its
                                // definition asks for it, and the shape is not 12.
                                if (shape != 12 && overlayType.colour != -1 && overlayType.castsShadow) {
                                    castsShadow = true;
                                }
                            }
                            if (underlayType != null) {
                                // Missing neighbour underlays fall back to this tile's own id, so
                                // all four definition lookups get a real id.
                                if (topId == 0) {
                                    topId = underlayId;
                                }
                                if (bottomId == 0) {
                                    bottomId = underlayId;
                                }
                                if (rightId == 0) {
                                    rightId = underlayId;
                                }
                                FloorDefinition ownType = this.mapLoader.getEntry(-17993, -1 + underlayId);
                                FloorDefinition rightType = this.mapLoader.getEntry(-17993, -1 + rightId);
                                FloorDefinition bottomType = this.mapLoader.getEntry(-17993, -1 + bottomId);
                                FloorDefinition topType = this.mapLoader.getEntry(-17993, topId - 1);
                                for (int triangle = 0; underlayTriangles > triangle; triangle++) {
                                    int edgeVertexCount;
                                    if (surroundingEdges[3 & -rot] && edgeTriangles[0] == qCount) {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = 1;
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                        ColorGradient.paletteBuffer[3] = 1;
                                        ColorGradient.paletteBuffer[4] = vertexB[qCount];
                                        edgeVertexCount = 6;
                                        ColorGradient.paletteBuffer[5] = vertexC[qCount];
                                    } else if (surroundingEdges[-rot + 2 & 3] && edgeTriangles[2] == qCount) {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = 5;
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                        ColorGradient.paletteBuffer[3] = 5;
                                        ColorGradient.paletteBuffer[4] = vertexB[qCount];
                                        edgeVertexCount = 6;
                                        ColorGradient.paletteBuffer[5] = vertexC[qCount];
                                    } else if (surroundingEdges[3 & -rot + 1] && edgeTriangles[1] == qCount) {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = 3;
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                        ColorGradient.paletteBuffer[3] = 3;
                                        ColorGradient.paletteBuffer[4] = vertexB[qCount];
                                        edgeVertexCount = 6;
                                        ColorGradient.paletteBuffer[5] = vertexC[qCount];
                                    } else if (surroundingEdges[-rot + 3 & 3] && edgeTriangles[3] == qCount) {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = 7;
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                        ColorGradient.paletteBuffer[3] = 7;
                                        ColorGradient.paletteBuffer[4] = vertexB[qCount];
                                        ColorGradient.paletteBuffer[5] = vertexC[qCount];
                                        edgeVertexCount = 6;
                                    } else {
                                        ColorGradient.paletteBuffer[0] = vertexA[qCount];
                                        ColorGradient.paletteBuffer[1] = vertexB[qCount];
                                        edgeVertexCount = 3;
                                        ColorGradient.paletteBuffer[2] = vertexC[qCount];
                                    }
                                    qCount++;
                                    for (int v = 0; v < edgeVertexCount; v++) {
                                        int vertex = ColorGradient.paletteBuffer[v];
                                        int corner = 7 & vertex + -(rot * 2);
                                        int offsetX = edgeOffsetB[vertex];
                                        int offsetZ = edgeOffsetA[vertex];
                                        int rotatedX;
                                        int rotatedZ;
                                        if (rot == 1) {
                                            rotatedX = offsetZ;
                                            rotatedZ = -offsetX + 512;
                                        } else if (rot == 2) {
                                            rotatedX = -offsetX + 512;
                                            rotatedZ = 512 + -offsetZ;
                                        } else if (rot == 3) {
                                            rotatedZ = offsetX;
                                            rotatedX = -offsetZ + 512;
                                        } else {
                                            rotatedX = offsetX;
                                            rotatedZ = offsetZ;
                                        }
                                        vertexX[triCount] = rotatedX;
                                        vertexZ[triCount] = rotatedZ;
                                        if (blendW != null && BlendMask.blendable[shape][vertex]) {
                                            int worldX = rotatedX + (y << 9);
                                            int worldZ = rotatedZ + (x << 9);
                                            blendW[triCount] = terrainNearPlaneMiddle.sampleHeight(worldZ, -123, worldX) - planeGround.sampleHeight(worldZ, -111, worldX);
                                        }
                                        if (blendE != null) {
                                            if (terrainNearPlaneMiddle != null && !BlendMask.blendable[shape][vertex]) {
                                                int worldX = (y << 9) + rotatedX;
                                                int worldZ = rotatedZ + (x << 9);
                                                blendE[triCount] = planeGround.sampleHeight(worldZ, -117, worldX) - terrainNearPlaneMiddle.sampleHeight(worldZ, -116, worldX);
                                            } else if (terrainNearPlaneSurrounding != null && !ColorTable.blendable[shape][vertex]) {
                                                int worldX = rotatedX + (y << 9);
                                                int worldZ = (x << 9) + rotatedZ;
                                                blendE[triCount] = terrainNearPlaneSurrounding.sampleHeight(worldZ, -124, worldX) - planeGround.sampleHeight(worldZ, -121, worldX);
                                            }
                                        }
                                        // An underlay vertex takes any filled slot, whatever its
                                        // priority.
                                        if (vertex < 8 && ProgressTracker.slotCounts[corner] >= 0) {
                                            if (blendColours != null) {
                                                blendColours[triCount] = RegionDecoder.slotTable[corner];
                                            }
                                            vertexTextureScales[triCount] = ActorStats.levelSlots[corner];
                                            vertexTextures[triCount] = TileMap.entries[corner];
                                            vertexColours[triCount] = PcmToneGenerator.channelMap[corner];
                                        } else {
                                            // Otherwise, a blending overlay colours its blendable
                                            // vertices. The four corners take the blendMap colour
                                            // and texture of the tile that owns that corner: own,
                                            // next column, diagonal, next row.
                                            if (overlayBlends && BlendMask.blendable[shape][vertex]) {
                                                vertexTextures[triCount] = overlayTexture;
                                                vertexTextureScales[triCount] = overlayTextureScale;
                                                vertexColours[triCount] = overlayColour;
                                            } else if (rotatedX == 0 && rotatedZ == 0) {
                                                vertexColours[triCount] = blendMap[y][x];
                                                vertexTextures[triCount] = ownType.textureId;
                                                vertexTextureScales[triCount] = ownType.textureScale;
                                            } else if (rotatedX == 0 && rotatedZ == 512) {
                                                vertexColours[triCount] = blendMap[y][xOffset];
                                                vertexTextures[triCount] = rightType.textureId;
                                                vertexTextureScales[triCount] = rightType.textureScale;
                                            } else if (rotatedX == 512 && rotatedZ == 512) {
                                                vertexColours[triCount] = blendMap[yOffset][xOffset];
                                                vertexTextures[triCount] = bottomType.textureId;
                                                vertexTextureScales[triCount] = bottomType.textureScale;
                                            } else if (rotatedX == 512 && rotatedZ == 0) {
                                                vertexColours[triCount] = blendMap[yOffset][x];
                                                vertexTextures[triCount] = topType.textureId;
                                                vertexTextureScales[triCount] = topType.textureScale;
                                            } else {
                                                // Midpoints and interior vertices take the texture
                                                // of the quadrant they fall in. Their colour is a
                                                // two-step interpolation with weights offset * 128 /
                                                // 512; the centre (256,256) gets 64 and 64.
                                                if (rotatedX >= 256) {
                                                    if (rotatedZ < 256) {
                                                        vertexTextures[triCount] = topType.textureId;
                                                        vertexTextureScales[triCount] = topType.textureScale;
                                                    } else {
                                                        vertexTextures[triCount] = bottomType.textureId;
                                                        vertexTextureScales[triCount] = bottomType.textureScale;
                                                    }
                                                } else if (rotatedZ < 256) {
                                                    vertexTextures[triCount] = ownType.textureId;
                                                    vertexTextureScales[triCount] = ownType.textureScale;
                                                } else {
                                                    vertexTextures[triCount] = rightType.textureId;
                                                    vertexTextureScales[triCount] = rightType.textureScale;
                                                }
                                                int nearColour = MathTables.interpolate(blendMap[yOffset][x], 128, rotatedX << 7 >> 9, blendMap[y][x]);
                                                vertexColours[triCount] = MathTables.interpolate(MathTables.interpolate(blendMap[yOffset][xOffset], 128,
                                                        rotatedX << 7 >> 9, blendMap[y][xOffset]), 128, rotatedZ << 7 >> 9, nearColour);
                                            }
                                            if (blendColours != null) {
                                                blendColours[triCount] = vertexColours[triCount];
                                            }
                                        }
                                        triCount++;
                                    }
                                }
                                // The underlay casts shadow only on non-plain shapes whose
                                // definition asks for it.
                                if (shape != 0 && underlayType.castsShadow) {
                                    castsShadow = true;
                                }
                            }
                            // Same flat upper-plane test as the simple path, but with clamped
                            // neighbour corners so the last row and column stay inside the height
                            // grid.
                            int tlHeight = planeGround.heightAt(x, y, (byte) -118);
                            int blHeight = planeGround.heightAt(x, yOffset, (byte) -118);
                            int brHeight = planeGround.heightAt(xOffset, yOffset, (byte) -118);
                            int trHeight = planeGround.heightAt(xOffset, y, (byte) -118);
                            boolean isSolid = SortUtil.isWalkable(x, y, 79);
                            if (isSolid && plane > 1 || !isSolid && plane > 0) {
                                boolean flip = true;
                                if (underlayType != null && !underlayType.occludes) {
                                    flip = false;
                                } else if (underlayId == 0 && shape != 0) {
                                    flip = false;
                                } else if (overlayId > 0 && overlayType2 != null && !overlayType2.visible) {
                                    flip = false;
                                }
                                if (flip && blHeight == tlHeight && brHeight == tlHeight && tlHeight == trHeight) {
                                    edgeMask[plane][y][x] = (byte) BitOps.bitOr(edgeMask[plane][y][x], 4);
                                }
                            }
                            int minimapColour = 0;
                            int minimapTexture = 0;
                            int minimapShadeLevel = 0;
                            if (this.lowDetail) {
                                minimapColour = SceneResetPass.getPackedColor(y, x);
                                minimapTexture = ModelDefinition.lookupValue(y, x);
                                minimapShadeLevel = VertexBuffer.getTileFlags(y, x);
                            }
                            // Hands the per-vertex arrays and the shadow flag to the plane's
                            // rasterizer; blendColours may be null when hasBlendColours was false.
                            planeGround.U(y, x, vertexX, blendW, vertexZ, blendE, vertexColours, blendColours,
                                    vertexTextures, vertexTextureScales, minimapColour, minimapTexture, minimapShadeLevel, castsShadow);
                            MovementState.ensureTileObjects(plane, y, x);
                        }
                    }
                }
            }
        }
    }
}
