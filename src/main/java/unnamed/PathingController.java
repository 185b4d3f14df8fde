/*
 * Resets per-scene tile tables and searches for a flagged tile to flood-fill from. resetState
 * reallocates the tile arrays and counters, and it calls walkToDestination when z is 15 or less.
 * walkToDestination marks one row of tile data. It then tests the camera tile, the target tile, or
 * the tiles on a line from camera to target, using bit 4 of CollisionMap.tileFlags at the current
 * level. World coordinates become tile indices by shifting right by 9, so 2600 is tile 5.
 */
package unnamed;

public class PathingController extends GameBootstrap {

    static int resetCount;

    static IntPair pathCache = new IntPair(59, -1);

    static int walkCount;

    static Surface destination;

    static final void resetState(int z) {
        BoundsFactory.tileCount = 0;
        ResourceCache4.dirty = false;
        WidgetKindTable.tiles = new TextureTile[500];

        if(z <= 15) {
            walkToDestination(-74);
        }

        ViewportRenderer.pendingIndex = 0;
        // Sized from counters held elsewhere; the last dimension is one less than
        // ChatEntry.addCount.
        TerrainRenderer.tileFlags = new int[FrameCounters.cycleCount][1 + LoginScreenBase.retryCount][ChatEntry.addCount -
                                                                                               -1];
        Texture2D.unusedCalls = ScheduleQueue.clearCount;
        resetCount++;
        TerrainFlatLayer.applyCount = ScheduleQueue.clearCount;
        ModelDef.outputCount = 0;
        GlRenderer.cachedTextures = new TextureTile[2000];
        TextureStore.textures = new TextureTile[1000];
        ModeOneState.lastCode = 0;
        TimedEntry2.pool = new TextureTile[500];

        // Flags.enabled is false only when the canvas cache is a NativeRenderer3D.
        if(SceneHolder2.canvasCache instanceof NativeRenderer3D) {
            Flags.enabled = false;
        } else {
            Flags.enabled = true;
        }
    }

    public static void clearStatics(byte z) {
        int computed = 114 % ((75 - z) / 34);
        destination = null;
        pathCache = null;
    }

