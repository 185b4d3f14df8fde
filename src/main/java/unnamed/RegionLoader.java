package unnamed;

public class RegionLoader {
   static int mode;
   static int errorCode;
   static int lastState = 0;
   static int renderCount;
   static int statusCount;

   final static void renderRegions(int check, byte[][] regionData, SceneBuilder2 builder) {
      ++renderCount;
      // The bound comes from the map files' array, so regionData and pathBuffer need at least that
      // many entries.
      int count = Label.entries.length;

      for(int index = 0; index < count; ++index) {
         byte[] data = regionData[index];
         if(data != null) {
            // The high byte of each pathBuffer entry is the x and the low byte the y, each times
            // 64; 12850 (50 << 8 | 50) gives 3200 on both axes before the base offsets.
            int x = 64 * (EntityRenderer.pathBuffer[index] >> 8) - ModelLoader5.delayTicks;
            int y = 64 * (255 & EntityRenderer.pathBuffer[index]) - MapOffsetY.offset;
            BufferedResource.releaseCaches((byte)-114);
            builder.renderRegion(x, y, -94, VarbitUpdater.slotArray, CacheUtil.streamBuffer, data);
         }
      }

      if(check != 31269) {
         mode = 93;
      }

   }

   /**
    * Returns 6 when RenderPasses.enabled, 0 with no first menu entry, else the result of the first
    * predicate that matches, tried in the order 1, 2, 3, 4, 7; failing all, code 4 gives 8 and
    * anything else 5.
    */
   static final int getConnectionState(int check) {
      ++statusCount;
      if(RenderPasses.enabled) {
         return 6;
      } else {
         if(check != 5) {
            lastState = -106;
         }

         if(FirstEntry.entry == null) {
            return 0;
         } else {
            int code = FirstEntry.entry.kind;
            if(SceneLoader.isAllowed(code, (byte)-62)) {
               return 1;
            } else if(CacheArchive.isSupportedFlag(false, code)) {
               return 2;
            } else if(LocalState.isLocal(code, 31922)) {
               return 3;
            } else if(IntPair.isConfirmKey(code, (byte)112)) {
               return 4;
            } else if(InterfaceEntity.isMenuOp(code, (byte)-18)) {
               return 7;
            } else {
               return code == 4?8:5;
            }
         }
      }
   }

   static {
      mode = 0;
   }
}
