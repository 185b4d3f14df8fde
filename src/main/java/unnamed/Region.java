/*
 * Holds a rectangle (x, y, width, height) with a copy that replaces x. It also provides a static
 * per-frame scene refresh and a four-way value mapping chosen by angle.
 */
package unnamed;

public class Region {

   protected int x;
   protected int width;
   protected int height;
   static int rotateCount;
   static int spareCount;
   static float scaleFactor;
   protected int y;
   static int redrawCount;
   static int copyCount;
   static int[] cachedValues;

   public static void reset(int i) {
      int check = 65 % ((i - 55) / 41);
      cachedValues = null;
   }

   static final void refreshView(int tick) {
      SceneEntity3.updateParticles(ClientTime.cycle, tick ^ tick, CacheUtil.streamBuffer);
      redrawCount++;
      if(~FontSet.currentId != 0) {
         TransparentWaterPass.drawWaterTile(-23620, FontSet.currentId);
      }

      // Runs before lastRegion may be zeroed below, so it uses the old count. Each dirty flag is
      // copied into TileFlags.active, dirty entries are marked enabled in ModeOneState, and the
      // flags are then cleared.
      for(int i1 = 0; GroundTile.lastRegion > i1; ++i1) {
         if(LocationDef2.dirtyFlags[i1]) {
            ModeOneState.enabledTiles[i1] = true;
         }

         TileFlags.active[i1] = LocationDef2.dirtyFlags[i1];
         LocationDef2.dirtyFlags[i1] = false;
      }

      ValueSource.seed = ClientTime.cycle;
      if(~FontSet.currentId != 0) {
         GroundTile.lastRegion = 0;
         ClientConstants.onRegionReset(tick ^ 0xffffd682);
      }

      CacheUtil.streamBuffer.flushFrame();
      MouseInput.applyState(CacheUtil.streamBuffer, false);
      int algoId = AlphaFormat.resolve(false);
      // Two fallbacks, in order: a -1 from resolve becomes ResourceCache4.noIndex, and if that is
      // also -1, SceneLocation5.lastId is used.
      if(algoId == -1) {
         algoId = ResourceCache4.noIndex;
      }

      if(~algoId == 0) {
         algoId = SceneLocation5.lastId;
      }

      WorldPointSelector.updateSelection(6, algoId);
      MidiSynthesizer.flagsCalls = 0;
   }

   final Region withX(int check, int x) {
      // Only check -2 produces a copy; any other value returns null.
      if(check != -2) {
         return null;
      } else {
         ++copyCount;
         return new Region(this.height, x, this.y, this.width);
      }
   }

   static final int rotateValue(boolean skip, int orig, int neg, int angle) {
      int angleInt = angle & 3;
      if(skip) {
         return 109;
      } else {
         ++rotateCount;
         // angle & 3 picks the case: 0 gives orig, 1 gives neg, 2 gives 4095 - orig, 3 gives 4095
         // - neg. For example, orig 100 with angle 6 gives 3995.
         return angleInt == 0?orig:(~angleInt == -2?neg:(~angleInt == -3?-orig - -4095:-neg - -4095));
      }
   }

   Region(int height, int x, int y, int width) {
      this.width = width;
      this.height = height;
      this.x = x;
      this.y = y;
   }
}
