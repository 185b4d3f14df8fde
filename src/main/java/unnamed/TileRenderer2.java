/*
 * Walks the scene tile grid and draws each active layer of every tile. Sets the viewport size and
 * horizontal offset from the screen mode. Samples terrain height at a position after choosing the
 * level from per-tile flags. Static fields hold counters and cached tile data that clearTileData
 * drops.
 */
package unnamed;

public class TileRenderer2 {

   static int heightCalls;
   static int spareD;
   static int spareE;
   static int spareF;
   static IntPair tilePool = new IntPair(64, 8);
   static int[] tileHeights;
   protected int level;
   static int viewportCalls;
   static int scrollY = 0;
   static int toStringCalls;

   static final void drawTileModels() {
      for(int plane = Flags2.minPlane; plane < FrameCounters.cycleCount; ++plane) {
         for(int y = 0; y < LoginScreenBase.retryCount; ++y) {
            for(int x = 0; x < ChatEntry.addCount; ++x) {
               TextureBuilder tile = Display.tiles[plane][y][x];
               if(tile != null) {
                  SceneTile first = tile.palette;
                  SceneTile second = tile.pixelData;
                  // The second layer is drawn only when the first is active. Each drawn layer is
                  // reset after drawing.
                  if(first != null && first.isActive(0)) {
                     Matrix.drawTileOverlays(first, plane, y, x, 1, 1);
                     if(second != null && second.isActive(0)) {
                        Matrix.drawTileOverlays(second, plane, y, x, 1, 1);
                        second.unusedUpdate(0, false, SceneHolder2.canvasCache, 0, (byte)126, 0, first);
                        second.reset(27811);
                     }

                     first.reset(27811);
                  }

                  // Linked entries are followed through previous until null.
                  for(LinkNode node = tile.links; node != null; node = node.previous) {
                     SceneEntity4 rect = node.owner;
                     if(rect != null && rect.isActive(0)) {
                        // The footprint comes from the bounds: tileX 10 with boundsMaxX 11 is 2
                        // tiles wide.
                        Matrix.drawTileOverlays(rect, plane, y, x, rect.boundsMaxX - rect.tileX + 1, rect.boundsMaxY - rect.tileY + 1);
                        rect.reset(27811);
                     }
                  }

                  SceneLocation animable = tile.colorTable;
                  if(animable != null && animable.isActive(-19717)) {
                     CubeTexture.queueNeighbourTiles(animable, plane, y, x);
                     animable.reset(27811);
                  }
               }
            }
         }
      }

   }

   static final void updateViewport(int i) {
      ++viewportCalls;
      int screenType = 0;
      if(RenderPasses.state != null) {
         screenType = RenderPasses.state.currentMode.getValue(false);
      }

      if(i >= -4) {
         scrollY = 0;
      }

      // Modes 2 and 1 cap the size at 800 by 600 and 1024 by 768 and centre it horizontally. For
      // example, width 1280 in mode 2 gives 800 and slotIndex (1280 - 800) / 2 = 240. Other modes
      // use the full size at offset 0, and FloatGrid.totalCount becomes 0 in every case.
      if(screenType == 2) {
         int width = ~EntryCache.unusedCount >= -801?EntryCache.unusedCount:800;
         SceneUtil.slotIndex = (-width + EntryCache.unusedCount) / 2;
         AsyncOutputBuffer.outputCalls = width;
         int height = DefinitionDecoder.statusCode <= 600?DefinitionDecoder.statusCode:600;
         FloatGrid.totalCount = 0;
         SpriteSheet.sheetHeight = height;
      } else if(screenType == 1) {
         int width = EntryCache.unusedCount <= 1024?EntryCache.unusedCount:1024;
         AsyncOutputBuffer.outputCalls = width;
         int height = ~DefinitionDecoder.statusCode >= -769?DefinitionDecoder.statusCode:768;
         SceneUtil.slotIndex = (EntryCache.unusedCount - width) / 2;
         SpriteSheet.sheetHeight = height;
         FloatGrid.totalCount = 0;
      } else {
         FloatGrid.totalCount = 0;
         SpriteSheet.sheetHeight = DefinitionDecoder.statusCode;
         AsyncOutputBuffer.outputCalls = EntryCache.unusedCount;
         SceneUtil.slotIndex = 0;
      }

   }

   static final int sampleHeight(int x, int y, byte b, int plane, int tileX, int tileY) {
      ++heightCalls;
      if(b < 107) {
         clearTileData((byte)40);
      }

      if(EntityArray.entries == null) {
         return 0;
      } else {
         // The level correction applies only when y is below 3 (~y > -4). Positions outside the
         // map give 0.
         if(~y > -4) {
            // >> 9 gives the tile of a 512-unit coordinate; for example, 1536 is tile 3 and lies
            // on a tile boundary.
            int cellY = tileY >> 9;
            int cellX = x >> 9;
            if(plane < 0 || tileX < 0 || ModelBuffer.offsetX - 1 < plane || ~(-1 + EntityNode.mapHeight) > ~tileX) {
               return 0;
            }

            if(cellY < 1 || ~cellX > -2 || ~cellY < ~(ModelBuffer.offsetX - 1) || cellX > -1 + EntityNode.mapHeight) {
               return 0;
            }

            // Bit 2 of the level-1 flags decides whether the level above is used.
            boolean raised = !(~(CollisionMap.tileFlags[1][tileY >> 9][x >> 9] & 2) == -1);
            // On an exact tile boundary, where the low 9 bits are zero, the two tiles that meet
            // there may disagree on bit 2. If they do, the flag at [plane][tileX] decides instead.
            // The x check below does the same for columns.
            if((0x1ff & tileY) == 0 && (~(2 & CollisionMap.tileFlags[1][-1 + cellY][x >> 9]) != -1) == !((CollisionMap.tileFlags[1][cellY][x >> 9] & 2) != 0)) {
               raised = (2 & CollisionMap.tileFlags[1][plane][tileX]) != 0;
            }

            if(~(0x1ff & x) == -1) {
               boolean neighbourRaised = !(~(2 & CollisionMap.tileFlags[1][tileY >> 9][cellX - 1]) == -1);
               if(!((CollisionMap.tileFlags[1][tileY >> 9][cellX] & 2) != 0) != !neighbourRaised) {
                  raised = (2 & CollisionMap.tileFlags[1][plane][tileX]) != 0;
               }
            }

            if(raised) {
               ++y;
            }
         }

         return EntityArray.entries[y].sampleHeight(x, -119, tileY);
      }
   }

   public static void clearTileData(byte b) {
      tilePool = null;
      tileHeights = null;
      int check = -10 / ((b - -71) / 54);
   }

   @Override
   public final String toString() {
      ++toStringCalls;
      // Always throws, as in PlayerAnimationSelector.
      throw new IllegalStateException();
   }

   /**
    * The first argument is not stored.
    */
   TileRenderer2(int ignored, int level) {
      this.level = level;
   }
}
