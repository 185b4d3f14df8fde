/*
 * Turns the region packet into the loaded map and draws the 3D scene each frame, with small
 * helpers for player menu options, view distance and code checks. loadRegion stores the region
 * table and key slots in shared static arrays, resolves each distinct region's map files, then
 * hands over to SceneUpdater.updateScene unless skipLookup is set. drawScene keeps its anchor,
 * shift totals and accumulated angle in static fields between calls, so each frame's scroll is
 * measured against what earlier frames left behind; setting StateInitializer.enabled forces a full
 * redraw that resets them.
 */
package unnamed;

public class SceneLoader {

   protected int id;
   static int loadCount;
   static int drawCount;
   static int tickCount;
   static int viewCount;
   static int entityCount;
   static int frameCount;
   static int checkCount;


   /**
    * Reads the region packet in a fixed order. Byte fields come first, then (in the first region
    * after the login, while there is no local player) the local player's bit block, then a
    * bit-packed region table, then per-region keys (four ints a region). Changing that order
    * desynchronises the stream.
    */
   static final void loadRegion(boolean skipLookup) {
      ++frameCount;
      BitBuffer stream = Viewport.requestQueue.inBuffer;
      int plane = stream.readShort();
      int size = stream.readByte();
      // The flag is true only when the byte is 1 (~b == -2 means b == 1).
      boolean blocking = ~stream.readUnsignedByte() == -2;
      LinkedCache.DEFAULT_WINDOW = stream.readUnsignedByte();
      int actorCount = stream.readUnsignedWord();
      ValueDecoder.syncState(62);
      SceneTile.loadRegion(size);
      // The first region after the login carries the local player (its position; the index came
      // with the login reply).
      if(LoginSlot.newSession) {
         LoginSlot.newSession = false;
         WorldLoader2.spawnLocalPlayer(stream);
      }
      stream.alignToBit();

      int count;
      int inner;
      int pos;
      // Four planes, each a grid of (ModelBuffer.offsetX >> 3) by (EntityNode.mapHeight >> 3)
      // chunks; each chunk costs one presence bit, followed by 26 bits of packed data only when
      // that bit is 1, and otherwise its slot is set to -1.
      for(pos = 0; pos < 4; ++pos) {
         for(count = 0; ModelBuffer.offsetX >> 3 > count; ++count) {
            for(inner = 0; ~inner > ~(EntityNode.mapHeight >> 3); ++inner) {
               if(~stream.readBits(1) != -2) {
                  MapCache.regions[pos][count][inner] = -1;
               } else {
                  MapCache.regions[pos][count][inner] = stream.readBits(26);
               }
            }
         }
      }

      stream.alignToByte();

      // the rest of the packet holds four values per region
      pos = (Viewport.requestQueue.packetSize + -stream.position) / 16;
      RegionIndex.tileSlots = new int[pos][4];

      for(count = 0; ~pos < ~count; ++count) {
         for(inner = 0; ~inner > -5; ++inner) {
            RegionIndex.tileSlots[count][inner] = stream.readInt();
         }
      }

      // Slot k of pathBuffer, ShapeBase.tileFlags, TerrainChunk.sharedIndexCache,
      // SoundOutput.entries and PixelImageProducer.pixelBuffer all describe the k-th distinct
      // region found by the loop below.
      CacheFile.blocks = new byte[pos][];
      WidgetKindInput.entries = new byte[pos][];
      ShapeBase.tileFlags = new int[pos];
      CharTable.cache = null;
      EntityRenderer.pathBuffer = new int[pos];
      PixelImageProducer.pixelBuffer = new int[pos];
      LightingPass.vertexTables = new byte[pos][];
      int loaded;
      // With skipLookup set the region table and key slots are still stored, but no archive
      // lookups happen and updateScene is not called.
      if(!skipLookup) {
         TerrainChunk.sharedIndexCache = new int[pos];
         Label.entries = new byte[pos][];
         QualityProbe.results = null;
         SoundOutput.entries = new int[pos];
         loaded = 0;

         for(int level = 0; level < 4; ++level) {
            for(int x = 0; ~x > ~(ModelBuffer.offsetX >> 3); ++x) {
               for(int y = 0; EntityNode.mapHeight >> 3 > y; ++y) {
                  int packed = MapCache.regions[level][x][y];
                  // ~packed != 0 means packed != -1, i.e. the chunk's presence bit was 1.
                  if(~packed != 0) {
                     // Bits 3 to 13 and bits 14 to 23 are each divided by 8 to become the low and
                     // high byte of regionId: fields 400 and 410 give 50 and 51, so regionId = 51
                     // * 256 + 50 = 13106.
                     int regionId = (packed >> 3 & 2047) / 8 + ((packed >> 14 & 1023) / 8 << 8);

                     // skip regions that are already listed
                     for(int i = 0; i < loaded; ++i) {
                        // Chunks of one region produce the same id, so this linear search keeps
                        // each region once and loaded counts distinct regions.
                        if(EntityRenderer.pathBuffer[i] == regionId) {
                           regionId = -1;
                           break;
                        }
                     }

                     if(regionId != -1) {
                        EntityRenderer.pathBuffer[loaded] = regionId;
                        // regionX is the high byte and regionY the low byte, so 13106 yields names
                        // such as m51_50 and ul51_50.
                        int regionX = 255 & regionId >> 8;
                        int regionY = regionId & 255;
                        TerrainChunk.sharedIndexCache[loaded] = Archives.mapArchive.indexOfName("m" + regionX + "_" + regionY, (byte)102);
                        ShapeBase.tileFlags[loaded] = Archives.mapArchive.indexOfName("l" + regionX + "_" + regionY, (byte)93);
                        SoundOutput.entries[loaded] = Archives.mapArchive.indexOfName("um" + regionX + "_" + regionY, (byte)82);
                        PixelImageProducer.pixelBuffer[loaded] = Archives.mapArchive.indexOfName("ul" + regionX + "_" + regionY, (byte)114);
                        ++loaded;
                     }
                  }
               }
            }
         }

         SceneUpdater.updateScene(blocking, actorCount, 12, plane, (byte)-36);
      }
   }

