/*
 * Keeps a rank-ordered list of SceneHolder nodes with a count of them, and includes static helpers
 * that time draw calls, clear shared caches and set render state. putNode unlinks a node and
 * inserts it at its ranked place. removeNode unlinks a node, and when the last one is gone it
 * detaches this cache and passes it to SpriteQueue.instance. Both report on the head of the list
 * through getHeadKey, which gives the first node's rank or -1.
 */
package unnamed;

import java.awt.Canvas;

public class NodeCache2 extends BaseMaterial {
   static boolean[] flags = new boolean[100];
   static int benchCount;
   static int cleanupCount;
   static int lookupCount;
   static int readCount;
   static int addCount;
   static IntBuffer keyTable = new IntBuffer(11);
   static int syncCount;
   static int sequence = 0;
   static MapDataTable renderer;
   protected NodeList nodeList;
   protected String label;
   protected int nodeCount;

   // Times 10000 triangle draws on the current or a temporary render context.
   static final int measureDrawTime(byte check) {
      ++benchCount;
      RenderContext context = CacheUtil.streamBuffer;
      boolean ownsContext = false;
      // A rendererOption value other than 0 makes the benchmark run on its own 100x100 canvas
      // context, which it then disposes of.
      if(~RenderPasses.state.rendererOption.getValue(false) != -1) {
         Canvas canvas = new Canvas();
         canvas.setSize(100, 100);
         ownsContext = true;
         context = ViewNode.buildView(null, (byte)122, null, 0, canvas, 0);
      }

      long start = RenderHelper.currentTimeAdjusted(false);
      if(check != 88) {
         renderer = null;
      }

      int count;
      for(count = 0; count < 10000; ++count) {
         context.drawTexturedQuad(5, 10, 100, 75, 50, 100, 15, 90, 100, -65536, -65536, -65536, 1);
      }

      // The elapsed time is truncated to int and is the return value; the rectangle fill comes
      // after the timing is taken, so it isn't counted.
      count = (int)(RenderHelper.currentTimeAdjusted(false) + -start);
      context.fillRectangle(100, 100, 0, (byte)116, 0, -16777216);
      if(ownsContext) {
         context.dispose();
      }

      return count;
   }

   static final void clearCaches(int check) {
      WidgetLinker.clearCaches(-1);
      ++cleanupCount;
      Mixer2.primaryCache = null;
      int unusedQuotient = -12 / ((check - 6) / 55);
      ByteArrayLoader.cachedData = null;
      Anchor.instances = null;
      ByteArrayLoader.pendingData = null;
      Mixer2.secondaryCache = null;
      RenderContext.active = null;
      TileTable.cachedTable = null;
   }

   /**
    * Writes nothing at all unless apply is true.
    */
   static final void setRenderState(int limit, boolean apply, int stateValue, Model state) {
      if(apply) {
         Connection.replaceLimit = limit;
         SceneUpdateState.cachedState = state;
         ++syncCount;
         WidgetLinker.stateValue = stateValue;
      }

   }

   public static void clearStatics(int check) {
      flags = null;
      if(check != 1) {
         clearStatics(58);
      }

      renderer = null;
      keyTable = null;
   }

   NodeCache2(String label) {
      this.label = label;
      this.nodeList = new NodeList();
   }

   final int getHeadKey(byte check) {
      if(check != 88) {
         measureDrawTime((byte)100);
      }

      ++readCount;
      // The list is empty when the sentinel's secondary link points back to itself, and then the
      // result is -1.
      return this.nodeList.sentinel.nextSecondary != this.nodeList.sentinel?((SceneHolder)this.nodeList.sentinel.nextSecondary).rank:-1;
   }

   final boolean removeNode(int check, SceneHolder node) {
      ++addCount;
      if(check < 3) {
         measureDrawTime((byte)-37);
      }

      // The head rank is taken before unlinking, so the return value can show whether the removal
      // changed the head.
      int headKey = this.getHeadKey((byte)88);
      node.unlinkSecondary((byte) -122);
      --this.nodeCount;
      if(~this.nodeCount != -1) {
         // With nodes still present, the result is true only when the first node's rank differs
         // from before.
         return headKey == this.getHeadKey((byte)88)?false:true;
      } else {
         // Once the count reaches zero, this cache leaves both of its chains and is passed to
         // SpriteQueue.instance under the removed node's cacheKey, and the result is false.
         this.unlinkSecondary((byte)73);
         this.unlink((byte)-95);
         ResourceCache2.generation -= 1;
         SpriteQueue.instance.put(this, 25566, node.cacheKey);
         return false;
      }
   }

   final boolean putNode(int check, SceneHolder node) {
      ++NodeCache2.lookupCount;
      boolean first = true;
      // The node is unlinked first, so re-putting a node that is already linked moves it and does
      // not link it twice.
      node.unlinkSecondary((byte) -120);
      if(check > -115) {
         flags = null;
      }

      SceneHolder current = (SceneHolder)this.nodeList.prevNode(13);

      while(current != null) {
         // The node goes right after the first node for which compareRank holds; if that is the
         // first node visited, the result is false, and otherwise it is true.
         if(BuildPanel.compareRank((byte)69, node.rank, current.rank)) {
            WidgetLinker.linkAfter(false, node, current);
            ++this.nodeCount;
            if(first) {
               return false;
            }

            return true;
         }

         current = (SceneHolder)this.nodeList.nextNode(0);
         first = false;
      }

      // When no node matches, the node is inserted through insertNode, and the result is true only
      // if the walk saw no nodes, meaning the list was empty.
      this.nodeList.insertNode(true, node);
      ++this.nodeCount;
      return first;
   }
}
