/*
 * Holds shared static caches, tables and settings, plus helpers that test bit 0x8000 of a value
 * and reset a timed entry, fetched by id, with a new state and offset; release drops the archive,
 * table and cache references.
 */
package unnamed;

public class GameState {
   static ObjectCache cache = new ObjectCache(86, 7);
   static int scheduleCalls;
   static int mode = 2;
   static int flagCheckCalls;
   static NodeTable table = new NodeTable();
   static ArchiveGroup archive;
   static SizeClass graphicsPacket = new SizeClass(32, 12);
   static IntPair cacheTable = new IntPair(38, 8);

   public static void release(byte check) {
      if (check != 116) {
         scheduleEntry(-103, -96, 110, -100);
      }

      archive = null;
      table = null;
      cache = null;
   }

   /** The horizontal alignments by stream index: left, centre, right (as ModelData3.getSlotModels gives the vertical ones). */
   static final ComponentModel[] getComponentModels(int code) {
      return new ComponentModel[]{ComponentModel.left, ComponentModel.centre, ComponentModel.right};
   }

   static final boolean hasFlag(int value, int check, int extra) {
      ++flagCheckCalls;
      if (check != -1) {
         scheduleEntry(-37, -57, 35, -14);
      }

      // Returns false when bit 0x8000 is clear, so 0x8001 gives true and 0x7fff gives false.
      if (~(0x8000 & value) == -1) {
         return false;
      }

      return true;
   }

   static final void scheduleEntry(int state, int check, int offset, int id) {
      ++scheduleCalls;
      // The entry is fetched and updated only when check is at least 107; expire(0) runs before
      // state and offset are written.
      if (check >= 107) {
         TimedEntry entry = IntNodeCache.getOrCreateCache(3, 11, id);
         entry.expire(0);
         entry.state = state;
         entry.offset = offset;
      }

   }
}