   /**
    * Starts the loading screen: a new RenderThread becomes FrameState.activeScene and runs on its
    * own thread from the client's thread factory (TerrainRenderer.requestFactory), as the other
    * worker threads are started, at normal priority.
    */
   static final void initScene(int guard) {
      FrameState.activeScene = new RenderThread();
      TerrainRenderer.requestFactory.startThread((byte)50, FrameState.activeScene, Thread.NORM_PRIORITY);
   }

   static final void drawEntity(Mob m, int guard) {
      // Only an ActorEntry with a definition and a Player are handled; any other Mob, including
      // the null passed by getViewDistance, only bumps drawCount. The flag passed on is true when
      // the mob's plane differs from that of EventUtil.myPlayer (~a != ~b is a != b).
      if(m instanceof ActorEntry) {
         ActorEntry actor = (ActorEntry)m;
         if(actor.definition != null) {
            EntityUpdater2.addPlayerOptions(~EventUtil.myPlayer.plane != ~actor.plane, actor);
         }
      } else if(m instanceof Player) {
         Player player = (Player)m;
         PlayerOptions.addPlayerOption(player.plane != EventUtil.myPlayer.plane, player, -15052);
      }

      ++drawCount;
      if(guard >= -80) {
         isAllowed(54, (byte)109);
      }

   }

   static final int getViewDistance(boolean force) {
      ++viewCount;
      // Exact double comparisons map scale 3, 4, 6 and 8 to 37, 50, 75 and 100; any other value,
      // even one very close to these, gives 200.
      if(RsSocket.scaleFactor == 3.0D) {
         return 37;
      } else if(RsSocket.scaleFactor == 4.0D) {
         return 50;
      } else if(RsSocket.scaleFactor == 6.0D) {
         return 75;
      } else {
         if(!force) {
            drawEntity(null, -110);
         }

         return RsSocket.scaleFactor == 8.0D?100:200;
      }
   }


