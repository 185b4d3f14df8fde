/*
 * Draws a 104-by-104 tile window into a 512-by-512 raster, one square block of BlockSize.size
 * tiles at a time, after checking that every needed tile entry validates. When LoadingState.loaded
 * is false it also records a layer and a possibly jittered tile position for each location in the
 * window in three parallel arrays counted by SpriteLookup.offsetB, and queues loader-cache entries
 * near the window into a shared pool. tryLayerHit is a separate point hit test against the scene's
 * layers.
 */
package unnamed;

public class SceneRenderer2 extends LinkedNode {

    static int updateCount;

    protected Actor scene;
    protected boolean visible;
    protected SegmentArea[] layers;

    static String statusText = null;
    /** The loading screen's 12-point font, built by GameLoader and dropped by MapLocation. */
    static CanvasFont texture;

    static final boolean renderRegion(RenderContext renderContext, int targetPlane, int mode) {
        drawCount++;
        // Centres the window: with offsetX 184, startX is 40 and the window covers tiles 40..143;
        // startY uses viewHeight the same way.
        int startX = (ModelBuffer.offsetX - 104) / 2;
        int startY = (-104 + EntityNode.viewHeight) / 2;
        boolean loaded = true;
        for (int wx = startX; wx < startX + 104; wx++) {
            for (int wy = startY; wy < 104 + startY; wy++) {
                for (int plane = targetPlane; plane <= 3; plane++) {
                    if (SceneEntity2.isWalkable(wy, mode - 6400, targetPlane, wx, plane)) {
                        int tilePlane = plane;
                        // Tiles where SortUtil.isWalkable holds are checked one plane lower, and a
                        // plane that falls below 0 is skipped.
                        if (SortUtil.isWalkable(wy, wx, 84)) {
                            tilePlane--;
                        }
                        if (tilePlane >= 0) {
                            // &= keeps scanning after a failure, so false is returned only after
                            // the whole window is checked and before any drawing.
                            loaded &= RenderKey.validateEntry(wx, wy, tilePlane, 121);
                        }
                    }
                }
            }
        }

        if (!loaded) {
            return false;
        }

        // 512 × 512 pixels, each set to -16777216, the same bits as 0xFF000000; the window's 416
        // pixels (4 per tile) sit 48 pixels in from each edge.
        int[] paletteColours = new int[262144];

        for (int i = 0; i < paletteColours.length; i++) {
            paletteColours[i] = -16777216;
        }

        ClockBase.packetBuffer = renderContext.createRasterFromPixels(paletteColours, 0, 512, 512, 512, false);
        PacketSender.renderOverlay((byte) 18);

        // Only mode 6400 goes on; from here mode - 6400 is 0, mode - 6398 is 2, mode ^ 0x1957 is
        // 87, mode - 6401 is -1 and mode - 6505 is -105.
        if (mode != 6400) {
            return true;
        }

        // sc and sc2 are random values built once per call and passed to renderTile for every tile
        // drawn.
        int sc = 238 + (int) (Math.random() * 20.0) + (-10 + (-10 + (238 + (int) (Math.random() * 20.0)) << 8)
                + (-10 + ((int) (20.0 * Math.random()) + 238) << 16)) | 0xFF000000;

        int sc2 = (-10 + (int) (Math.random() * 20.0) + 238 | 0x9E04FF00) << 16;

        // Each channel of chunkBorderColour is a random 0..7, placed at bits 16, 8 and 0.
        int sr = (int) (8.0 * Math.random());
        int sg = (int) (8.0 * Math.random());
        int sb = (int) (8.0 * Math.random());

        sr <<= 16;
        sg <<= 8;

        int chunkBorderColour = sr | sg | sb;
        // Only indices 0..BlockSize.size are written below, in each axis.
        boolean[][] flags = new boolean[BlockSize.size + 1 + 2][BlockSize.size + 2 + 1];

        for (int outerX = startX; outerX < startX + 104; outerX += BlockSize.size) {
            for (int outerY = startY; outerY < startY + 104; outerY += BlockSize.size) {
                int bx = 0, by = 0;

                // The tile range grows by one tile on each side still inside its bounds; a left
                // extension moves bx by 4 pixels and a high-y extension moves by by 4. Example:
                // outerX 40 gives minX 39 and bx 4.
                int minX = outerX;
                if (minX > 0) {
                    minX--;
                    bx += 4;
                }

                int minY = outerY;
                if (minY > 0) {
                    minY--;
                }

                int maxX = BlockSize.size + outerX;
                if (maxX < 104) {
                    maxX++;
                }

                int maxY = outerY - -BlockSize.size;
                if (maxY < 104) {
                    maxY++;
                    by += 4;
                }

                renderContext.KA(0, 0, bx + 4 * BlockSize.size, by + 4 * BlockSize.size);
                renderContext.GA(-16777216);

                for (int plane = targetPlane; plane <= 3; plane++) {
                    for (int x = 0; x <= BlockSize.size; x++) {
                        for (int y = 0; y <= BlockSize.size; y++) {
                            // Rebuilt for each plane and handed with the extended range to that
                            // plane's renderer.
                            flags[x][y] = SceneEntity2.isWalkable(minY + y, 0, targetPlane, minX + x, plane);
                        }
                    }

                    ToneCurveFilter.renderers[plane].fillRegion(0, 0, 1024, minX, minY, maxX, maxY, flags);

                    if (LoadingState.loaded) {
                        continue;
                    }

                    // Tiles from 4 before the block to its end are drawn 4 pixels each with y
                    // flipped: with size 8, row 0 lands at by + 28 and row 7 at by.
                    for (int x = -4; x < BlockSize.size; x++) {
                        for (int y = -4; y < BlockSize.size; y++) {
                            int tileX = outerX + x;
                            int tileY = outerY + y;

                            if (startX > tileX || tileY < startY) {
                                continue;
                            }

                            if (!SceneEntity2.isWalkable(tileY, mode - 6400, targetPlane, tileX, plane)) {
                                continue;
                            }

                            int tilePlane = plane;

                            if (SortUtil.isWalkable(tileY, tileX, -33)) {
                                tilePlane--;
                            }

                            if (tilePlane < 0) {
                                continue;
                            }

                            IndexBuffer.renderTile(renderContext, sc, tileX, tileY, bx + x * 4, by + (BlockSize.size - y) * 4 - 4, 4827, tilePlane, sc2);
                        }
                    }
                }

                if (LoadingState.loaded) {
                    // Collision cells of the target plane, indexed after subtracting the map's
                    // offsets; the first matching flag group picks a fillRectangle, drawSeparator
                    // or drawText call for the tile's 4-pixel cell.
                    TileMap tile = VarbitUpdater.slotArray[targetPlane];
                    for (int x = 0; x < BlockSize.size; x++) {
                        for (int y = 0; y < BlockSize.size; y++) {
                            int cell = tile.cells[outerX + x + (-tile.offsetY)][outerY + y + (-tile.offsetX)];

                            if ((cell & 0x40240000) != 0) {
                                renderContext.fillRectangle(4, 4, -4 + (BlockSize.size - y) * 4 + by, (byte) 116, bx + 4 * x, -1713569622);
                            } else if ((cell & 0x800000) != 0) {
                                renderContext.drawSeparator(-4 + (BlockSize.size + -y) * 4 + by, -1713569622, bx - -(x * 4), false, 4);
                            } else if ((0x2000000 & cell) != 0) {
                                renderContext.drawText(4, -4 + by + (BlockSize.size - y) * 4, -1713569622, 3 + 4 * x + bx, mode - 6398);
                            } else if ((0x8000000 & cell) != 0) {
                                renderContext.drawSeparator(3 + (BlockSize.size - y) * 4 + (by - 4), -1713569622, 4 * x + bx, false, 4);
                            } else if ((cell & 0x20000000) != 0) {
                                renderContext.drawText(4, -4 + 4 * (BlockSize.size - y) + by, -1713569622, 4 * x + bx, 2);
                            }
                        }
                    }
                }

                renderContext.aa(bx, by, 4 * BlockSize.size, 4 * BlockSize.size, chunkBorderColour, 2);
                // The x grows from 48 with outerX, while the y counts down from 464, so the first
                // row of blocks lands at the bottom of the raster.
                ClockBase.packetBuffer.drawScaledRegion(48 - -(4 * (outerX - startX)), -(4 * BlockSize.size) + (-((outerY + -startY) * 4) + 464), BlockSize.size * 4, 4 * BlockSize.size, bx, by);
            }
        }

        renderContext.la();
        renderContext.GA(-16777215);

        ModeOneState.resetFlags(mode - 6505);
        // Counts the entries in the three parallel arrays filled below.
        SpriteLookup.offsetB = 0;
        MipmapTexture3.sharedPool.clear(-601);

        if (!LoadingState.loaded) {
            for (int x = startX; x < startX + 104; x++) {
                for (int y = startY; y < 104 + startY; y++) {
                    // Locations come from targetPlane and the plane above it, capped at 3.
                    for (int plane = targetPlane; plane <= targetPlane - -1 && plane <= 3; plane++) {
                        if (!SceneEntity2.isWalkable(y, 0, targetPlane, x, plane)) {
                            continue;
                        }

                        // Falls back through four lookups and keeps the first Slot found: ground
                        // decoration, location entity, world tile, then Minimap location.
                        Slot tile = (Slot) SceneModel.getGroundDecoration(plane, x, y);

                        if (tile == null) {
                            // The interactive locations (Slot), cached in interfaceClass.
                            tile = (Slot) LocationEntity.findEntityAt(plane, x, y, interfaceClass != null ? interfaceClass : (interfaceClass = Slot.class));
                        }

                        if (tile == null) {
                            tile = (Slot) BoxBlurEffect.getWorldTile(plane, x, y);
                        }

                        if (tile == null) {
                            tile = (Slot) Minimap.getLocation(plane, x, y);
                        }

                        if (tile == null) {
                            continue;
                        }

                        EntityDefinition def = ResourceManager.definitions.loadNode(tile.getFlags(-32136), 100);

                        if (!def.solid || SpriteLoader.loaded) {
                            int index = def.wrapIndex;
                            // The last alternative with a non-negative wrapIndex overrides the
                            // definition's own; a negative final index skips the location.
                            if (def.altIds != null) {
                                for (int i = 0; i < def.altIds.length; i++) {
                                    if (def.altIds[i] == -1) {
                                        continue;
                                    }

                                    EntityDefinition altDef = ResourceManager.definitions.loadNode(def.altIds[i], mode ^ 0x1957);
                                    if (altDef.wrapIndex >= 0) {
                                        index = altDef.wrapIndex;
                                    }
                                }
                            }

                            if (index < 0) {
                                continue;
                            }

                            boolean solid = false;
                            if (index >= 0) {
                                ObjectDefinition sprite = VarbitUpdater.cachedGroup.getEntry((byte) 121, index);
                                if (sprite != null && sprite.solid) {
                                    solid = true;
                                }
                            }

                            int tx = x, ty = y;
                            // Only locations whose ObjectDefinition is solid are moved; the rest
                            // keep their own tile.
                            if (solid) {
                                int[][] loc = VarbitUpdater.slotArray[plane].cells;

                                int oy = VarbitUpdater.slotArray[plane].offsetY;
                                int ox = VarbitUpdater.slotArray[plane].offsetX;

                                // random walk of up to 10 steps, at most 3 tiles away, blocked by collision flags
                                for (int f = 0; f < 10; f++) {
                                    // Directions 0..3 step -x, +x, -y and +y, each testing its own
                                    // mask on the destination cell and bounded by the window
                                    // edges.
                                    int t = (int) (Math.random() * 4.0);
                                    if (t == 0 && startX < tx && x - 3 < tx &&
                                            (loc[-1 + tx + (-oy)][ty + (-ox)] & 0x2C0108) == 0) {
                                        tx--;
                                    }
                                    if (t == 1 && -1 + startX + 104 > tx && x + 3 > tx &&
                                            (loc[-oy + tx + 1][(-ox) + ty] & 0x2C0180) == 0) {
                                        tx++;
                                    }

                                    if (t == 2 && ty > startY && y - 3 < ty &&
                                            (loc[-oy + tx][-ox + (-1 + ty)] & 0x2C0102) == 0) {
                                        ty--;
                                    }
                                    if (t == 3 && ty < 104 + (startY - 1) && y + 3 > ty &&
                                            (0x2C0120 & loc[-oy + tx][-ox + 1 + ty]) == 0) {
                                        ty++;
                                    }
                                }
                            }

                            // Layer, x and y share one index across the three arrays.
                            OutputBuffer.layers[SpriteLookup.offsetB] = def.baseLayer;
                            SlotType.scratchBuffer[SpriteLookup.offsetB] = tx;
                            EntryList.tempBuffer[SpriteLookup.offsetB] = ty;
                            SpriteLookup.offsetB++;
                        }
                    }
                }
            }

            if (LocEntity.loaderCache != null) {
                ServerState.activeRenderer.discardUnpacked = 1;
                // resizeCaches runs with 1024 before the scan and 128 after it, with
                // discardUnpacked at 1 during the scan and 2 afterwards.
                VarbitUpdater.cachedGroup.resizeCaches(-1, 1024, 64);

                for (int i = 0; i < LocEntity.loaderCache.size; i++) {
                    // Keys pack the plane from bit 28 up, x in bits 14..27 and y in bits 0..13: (1
                    // << 28) | (3200 << 14) | 3300 is plane 1, x 3200, y 3300 before the offsets
                    // are subtracted.
                    int coord = LocEntity.loaderCache.keys[i];
                    int plane = coord >> 28;

                    if (EventUtil.myPlayer.plane != plane) {
                        continue;
                    }

                    int wx = -ModelLoader5.delayTicks + (0x3FFF & coord >> 14);
                    int wy = (0x3FFF & coord) - MapOffsetY.offset;

                    // An entry whose tile lies in the area is queued directly; otherwise only if
                    // its definition has models and its extents fall inside.
                    if (wx >= 0 && wx < ModelBuffer.offsetX && wy >= 0 && wy < EntityNode.viewHeight) {
                        MipmapTexture3.sharedPool.addLast((byte) -54, new ViewState(i));
                        continue;
                    }

                    ObjectDefinition sprite = VarbitUpdater.cachedGroup.getEntry((byte) 116, LocEntity.loaderCache.values[i]);

                    if (sprite.models != null && wx + sprite.minX >= 0 &&
                            wx + sprite.sizeX < ModelBuffer.offsetX &&
                            wy + sprite.minY >= 0 &&
                            wy + sprite.sizeY < EntityNode.viewHeight) {
                        MipmapTexture3.sharedPool.addLast((byte) -54, new ViewState(i));
                    }
                }

                VarbitUpdater.cachedGroup.resizeCaches(mode - 6401, 128, 64);
                ServerState.activeRenderer.discardUnpacked = 2;
                ServerState.activeRenderer.clearUnpackedFiles((byte) -18);
            }
        }

        return true;
    }

