/*
 * Drives a phased scene load for FontLoader.cameraTarget. processLoading reads
 * MathTables.loadPhase, does one stage's work and stores the next phase, so the full load takes
 * repeated calls until the phase reaches 100. The stages fetch the target's named file, compute a
 * 64-aligned origin and extent, and pick a start tile and a zoom. They then set up caches and
 * create fonts of rising sizes, one per call. The class is also a BaseLoader whose update queues a
 * sound for its source actor, and wrapIndex is a floor-modulo helper.
 */
package unnamed;

class GameLoader extends BaseLoader {
   static int processCount;
   static int spareCounter;
   static IntBuffer buffer = new IntBuffer(60);
   static int loadCount;
   static SoundOutput loadedScene;
   private Actor source;
   static int wrapCount;

   public static void refreshChannels(int check) {
      buffer = null;
      loadedScene = null;
      if (check != 7) {
         buffer = null;
      }
   }

   // Floor modulo: the result is always in [0, modulus) for a power-of-two modulus.
   static final int wrapIndex(int value, int check, int modulus) {
      ++wrapCount;
      if (check != 16939) {
         loadedScene = null;
      }

      return (modulus - 1 & value >> 31) + (value + (value >>> 31)) % modulus;
   }

   // Advances the staged loading of the current camera target, one phase per call.
   static final void processLoading(
      PixelSource pixels, RenderContext context, boolean recurse
   ) {
      ++loadCount;
      if (FontLoader.cameraTarget != null) {
         if (MathTables.loadPhase < 10) {
            // Until the target's named file is available, the phase is set from the status
            // reported by a second archive divided by 10, and the call returns early.
            if (!FontLoader.archive.requestNamedFile(FontLoader.cameraTarget.name, 0)) {
               MathTables.loadPhase =
                  PixelBuffer2.archive
                     .getFileStatusByName((byte)127, FontLoader.cameraTarget.name)
                  / 10;
               return;
            }

            StringList.shutdown((byte)-118);
            // No return follows, so the phase-10 block below runs in this same call.
            MathTables.loadPhase = 10;
         }

         int tileY;
         int tileX;
         if (MathTables.loadPhase == 10) {
            // >> 6 << 6 rounds down to a multiple of 64. For example, sceneX 200 gives originX
            // 192, and worldX 300 then gives limitX 256 - (192 - 64) = 128.
            FontLoader.originX =
               FontLoader.cameraTarget.sceneX >> 6 << 6;
            FontLoader.originY =
               FontLoader.cameraTarget.sceneY >> 6 << 6;
            FontLoader.limitX =
               (FontLoader.cameraTarget.worldX >> 6 << 6)
                  - (FontLoader.originX - 64);
            FontLoader.limitY =
               64
                  + (
                     -FontLoader.originY
                        + (FontLoader.cameraTarget.worldY >> 6 << 6)
                  );
            int[] coords = new int[3];
            tileX = -1;
            tileY = -1;
            // Locates the player's position (world coordinates >> 9 plus offsets) in the target.
            // On success tileX and tileY become relative to the origin; otherwise they stay -1 and
            // fail the bounds test.
            if (FontLoader.cameraTarget.locate(
               -12584,
               coords,
               ModelLoader5.delayTicks
                  - -(EventUtil.myPlayer.worldX >> 9),
               EventUtil.myPlayer.plane,
               (EventUtil.myPlayer.worldZ >> 9) + MapOffsetY.offset
            )) {
               tileX = -FontLoader.originX + coords[1];
               tileY = coords[2] + -FontLoader.originY;
            }

            if (!SceneEntity2.dirty
               && tileX >= 0
               && FontLoader.limitX > tileX
               && tileY >= 0
               && tileY < FontLoader.limitY) {
               // The start tile is the located tile jittered by -5..4 on each axis, since
               // (int)(10.0 * Math.random()) is 0..9.
               int jitteredY = tileY + ((int)(10.0 * Math.random()) - 5);
               InputMasks.pendingCount = tileX + (-5 + (int)(10.0 * Math.random()));
               ProgressTracker.resetCount = jitteredY;
            } else if (~ReleaseNode.delay != 0 && ~VarbitConfig.pendingTileY != 0) {
               FontLoader.cameraTarget.locate(
                  2048, ReleaseNode.delay, VarbitConfig.pendingTileY, coords
               );
               if (coords != null) {
                  ProgressTracker.resetCount = coords[2] - FontLoader.originY;
                  InputMasks.pendingCount = -FontLoader.originX + coords[1];
               }

               SceneEntity2.dirty = false;
               VarbitConfig.pendingTileY = -1;
               ReleaseNode.delay = -1;
            } else {
               // Falls back to the target's packedPos, whose low 14 bits give the second
               // coordinate.
               FontLoader.cameraTarget.locate(
                  2048,
                  (0xfffc787 & FontLoader.cameraTarget.packedPos) >> 14,
                  FontLoader.cameraTarget.packedPos & 16383,
                  coords
               );
               ProgressTracker.resetCount = coords[2] - FontLoader.originY;
               InputMasks.pendingCount = -FontLoader.originX + coords[1];
            }

            // Size 37 gives zoom 3, 50 gives 4, 75 gives 6, 100 gives 8, 200 gives 16 and any
            // other size 8; zoom and targetZoom start equal.
            if (~FontLoader.cameraTarget.size != -38) {
               if (FontLoader.cameraTarget.size != 50) {
                  if (FontLoader.cameraTarget.size != 75) {
                     if (FontLoader.cameraTarget.size != 100) {
                        if (~FontLoader.cameraTarget.size == -201) {
                           FontLoader.zoom = 16.0F;
                           FontLoader.targetZoom = 16.0F;
                        } else {
                           FontLoader.zoom = 8.0F;
                           FontLoader.targetZoom = 8.0F;
                        }
                     } else {
                        FontLoader.zoom = 8.0F;
                        FontLoader.targetZoom = 8.0F;
                     }
                  } else {
                     FontLoader.zoom = 6.0F;
                     FontLoader.targetZoom = 6.0F;
                  }
               } else {
                  FontLoader.zoom = 4.0F;
                  FontLoader.targetZoom = 4.0F;
               }
            } else {
               FontLoader.zoom = 3.0F;
               FontLoader.targetZoom = 3.0F;
            }

            // Example: zoom 6 gives zoomHalf 3.
            FontLoader.zoomHalf = (int)FontLoader.zoom >> 1;
            FontLoader.maskTable =
               MaskTileBuilder.buildMaskTable(-7499, FontLoader.zoomHalf);
            BitPacker.updateState(80);
            FontLoader.rebuild();
            ObjectDefinition2.sharedCache = new NodeList2();
            // Jitter of -2..2 on each axis; the clamps keep cameraX in [-8, 8] and cameraY in
            // [-16, 16] (~v > 7 means v < -8, and ~v < -17 means v > 16).
            FontLoader.cameraX += (int)(5.0 * Math.random()) - 2;
            if (~FontLoader.cameraX > 7) {
               FontLoader.cameraX = -8;
            }

            FontLoader.cameraY += (int)(5.0 * Math.random()) - 2;
            if (FontLoader.cameraX > 8) {
               FontLoader.cameraX = 8;
            }

            if (~FontLoader.cameraY > 15) {
               FontLoader.cameraY = -16;
            }

            if (~FontLoader.cameraY < -17) {
               FontLoader.cameraY = 16;
            }

            FontLoader.setCamera(
               pixels, FontLoader.cameraX >> 2 << 10, FontLoader.cameraY >> 1
            );
            VarbitUpdater.cachedGroup.resizeCaches(-1, 1024, 256);
            ModelBuffer.sharedBuffer.initCaches(256, 120, 256);
            ResourceManager.definitions.resetNodeCache(64, 4096);
            VarbitCache.VARBIT_LOADER.load(16509, 256);
            MathTables.loadPhase = 20;
         } else {
            // With recurse set, a nested call with null pixels and context and no recursion runs
            // first. One outer call can therefore advance two phases, and the nested stage
            // receives a null context.
            if (recurse) {
               processLoading(null, null, false);
            }

            // ~phase == -21 means phase 20. Each stage below stores its successor, then submits a
            // draw and flushes.
            if (~MathTables.loadPhase == -21) {
               DrawCommand2.submit(true, -14651);
               FontLoader.setCamera(context, FontLoader.cameraX, FontLoader.cameraY);
               MathTables.loadPhase = 60;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
            } else if (MathTables.loadPhase == 60) {
               // If isNamedFileReady reports false, an empty CacheBuffer is used. Otherwise the
               // call returns until requestNamedFile succeeds, and then the file is decoded.
               if (!FontLoader.archive.isNamedFileReady(
                  FontLoader.cameraTarget.name + "_staticelements", -74
               )) {
                  FontLoader.staticElements = new CacheBuffer(0);
               } else {
                  if (!FontLoader.archive.requestNamedFile(
                     FontLoader.cameraTarget.name + "_staticelements", 0
                  )) {
                     return;
                  }

                  FontLoader.staticElements = ArchiveDecoder.decode(
                     SpriteLoader.loaded,
                     0,
                     FontLoader.archive,
                     FontLoader.cameraTarget.name + "_staticelements"
                  );
               }

               FontLoader.finishLoad();
               MathTables.loadPhase = 70;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
            } else if (~MathTables.loadPhase == -71) {
               // Phases 70, 73, 76, 79, 82, 85 and 88 each build one CanvasFont, of sizes 11, 12,
               // 14, 17, 19, 22 and 26.
               BitBuffer.currentFrame =
                  new CanvasFont(context, 11, true, CanvasHolder.canvas);
               MathTables.loadPhase = 73;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
            } else if (~MathTables.loadPhase == -74) {
               SceneRenderer2.texture =
                  new CanvasFont(context, 12, true, CanvasHolder.canvas);
               MathTables.loadPhase = 76;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
            } else if (~MathTables.loadPhase == -77) {
               IntHashTable.stringTable =
                  new CanvasFont(context, 14, true, CanvasHolder.canvas);
               MathTables.loadPhase = 79;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
            } else if (~MathTables.loadPhase == -80) {
               EntityUpdater2.cache =
                  new CanvasFont(context, 17, true, CanvasHolder.canvas);
               MathTables.loadPhase = 82;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
            } else if (MathTables.loadPhase == 82) {
               Sweep.canvas =
                  new CanvasFont(context, 19, true, CanvasHolder.canvas);
               MathTables.loadPhase = 85;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
            } else if (~MathTables.loadPhase == -86) {
               ButtonState.frame =
                  new CanvasFont(context, 22, true, CanvasHolder.canvas);
               MathTables.loadPhase = 88;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
            } else if (~MathTables.loadPhase == -89) {
               LocationDef2.frame =
                  new CanvasFont(context, 26, true, CanvasHolder.canvas);
               MathTables.loadPhase = 91;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
            } else {
               // Any other phase lands here, including 91 and 100 itself: it builds size 30, sets
               // phase 100 and requests garbage collection.
               FontStore.canvas =
                  new CanvasFont(context, 30, true, CanvasHolder.canvas);
               MathTables.loadPhase = 100;
               DrawCommand2.submit(true, -14651);
               CacheFlusher.flush(0);
               System.gc();
            }
         }
      }
   }

   GameLoader(Actor source, boolean enabled) {
      super(enabled);
      this.source = source;
   }

   @Override
   final void update(int id, ConfigDefinition location, byte check) {
      SocketOutputBuffer.queueSound(location, id, this.source, (byte)-63);
      ++processCount;
      // The wrapIndex result is discarded; because 48 is not 16939, the call's effect is clearing
      // loadedScene.
      if (check <= 3) {
         wrapIndex(-77, 48, 34);
      }
   }
}