   /**
    * Draws the scene unless ModeZeroState.resetCount is -1. While the camera stays near the last
    * full-redraw anchor, pixels already drawn are scrolled and only the uncovered strips are
    * redrawn. Mode 0 draws into MovementBlock.cachedModel and blits it; mode 1 keeps a wrapped tile
    * grid.
    */
   static final void drawScene(byte flags, int camX, int camY, int camHeight,
                         int viewX, int[] xOffsets, int[] yOffsets, int viewW, int viewH,
                         int[] heights, boolean depthTest, boolean heightFog, int fogRange,
                         int[] colors, byte[][][] very, int[] masks, int windLevel, int tileSize) {

      SceneLoader.tickCount++;
      if(ModeZeroState.resetCount != -1) {
         // The four values from Y() serve as x, y, width and height, and are passed back to DA at
         // the very end after the intermediate DA calls have set other values.
         int[] viewport = ByteArrayLoader.toolkit.Y();
         int vpX = viewport[0];
         int vpY = viewport[1];
         int vpWidth = viewport[2];
         int vpHeight = viewport[3];
         int width = vpWidth;
         int height = vpHeight;
         // ~resetCount == -2 is mode 1, where the drawn size is scaled by
         // ArrayRecycler.recycleCount / NodeIterator.tickCount: 256 over 512 turns an 800 by 600
         // viewport into 400 by 300.
         if(~ModeZeroState.resetCount == -2) {
            height = (int) ((double) ArrayRecycler.recycleCount * vpHeight / NodeIterator.tickCount);
            width = (int) ((double) ArrayRecycler.recycleCount * vpWidth / NodeIterator.tickCount);
         }

         // Without a pending full redraw the frame tries to reuse the previous image; if the view
         // has moved entirely off screen, enabled is set and the full redraw below runs in this
         // same call.
         if(!StateInitializer.enabled) {
            if(~ModeZeroState.resetCount == -2) {
               Texture3D2.drawTiles(127);
            }

            int dx = -ViewAnchor.anchorX + camX;
            int dy = camHeight + -AnchorState.anchorY;
            int dz = -SpriteStateHolder.idleCount + camY;
            // Each displacement is dotted with one matrix row, scaled by width or height over
            // fogRange and truncated to whole pixels: a dot product of 10 with width 400 and
            // fogRange 200 gives 20.
            int fixedDx = (int) ((LocationDef2.m02 * dz + (CameraProjection.m01 * dy + GroundTile2.ratio * dx)) * width / fogRange);
            int fixedDz = (int) ((dz * CameraPath.m12 + (dy * CacheFile.m11 + dx * InterfaceRenderer.ratio)) * height / fogRange);
            double rotateAngle = WidgetKindInput.m20 * dx + dy * ArchiveLoader2.ratio + Layout.m22 * dz;
            // Subtracting the shift totals already applied gives where the previous image sits
            // now; the rectangle spans SceneObject.reserveCount by ArrayRecycler.recycleCount
            // pixels.
            int currentLeft = -HorizontalShift.total + (fixedDx + Margins.left);
            int currentTop = -VerticalShift.total + (fixedDz + RadixValue.nextId);
            int currentRight = currentLeft + SceneObject.reserveCount;
            int currentBottom = ArrayRecycler.recycleCount + currentTop;

            // If the rectangle lies within the screen (~screenWidth <= ~currentRight means
            // currentRight <= screenWidth), or in mode 2 regardless, nothing is redrawn and only
            // the draw origin moves; mode 2 also stores the negated angle.
            if(currentLeft >= 0 && currentTop >= 0 && ~Checksum.screenWidth <= ~currentRight && currentBottom <= NodeIterator.tickCount || ~ModeZeroState.resetCount == -3) {
               if(ModeZeroState.resetCount == 2) {
                  Base64Codec.sentinel = -rotateAngle;
               }
               ClientState.lastIndex = currentTop;
               Platform.drawX = currentLeft;
            } else if(~currentRight < -1 && ~currentBottom < -1 && Checksum.screenWidth > currentLeft && NodeIterator.tickCount > currentTop) {
               // the view only partly left the screen: scroll it and redraw the uncovered strips
               int shiftX = currentLeft - Margins.left;
               int shiftY = currentTop - RadixValue.nextId;
               int offsetX = 0;
               int offsetY = 0;
               int regionTileX = 0;
               int regionTileY = 0;
               double offsetAngle = 0.0D;
               // Mode 0 scrolls by the whole shift. Mode 1 snaps to whole tiles: shiftX 70 with
               // TileRenderer5.frameCount 32 gives regionTileX 2 and offsetX 64, leaving 6 pixels
               // for later frames, and its angle is scaled by the share of the shift applied.
               // Other modes keep offsets and angle at 0.
               if(ModeZeroState.resetCount == 0) {
                  offsetX = shiftX;
                  offsetY = shiftY;
                  offsetAngle = rotateAngle + Base64Codec.sentinel;
               } else if(ModeZeroState.resetCount == 1) {
                  regionTileY = shiftY / OffsetOffsetW.offsetW;
                  regionTileX = shiftX / TileRenderer5.frameCount;
                  offsetY = regionTileY * OffsetOffsetW.offsetW;
                  offsetX = TileRenderer5.frameCount * regionTileX;
                  offsetAngle = (shiftX * offsetX - -(offsetY * shiftY)) * (rotateAngle + Base64Codec.sentinel) / (shiftY * shiftY + shiftX * shiftX);
               }

               double angleAdjusted = -offsetAngle;
               int rowStart = 0;
               int rowCount = 0;
               int colStart = 0;
               int bandStart = 0;
               int colCount = 0;
               int bandCount = 0;
               int clipRight;
               int clipLeft;
               int sideWidth;
               int sideX;
               // ~offsetX <= -1 means offsetX >= 0, which uncovers a strip on the right starting
               // at clipRight, e.g. 736 to 800 for screenWidth 800 and offsetX 64; a negative
               // offset puts the strip at x 0. In mode 1 the same side picks the exposed tile
               // columns.
               if(~offsetX <= -1) {
                  clipRight = Checksum.screenWidth - offsetX;
                  clipLeft = 0;
                  sideWidth = offsetX;
                  sideX = clipRight;
                  if(~ModeZeroState.resetCount == -2) {
                     colCount = regionTileX;
                     colStart = Scroller.width - regionTileX;
                  }
               } else {
                  clipLeft = -offsetX;
                  clipRight = offsetX + Checksum.screenWidth;
                  sideX = 0;
                  sideWidth = clipLeft;
                  if(~ModeZeroState.resetCount == -2) {
                     colStart = 0;
                     colCount = -regionTileX;
                  }
               }

               int clipTop;
               int stripY;
               int clipBottom;
               int stripHeight;
               int sideY;
               int sideHeight;
               // ~offsetY > -1 means offsetY < 0, which uncovers a top strip; otherwise it is at
               // the bottom. The side strip spans only the rows outside that strip, so the corner
               // is drawn once. In mode 1 rowStart and rowCount give the exposed tile rows,
               // bandStart and bandCount the remaining ones.
               if(~offsetY > -1) {
                  clipTop = -offsetY;
                  stripY = 0;
                  clipBottom = NodeIterator.tickCount - -offsetY;
                  stripHeight = clipTop;
                  sideY = stripHeight;
                  sideHeight = clipBottom;
                  if(~ModeZeroState.resetCount == -2) {
                     rowStart = 0;
                     rowCount = -regionTileY;
                     bandStart = rowCount;
                     bandCount = UnderwaterGroundPass.clearCount - -regionTileY;
                  }
               } else {
                  clipBottom = NodeIterator.tickCount - offsetY;
                  clipTop = 0;
                  if(~ModeZeroState.resetCount == -2) {
                     bandStart = 0;
                     rowCount = regionTileY;
                     rowStart = UnderwaterGroundPass.clearCount + -regionTileY;
                     bandCount = rowStart;
                  }

                  sideY = 0;
                  sideHeight = clipBottom;
                  stripHeight = offsetY;
                  stripY = clipBottom;
               }

               LinkedNodeList queue = ModelDefinition2.streamPool.queue;

               // move every area by the offset and release nodes whose areas are all out of view
               for(SceneRenderer2 node = (SceneRenderer2)queue.peekFirst((byte)115); node != null; node = (SceneRenderer2)queue.getNext(109)) {
                  SegmentArea[] tileArea = node.layers;
                  boolean pend = true;

                  // Every area is shifted even after one proves visible, since all stored
                  // coordinates must follow the scroll. An area is visible when its box grown by
                  // radius overlaps 0..screenWidth by 0..tickCount; the ternaries pick min(x),
                  // min(y), max(x) and max(y).
                  for(int i = 0; tileArea.length > i; ++i) {
                     SegmentArea area = tileArea[i];
                     int x1 = area.startX;
                     int y1 = area.startY;
                     int x2 = area.endX;
                     int y2 = area.endY;
                     int radius = area.radius;
                     int newY1;
                     area.startY = newY1 = -offsetY + y1;
                     int newY2;
                     area.endY = newY2 = -offsetY + y2;
                     int newX1;
                     area.startX = newX1 = -offsetX + x1;
                     int newX2;
                     area.endX = newX2 = -offsetX + x2;
                     if(pend && ~Checksum.screenWidth <= ~(-radius + (~newX1 <= ~newX2 ? newX2 : newX1))
                           && -radius + (newY1 < newY2 ? newY1 : newY2) <= NodeIterator.tickCount && (newX1 < newX2 ? newX2 : newX1) - -radius >= 0
                           && ~((~newY1 <= ~newY2 ? newY1 : newY2) - -radius) <= -1) {
                        pend = false;
                     }
                  }

                  // A node is unlinked and passed to ArrayRecycler.recycleSlot only when none of
                  // its areas is visible.
                  if(pend) {
                     node.unlink(false);
                     ArrayRecycler.recycleSlot(tileSize - 1, node);
                  }
               }

               if(~ModeZeroState.resetCount == -1) {
                  ByteArrayLoader.toolkit.submitDrawQueue(MovementBlock.cachedModel);
               }

               ByteArrayLoader.toolkit.F(-offsetX, -offsetY);
               ByteArrayLoader.toolkit.b(clipLeft, clipTop, clipRight, clipBottom, angleAdjusted);
               RippleEffect.flushCanvas(true, Base64Codec.sentinel + angleAdjusted);
               ClientState2.rotation = angleAdjusted + Base64Codec.sentinel;
               if(~ModeZeroState.resetCount == -2) {
                  // Built from the old totals minus this frame's offset, these already equal the
                  // totals updated further down; mode 1 leaves out Margins.left and
                  // RadixValue.nextId.
                  ArbTexturePass.resetCount = -VerticalShift.total + (vpY + -offsetY);
                  ViewportNode.width = width;
                  TerrainTileRenderer.countD = height;
                  ViewAnchor.viewportX = -offsetX + (-HorizontalShift.total + vpX);
                  ByteArrayLoader.toolkit.DA(ViewAnchor.viewportX, ArbTexturePass.resetCount, ViewportNode.width, TerrainTileRenderer.countD);
               } else {
                  TerrainTileRenderer.countD = height;
                  ArbTexturePass.resetCount = -offsetY + vpY + RadixValue.nextId - VerticalShift.total;
                  ViewAnchor.viewportX = -offsetX + -HorizontalShift.total + Margins.left + vpX;
                  ViewportNode.width = width;
                  ByteArrayLoader.toolkit.DA(ViewAnchor.viewportX, ArbTexturePass.resetCount, ViewportNode.width, TerrainTileRenderer.countD);
               }

               WidgetKindIcon.prepare(ModelDefinition2.streamPool);
               // ~stripHeight < -1 means stripHeight > 0; each nonempty strip's corners go to KA
               // before its own SceneDrawer.draw pass with mode argument 1, and a zero offset
               // draws nothing on that side.
               if(~stripHeight < -1) {
                  ByteArrayLoader.toolkit.KA(0, stripY, Checksum.screenWidth, stripY - -stripHeight);
                  ByteArrayLoader.toolkit.ya();
                  ByteArrayLoader.toolkit.GA(ObjectDefinition2.bufferIndex);
                  SceneDrawer.draw(viewW, camX, camHeight, camY, very, heights, colors,
                          xOffsets, masks, yOffsets, viewH, flags, windLevel, viewX, depthTest, heightFog,
                          fogRange, 1, false);
               }

               if(sideWidth > 0) {
                  ByteArrayLoader.toolkit.KA(sideX, sideY, sideWidth + sideX, sideHeight + sideY);
                  ByteArrayLoader.toolkit.ya();
                  ByteArrayLoader.toolkit.GA(ObjectDefinition2.bufferIndex);
                  SceneDrawer.draw(viewW, camX, camHeight, camY, very, heights, colors,
                          xOffsets, masks, yOffsets, viewH, flags, windLevel, viewX, depthTest, heightFog,
                          fogRange, 1, false);
               }

               ByteArrayLoader.toolkit.la();
               TerrainNoiseBlender.resetTiles();
               if(ModeZeroState.resetCount == 0) {
                  ByteArrayLoader.toolkit.reselectCanvas();
               }

               // The totals and angle carry the scroll into later frames. The origin is recomputed
               // from the new totals: Margins.left after an exact mode 0 scroll, Margins.left + 6
               // when mode 1 snapped 70 pixels to 64.
               VerticalShift.total += offsetY;
               HorizontalShift.total += offsetX;
               Base64Codec.sentinel += angleAdjusted;
               ClientState.lastIndex = -VerticalShift.total + (RadixValue.nextId + fixedDz);
               Platform.drawX = fixedDx + (Margins.left + -HorizontalShift.total);

               // The tile grid acts as a ring: accumulated tile shifts in ArchiveCache.spareCount
               // and ObjectDefinition3.spawnCount choose each screen tile's slot through
               // MathUtil.wrap, so stored tiles are not moved. covered marks tiles in exposed
               // rows, or in exposed columns of the other rows.
               if(ModeZeroState.resetCount == 1) {
                  ArchiveCache.spareCount += regionTileX;
                  ObjectDefinition3.spawnCount += regionTileY;

                  for(int row = 0; ~row > ~UnderwaterGroundPass.clearCount; ++row) {
                     int rowBase = MathUtil.wrap(ObjectDefinition3.spawnCount + row, tileSize ^ 0x422a, UnderwaterGroundPass.clearCount) * Scroller.width;

                     for(int column = 0; ~column > ~Scroller.width; ++column) {
                        int slot = MathUtil.wrap(column + ArchiveCache.spareCount, 16939, Scroller.width) + rowBase;
                        boolean covered = ~row <= ~rowStart && ~row > ~(rowStart + rowCount)
                              || bandStart <= row && ~row > ~(bandCount + bandStart) && column >= colStart && ~column > ~(colCount + colStart);
                        EntityUpdater2.models[slot].renderTile(column * TileRenderer5.frameCount, OffsetOffsetW.offsetW * row, TileRenderer5.frameCount, OffsetOffsetW.offsetW, 0, 0, covered, true);
                     }
                  }
               }
            } else {
               StateInitializer.enabled = true;
            }
         }

         if(StateInitializer.enabled) {
            // full redraw around the new anchor
            ViewAnchor.anchorX = camX;
            HorizontalShift.total = 0;
            SpriteStateHolder.idleCount = camY;
            Base64Codec.sentinel = 0.0D;
            Platform.drawX = Margins.left;
            AnchorState.anchorY = camHeight;
            VerticalShift.total = 0;
            ClientState.lastIndex = RadixValue.nextId;
            if(~ModeZeroState.resetCount == -1) {
               ByteArrayLoader.toolkit.submitDrawQueue(MovementBlock.cachedModel);
            }

            ByteArrayLoader.toolkit.la();
            ByteArrayLoader.toolkit.ya();
            ByteArrayLoader.toolkit.GA(ObjectDefinition2.bufferIndex);
            SceneCamera.camera.drawRect(ViewAnchor.anchorX, AnchorState.anchorY, SpriteStateHolder.idleCount, CameraRotation.xAngle, SetupIndex.current, ScaledSprite.lastMode);
            ByteArrayLoader.toolkit.setState(SceneCamera.camera);
            // Modes other than 1 add Margins.left and RadixValue.nextId to the viewport origin;
            // mode 1 uses it unchanged.
            if(ModeZeroState.resetCount != 1) {
               ViewAnchor.viewportX = Margins.left + vpX;
               ViewportNode.width = width;
               TerrainTileRenderer.countD = height;
               ArbTexturePass.resetCount = vpY - -RadixValue.nextId;
               ByteArrayLoader.toolkit.DA(ViewAnchor.viewportX, ArbTexturePass.resetCount, ViewportNode.width, TerrainTileRenderer.countD);
            } else {
               ViewAnchor.viewportX = vpX;
               ArbTexturePass.resetCount = vpY;
               ViewportNode.width = width;
               TerrainTileRenderer.countD = height;
               ByteArrayLoader.toolkit.DA(ViewAnchor.viewportX, ArbTexturePass.resetCount, ViewportNode.width, TerrainTileRenderer.countD);
            }

            ClientState2.rotation = 0.0D;
            // The stream pool is reset before this draw, whereas the incremental path only
            // releases nodes with no visible area.
            ModelDefinition2.streamPool.reset((byte)74);
            WidgetKindIcon.prepare(ModelDefinition2.streamPool);
            SceneDrawer.draw(viewW, camX, camHeight, camY, very, heights, colors,
                    xOffsets, masks, yOffsets, viewH, flags, windLevel, viewX, depthTest, heightFog,
                    fogRange, 1, false);
            TerrainNoiseBlender.resetTiles();
            // Clearing the flag lets the next frame take the incremental path.
            StateInitializer.enabled = false;
            if(ModeZeroState.resetCount == 0) {
               ByteArrayLoader.toolkit.reselectCanvas();
            }

            if(~ModeZeroState.resetCount == -2) {
               Counters.reset((byte)-12);
            }
         }

         // In mode 0 the cached image is placed at the current origin, reserveCount by
         // recycleCount pixels, on every frame, including frames where nothing was redrawn.
         if(ModeZeroState.resetCount == 0) {
            MovementBlock.cachedModel.renderOverlay(Platform.drawX, ClientState.lastIndex, SceneObject.reserveCount, ArrayRecycler.recycleCount, 0, 0, true, true);
         }

         ++SceneCamera.frameCount;
         RippleEffect.flushCanvas(true, Base64Codec.sentinel);
         RotationState.angle = Base64Codec.sentinel;
         // Among modes other than 0 and 2, only mode 1 changes the viewport and rectangle here.
         // Modes 0 and 2 derive the viewport from the origin: when drawX equals Margins.left, x
         // becomes vpX minus HorizontalShift.total.
         if(ModeZeroState.resetCount != 0 && ModeZeroState.resetCount != 2) {
            if(~ModeZeroState.resetCount == -2) {
               BackgroundManager.skipCount = width;
               ChunkDecoder.decodeCount = vpX + -HorizontalShift.total;
               ModeThreeState.tickCount = vpY - VerticalShift.total;
               ClientState2.viewHeight = height;
               ByteArrayLoader.toolkit.DA(ChunkDecoder.decodeCount, ModeThreeState.tickCount, BackgroundManager.skipCount, ClientState2.viewHeight);
               ByteArrayLoader.toolkit.KA(Platform.drawX, ClientState.lastIndex, Platform.drawX + SceneObject.reserveCount, ArrayRecycler.recycleCount + ClientState.lastIndex);
            }
         } else {
            if(ModeZeroState.resetCount == 2) {
               ByteArrayLoader.toolkit.GA(ObjectDefinition2.bufferIndex);
               ByteArrayLoader.toolkit.ya();
            }

            BackgroundManager.skipCount = width;
            ModeThreeState.tickCount = -ClientState.lastIndex + vpY - (-RadixValue.nextId + VerticalShift.total);
            ChunkDecoder.decodeCount = -Platform.drawX + -HorizontalShift.total + vpX - -Margins.left;
            ClientState2.viewHeight = height;
            ByteArrayLoader.toolkit.DA(ChunkDecoder.decodeCount, ModeThreeState.tickCount, BackgroundManager.skipCount, ClientState2.viewHeight);
         }

         // The last pass uses mode argument 2, or 0 in mode 2, and its final flag is true only
         // when tileSize equals the mode.
         SceneDrawer.draw(viewW, camX, camHeight, camY, very, heights, colors,
                 xOffsets, masks, yOffsets, viewH, flags, windLevel, viewX, depthTest, heightFog,
                 fogRange, ModeZeroState.resetCount != 2?2:0, tileSize == ModeZeroState.resetCount);
         ByteArrayLoader.toolkit.la();
         // Restores the viewport read at the start.
         ByteArrayLoader.toolkit.DA(vpX, vpY, vpWidth, vpHeight);
      }
   }

   static final boolean isAllowed(int i, byte guard) {
      if(guard != -62) {
         return true;
      } else {
         ++checkCount;
         return i != 20 && i != 18 && ~i != -1003 && ~i != -13 && i != 10?false:true;
      }
   }


   SceneLoader(int id) {
      this.id = id;
   }

   @Override
   public final String toString() {
      ++loadCount;
      throw new IllegalStateException();
   }
}
