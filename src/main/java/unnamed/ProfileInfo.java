/*
 * Holds a descriptive record of strings and counts, stamped with the current Config.activeId and a
 * priority taken from ArchiveLoader.nextIndex. The constructor fills every field once; setFields
 * later replaces them and takes a fresh priority on each call.
 */
package unnamed;

public class ProfileInfo {
   static long[] hashes = new long[32];
   protected int level;
   protected int count;
   protected int flags;
   protected String label;
   protected int priority = ArchiveLoader.nextIndex(-1313);
   static int loadCount;
   protected String author;
   protected String version;
   protected int size;

   static int lastIndex = -1;
   static int checkCount;
   static int callCount;

   protected String title;
   protected String category;

   public static void clearHashes(byte kind) {
      hashes = null;

      if(kind != -33) {
         isSpecialCode(-101,(byte)63);
      }
   }

   static final boolean checkBits(int x, int guard, int y) {
      ++loadCount;
      if(guard >= -114) {
         hashes = null;
      }
      // The non-short-circuit & makes both bound checks run on every call; the result is true only
      // when both pass.
      return SettingsUpdater.checkBounds(x, y, -41) & ArraySorter.contains(2048, y, x);
   }

   static final boolean isSpecialCode(int code, byte guard) {
      ++checkCount;
      int waste = 76 % ((guard - 24) / 34);
      // True only for codes 3, 7, 9 and 11 (~code != -4 is code != 3, ~code != -12 is code != 11).
      return ~code != -4 && code != 7 && code != 9 && ~code != -12?false:true;
   }


   ProfileInfo(int size, int count, String title, String version, String label, String author, int level, String category) {
      this.count = count;
      this.level = level;
      this.author = author;
      this.version = version;
      this.title = title;
      this.flags = Config.activeId;
      this.size = size;
      this.label = label;
      this.category = category;
   }

   final void setFields(int level, int count, String title, String category, int size, String version, boolean invert, String author, String label) {
      this.priority = ArchiveLoader.nextIndex(-1313);
      ++callCount;
      this.title = title;
      this.author = author;
      this.flags = Config.activeId;
      this.category = category;
      this.version = version;
      this.label = label;
      // When invert is true, size, level and count keep their old values while the strings, flags
      // and priority are still replaced.
      if(!invert) {
         this.size = size;
         this.level = level;
         this.count = count;
      }

   }
}