    /**
     * Runs only when the textures option is 2. It fills one row of tileData. Then, unless resetCount3
     * is 3, it looks for a tile with flag bit 4 at the camera, at the target, or along the line
     * between them, and flood-fills from the first one found.
     */
    static final void walkToDestination(int z) {
        walkCount++;

        if(~RenderPasses.state.textures.getValue(false) == -3) {
            // The value is (seedValue - z) masked to 0..255. The row is seedValue modulo offsetX,
            // which stays within 0..offsetX-1 for a non-negative seed.
            byte value = (byte) (RangeTester.seedValue + -z & 0xFF);
            int regionZ = RangeTester.seedValue % ModelBuffer.offsetX;

            for(int level = 0; level < 4; level++) {
                for(int x = 0; ~x > ~EntityNode.sizeX; x++) {
                    ErosionFilter.tileData[level][regionZ][x] = value;
                }
            }

            if(~ObjectHolder.resetCount3 != -4) {
                for(int pairIdx = 0; pairIdx < 2; pairIdx++) {
                    // Resets five two-entry scratch arrays to -1000000, 1000000 or 0 before a new
                    // search.
                    ObjectDefinition3.scratchPair[pairIdx] = -1000000;
                    SpriteStateHolder.scratchPair[pairIdx] = 1000000;
                    PaletteBuilder.tableBuffer[pairIdx] = 0;
                    ResourceLoader.indexBuffer[pairIdx] = 1000000;
                    TileMap.scratch[pairIdx] = 0;
                }

                // The player's world position is the target unless a selection replaces it below.
                int destX = EventUtil.myPlayer.worldX;
                int destY = EventUtil.myPlayer.worldZ;

                // With no selection and sizeCount not 1, only the camera tile is tested. Its
                // sampled height minus LevelBounds.offset must be below 3200, and the tile must
                // carry bit 4.
                if(~ModeTwoState.sizeCount != -2 && ItemContainer.selectedIndex == -1) {
                    if(~(TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, CameraState.cameraX,
                                                        EntityState.lastMode) + -LevelBounds.offset) > -3201 &&
                            ~(CollisionMap.tileFlags[ObjectHolder.resetCount3][EntityState.lastMode >>
                                    9][CameraState.cameraX >> 9] & 4) != -1) {
                        NormalMapper.floodFill(-39, CameraState.cameraX >> 9, Display.tiles, 1,
                                               EntityState.lastMode >> 9, false);
                    }
                } else {
                    // Here either sizeCount is 1 and the player's position stays the target, or a
                    // selection exists and becomes the target.
                    if(ModeTwoState.sizeCount != 1) {
                        destX = ItemContainer.selectedIndex;
                        destY = MapRenderer2.mode;
                    }

                    // A flagged target tile is flood-filled, and the line walk below still runs
                    // afterwards.
                    if((CollisionMap.tileFlags[ObjectHolder.resetCount3][destX >> 9][destY >> 9] & 4) != 0) {
                        NormalMapper.floodFill(-85, destY >> 9, Display.tiles, 0, destX >> 9, false);
                    }

                    // The walk runs only while IntPair.pendingCount is below 2560.
                    if(IntPair.pendingCount < 2560) {
                        int startZ = EntityState.lastMode >> 9;
                        int startX = CameraState.cameraX >> 9;
                        int curZ = destX >> 9;
                        int curX = destY >> 9;
                        // Absolute differences in tiles between camera and target on each axis.
                        int dz = curZ > startZ ? -startZ + curZ : startZ - curZ;
                        int dx = ~startX > ~curX ? -startX + curX : startX + -curX;

                        // The walk runs only when the tiles differ, dz is below
                        // ModelBuffer.offsetX and dx is below EntityNode.sizeX; otherwise the
                        // coordinates are reported under "RC". Because equal tiles are excluded,
                        // each slope divisor below is at least 1.
                        if((dz != 0 || ~dx != -1) && ~dz < ~-ModelBuffer.offsetX && dz < ModelBuffer.offsetX &&
                                ~-EntityNode.sizeX > ~dx && ~EntityNode.sizeX < ~dx) {
                            // Walk the line from the camera tile towards the target tile in 16.16 fixed point
                            if(dz <= dx) {
                                // The minor axis advances by dz/dx per step in 16.16 fixed point,
                                // and starting at 32768 (one half) rounds to the nearest tile.
                                // With dx 4 and dz 2, the sum reaches 65536 on steps 1 and 3, so Z
                                // moves twice.
                                int slope = 65536 * dz / dx;
                                int z2 = 32768;

                                while(curX != startX) {
                                    if(~curX < ~startX) {
                                        startX++;
                                    } else if(curX < startX) {
                                        startX--;
                                    }

                                    if((CollisionMap.tileFlags[ObjectHolder.resetCount3][startZ][startX] & 4) != 0) {
                                        NormalMapper.floodFill(-38, startX, Display.tiles, 1, startZ, false);
                                        return;
                                    }

                                    z2 += slope;

                                    // ~z2 <= -65537 means z2 >= 65536. A whole tile has built up
                                    // on the minor axis, so it steps there and tests the new tile
                                    // too.
                                    if(~z2 <= -65537) {
                                        z2 -= 65536;

                                        if(startZ >= curZ) {
                                            if(~startZ < ~curZ) {
                                                startZ--;
                                            }
                                        } else {
                                            startZ++;
                                        }

                                        if((4 & CollisionMap.tileFlags[ObjectHolder.resetCount3][startZ][startX]) != 0) {
                                            NormalMapper.floodFill(99, startX, Display.tiles, 1, startZ, false);
                                            return;
                                        }
                                    }
                                }

                                // Reaching the target without a flagged tile ends the search with
                                // no fill. The walk never tests the starting camera tile itself.
                                return;
                            }

                            // The same walk with Z as the major axis, used when dz is larger than
                            // dx.
                            int slope = dx * 65536 / dz;
                            int z2 = 32768;

                            while(~curZ != ~startZ) {
                                if(startZ < curZ) {
                                    startZ++;
                                } else if(~curZ > ~startZ) {
                                    startZ--;
                                }

                                if((4 & CollisionMap.tileFlags[ObjectHolder.resetCount3][startZ][startX]) != 0) {
                                    NormalMapper.floodFill(109, startX, Display.tiles, 1, startZ, false);
                                    return;
                                }

                                z2 += slope;

                                if(~z2 <= -65537) {
                                    if(curX > startX) {
                                        startX++;
                                    } else if(~curX > ~startX) {
                                        startX--;
                                    }

                                    z2 -= 65536;

                                    if(~(4 & CollisionMap.tileFlags[ObjectHolder.resetCount3][startZ][startX]) != -1) {
                                        NormalMapper.floodFill(98, startX, Display.tiles, 1, startZ, false);
                                        return;
                                    }
                                }
                            }

                            return;
                        }

                        ErrorReporter.report(null,
                                             "RC: " + startZ + "," + startX + " " + curZ + "," + curX + " " +
                                                     ModelLoader5.delayTicks + "," + MapOffsetY.offset,
                                             -115);
                    }
                }
            }
        }
    }
}
