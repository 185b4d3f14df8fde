/*
 * Keeps a loader built around a GameLoader for one mob, plus integer position fields with
 * currentIndex starting at -1; clearStatics drops the shared SizeClass buffer and the shared
 * ArchiveGroup cache.
 */
package unnamed;

public class ArchiveLoader2 {
   static RegistryEntry ENTRY;
   static double ratio;
   static ArchiveGroup sharedCache;
   static SizeClass tableBuffer = new SizeClass(56, 28);
   protected int pageIndex;
   protected BaseLoader reader;
   protected int offset;
   protected int currentIndex = -1;
   protected int length;

   public static void clearStatics(byte check) {
      tableBuffer = null;
      if(check != 107) {
         clearStatics((byte)102);
      }

      sharedCache = null;
   }

   ArchiveLoader2(Mob mob) {
      this.reader = new GameLoader(mob, false);
   }
}
