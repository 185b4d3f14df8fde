/*
 * Decodes a bit-packed update over the two player index lists and then rebuilds both lists from
 * PlayerTable.players. Also forwards messages to MenuSearch and reads a server id through the
 * archive store.
 */
package unnamed;

public class ChannelCache {
   private ArchiveGroup store;
   protected int serverId;
   static int syncCount = 0;
   static int[] lookupTable = new int[2];
   static int logCount = 0;

   /**
    * Makes two passes, over IndexList.indices and then NormalMapper.pixelBuffer, each between bit
    * alignment. For each entry a 1 bit means an update, and a 0 bit reads a count that skips this
    * entry and that many after it. A run must end exactly at the pass end, or nsn0 or nsn1 is
    * thrown. For example, with five entries, bit 1 and then bit 0 with count 3 update entry 0 and
    * skip entries 1 to 4.
    */
   final static void decodeIndexList(BitBuffer buffer) {
      buffer.alignToBit();
      int skip = 0;

      int index;
      int playerIndex;
      for(index = 0; RegionLoader.lastState > index; ++index) {
         playerIndex = IndexList.indices[index];
         if(skip > 0) {
            --skip;
         } else if(buffer.readBits(1) == 0) {
            skip = ScriptBase.readVarLength(buffer);
         } else {
            PlayerSyncUpdater.readPlayerUpdate(playerIndex, buffer);
         }
      }

      buffer.alignToByte();
      if(skip != 0) {
         throw new RuntimeException("nsn0");
      } else {
         buffer.alignToBit();

         for(index = 0; index < CircleRenderer.offsetCount; ++index) {
            playerIndex = NormalMapper.pixelBuffer[index];
            if(skip > 0) {
               --skip;
            } else if(buffer.readBits(1) == 0) {
               skip = ScriptBase.readVarLength(buffer);
            } else if(ScrollPass.decodePlayerUpdate(playerIndex, buffer, 28460)) {
               ;
            }
         }

         buffer.alignToByte();
         if(skip != 0) {
            throw new RuntimeException("nsn1");
         } else {
            CircleRenderer.offsetCount = 0;
            RegionLoader.lastState = 0;

            // Rebuilds the free and occupied player index lists.
            for(index = 1; index < 2048; ++index) {
               if(PlayerTable.players[index] == null) {
                  NormalMapper.pixelBuffer[CircleRenderer.offsetCount++] = index;
               } else {
                  IndexList.indices[RegionLoader.lastState++] = index;
               }
            }

         }
      }
   }

   public static void resetTable(boolean flag) {
      lookupTable = null;
      if(flag) {
         lookupTable = null;
      }

   }

   final static void sendMessage(boolean flag, int check, int first, int second, String message) {
      ++logCount;
      // check must keep (check - 67) / 48 non-zero, or the division throws; logMessage passes -61,
      // which gives -2.
      int guard = -5 % ((check - 67) / 48);
      MenuSearch.searchMenu(false, (byte)-50, flag, first, second, message, (String)null);
   }

   ChannelCache(ClientConfig config, int index, ArchiveGroup store) {
      new LinkedCache(64);
      this.store = store;
      this.serverId = this.store.getFileSize(-2, 15);
   }
}