    /**
     * The argument has no effect; statusText and sceneData are cleared either way.
     */
    public static void reset(int i) {
        statusText = null;
        sceneData = null;
        if (i != 0) {
            sceneData = null;
        }
    }

    /**
     * Holds Slot.class once renderRegion first looks up a location entity.
     */
    static Class<?> interfaceClass;

    /**
     * A ClassNotFoundException is rethrown as NoClassDefFoundError with the original as its cause,
     * so callers need no checked handling.
     */
    static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static SceneData sceneData;
    static int drawCount;
    static int frameCount;

    SceneRenderer2() {
    }

    /**
     * Each layer's radius is shifted left by the scene's max height for the containment test and
     * shifted back afterwards; testHit runs only after containsPoint succeeds, and the first layer
     * passing both returns true.
     */
    final boolean tryLayerHit(RenderContext renderContext, byte dummy, int targetX, int targetY) {
        updateCount++;
        int shift = this.scene.getMaxHeight((byte) 47);

        if (this.layers != null) {
            for (int i = 0; i < this.layers.length; i++) {
                this.layers[i].radius <<= shift;

                if (this.layers[i].containsPoint(targetY, targetX)
                        && this.scene.testHit(targetX, targetY, false, renderContext)) {
                    this.layers[i].radius >>= shift;
                    return true;
                }

                this.layers[i].radius >>= shift;
            }
        }

        int unused = -42 % ((dummy - 71) / 34);
        return false;
    }
}
