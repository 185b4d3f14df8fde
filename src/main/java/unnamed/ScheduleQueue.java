/*
 * Keeps SceneRenderer2 nodes in a linked list ordered by their scene's priority. A high-priority
 * queue first drops renderers already queued for the same scene. Also holds static flag tests.
 */
package unnamed;

public class ScheduleQueue {
   static int maskCount;
   protected boolean highPriority = false;
   static int enqueueCount;
   static int checkCount;
   static int clearCount;
   static String label;
   static int flagCount;
   static int reserved;
   protected LinkedNodeList queue = new LinkedNodeList();
   static ArchiveGroup sharedCache;

   public static void reset(int check) {
      sharedCache = null;
      if(check != 14398) {
         label = null;
      }

      label = null;
   }

   static final boolean checkFlagMask(int flags, int check, int extra) {
      ++maskCount;
      // Any check other than -1 returns true. Otherwise the result is true when any bit of 52 (4,
      // 16 or 32) is set, so flags 8 gives false.
      return check != -1?true:~(flags & 52) != -1;
   }

   final static boolean isBitSet(int check, int extra, int flags) {
      ++checkCount;
      if(check != -1) {
         return false;
      } else {
         return ~(flags & 2048) != -1;
      }
   }

   ScheduleQueue(boolean highPriority) {
      this.highPriority = highPriority;
   }

   // Inserts the renderer before the first queued one of equal or lower priority.
   final void enqueue(int start, SceneRenderer2 renderer) {
      ++enqueueCount;
      Actor scene = renderer.scene;
      boolean noneEnabled = true;
      SegmentArea[] layers = renderer.layers;

      // A renderer with no enabled layer from start onward is not queued at all.
      for(int index = start; index < layers.length; ++index) {
         if(layers[index].enabled) {
            noneEnabled = false;
            break;
         }
      }

      if(!noneEnabled) {
         if(this.highPriority) {
            // Only a high-priority queue unlinks and recycles renderers already queued for the
            // same scene.
            SceneRenderer2 existing = (SceneRenderer2)this.queue.peekFirst((byte)-3);

            while(existing != null) {
               if(scene == existing.scene) {
                  existing.unlink(false);
                  ArrayRecycler.recycleSlot(start, existing);
               }

               existing = (SceneRenderer2)this.queue.getNext(99);
            }
         }

         SceneRenderer2 current = (SceneRenderer2)this.queue.peekFirst((byte)-117);

         while(current != null) {
            // With queued priorities 9, 5 and 2, a new 5 stops at the queued 5, and
            // WidgetPanel2.insertNodeAfter places it there. A priority lower than all of them goes
            // last.
            if(scene.priority >= current.scene.priority) {
               WidgetPanel2.insertNodeAfter((byte)114, renderer, current);
               return;
            }

            current = (SceneRenderer2)this.queue.getNext(94);
         }

         this.queue.addLast(false, renderer);
      }
   }

   final void flushAll(byte check) {
      while(true) {
         // Empties the queue, unlinking and recycling each node.
         SceneRenderer2 node = (SceneRenderer2)this.queue.removeFirst(102);
         if(node == null) {
            if(check != 74) {
               checkFlagMask(105, 109, -87);
            }

            ++reserved;
            return;
         }

         node.unlink(false);
         ArrayRecycler.recycleSlot(0, node);
      }
   }
}
