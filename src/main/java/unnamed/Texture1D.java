/*
 * Wraps a one-dimensional GL texture uploaded from a byte array and sets its wrap mode. It also
 * holds static zoom easing and cache clearing. The constructor binds before uploading, and setWrap
 * binds before setting a parameter, because GL texture calls act on the texture bound to the
 * target.
 */
package unnamed;

import jaggl.OpenGL;

public class Texture1D extends GLTexture {

   private int width;
   static int flushCalls;
   static int spareCalls;
   volatile static boolean initialized = false;
   static String cachedKey = null;
   static int bindCalls;
   static int zoomCalls;
   static NamedLevel defaultTheme = new NamedLevel("stellardawn", "Stellar Dawn", 1);
   static int wrapCalls;
   static int[][] lookupTable;

   /**
    * Clamps PacketHelper.scale to 1024..3072. While AnimationBlock.pendingFlag is set, the top
    * becomes 4096, with a 2048 floor when AffineMatrix2.enabled. It then wraps
    * ValueSource.sampleRate into [0, 16384) and eases DefaultMaterial.zoom toward a target set by
    * the highest nearby terrain.
    */
   static final void updateCameraZoom(byte b) {
      zoomCalls++;
      int zoomMin = 1024;
      int zoomMax = 3072;
      if(AnimationBlock.pendingFlag) {
         if(AffineMatrix2.enabled) {
            zoomMin = 2048;
         }

         zoomMax = 4096;
      }

      if(PacketHelper.scale < zoomMin) {
         PacketHelper.scale = zoomMin;
      }

      while(ValueSource.sampleRate >= 16384.0F) {
         ValueSource.sampleRate -= 16384.0F;
      }

      if(zoomMax < PacketHelper.scale) {
         PacketHelper.scale = zoomMax;
      }

      while(ValueSource.sampleRate < 0.0F) {
         ValueSource.sampleRate += 16384.0F;
      }

      // >> 9 turns a position into a tile of 512 units.
      int playerX = SceneObjectEntity.lastMode >> 9;
      int playerY = DisplayList.emitCount >> 9;
      int partialCheck = 99 / ((73 - b) / 34);
      int playerHeight = TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, DisplayList.emitCount, SceneObjectEntity.lastMode);
      int maxHeight = 0;
      // Scans the 9 by 9 tiles around the player only when the player is more than 4 tiles from
      // each map edge, so every index stays inside the arrays.
      if(~playerX < -4 && ~playerY < -4 && -4 + ModelBuffer.offsetX > playerX && playerY < EntityNode.mapHeight - 4) {
         for(int x = playerX - 4; 4 + playerX >= x; ++x) {
            for(int y = playerY - 4; ~y >= ~(playerY - -4); ++y) {
               int layer = ObjectHolder.resetCount3;
               if(layer < 3 && SortUtil.isWalkable(y, x, -83)) {
                  ++layer;
               }

               int h = 0;
               if(Platform.terrain.heightMap != null && Platform.terrain.heightMap[layer] != null) {
                  // The height byte is read unsigned and scaled by 32.
                  h = (0xff & Platform.terrain.heightMap[layer][x][y]) * 8 << 2;
               }

               if(EntityArray.entries != null && EntityArray.entries[layer] != null) {
                  int rise = h - (EntityArray.entries[layer].heightAt(y, x, (byte)-118) - playerHeight);
                  if(maxHeight < rise) {
                     maxHeight = rise;
                  }
               }
            }
         }
      }

      // A rise of 800 gives 200 * 1536 = 307200. The result is then clamped to 262144..786432.
      int zoomRequired = (maxHeight >> 2) * 1536;
      if(zoomRequired > 786432) {
         zoomRequired = 786432;
      }

      if(zoomRequired < 262144) {
         zoomRequired = 262144;
      }

      // Steps by 1/24 of the gap when zoom is below the target and by 1/80 when above. From 262144
      // toward 307200, the first step is 45056 / 24 = 1877.
      if(~DefaultMaterial.zoom > ~zoomRequired) {
         DefaultMaterial.zoom += (zoomRequired - DefaultMaterial.zoom) / 24;
      } else if(~DefaultMaterial.zoom < ~zoomRequired) {
         DefaultMaterial.zoom += (-DefaultMaterial.zoom + zoomRequired) / 80;
      }

   }

   final void setWrap(int i, boolean repeat) {
      this.context.bindTexture(-2, this);
      if(i != 33071) {
         this.tick(37);
      }

      wrapCalls++;
      // 10242 is GL_TEXTURE_WRAP_S. repeat selects GL_REPEAT (10497); otherwise GL_CLAMP_TO_EDGE
      // (33071) is passed.
      OpenGL.glTexParameteri(this.target, 10242, !repeat?33071:10497);
   }

   public static void clearCaches(int i) {
      defaultTheme = null;
      cachedKey = null;
      if(i == -19734) {
         lookupTable = null;
      }

   }

   @Override
   public final void tick(int flags) {
      if(flags != 0) {
         cachedKey = null;
      }

      bindCalls++;
   }

   static final void flushBuffers(int flags) {
      if(flags <= 87) {
         cachedKey = null;
      }

      DataModel.sceneCache.reset(false);
      ++flushCalls;
      ItemTable.itemCache.reset(false);
   }

   Texture1D(PanelHost panel, int target, int width, byte[] data, int format) {
      super(panel, 3552, target, width, false);
      this.width = width;
      this.context.bindTexture(-2, this);
      // 3317 is GL_UNPACK_ALIGNMENT. Rows are read with no padding while the 5121
      // (GL_UNSIGNED_BYTE) data uploads, then GL's default of 4 is restored.
      OpenGL.glPixelStorei(3317, 1);
      OpenGL.glTexImage1Dub(this.target, 0, this.internalFormat, this.width, 0, format, 5121, data, 0);
      OpenGL.glPixelStorei(3317, 4);
      this.setFilter(false, true);
   }
}
