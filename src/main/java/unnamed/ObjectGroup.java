/*
 * Loads lists of ids keyed by a one-byte key from file 0 of an ArchiveGroup and hands them out,
 * optionally shuffled. The constructor decodes the file once and accepts it only when its version
 * is at most 3 and its level list matches WidgetPanel2.getRenderers(0); otherwise every key falls
 * back to the default. getGroup then serves the stored array, a shuffled copy for flagged keys, or
 * a default-only array for unknown keys.
 */
package unnamed;

import java.util.Random;

public class ObjectGroup {
   private int[][] groupIds;
   private int defaultId;
   static int flagCount;
   static int decodeCount;
   static boolean[][] tileFlags;
   private boolean[] flagged;
   static int lookupCount;
   static int tickCount;
   static boolean initialized = false;
   static int checkCount;
   private ArchiveGroup source;
   static ArchiveGroup loader;


   public static void reset(byte guard) {
      if(guard < -52) {
         ObjectGroup.tileFlags = null;
         ObjectGroup.loader = null;
      }

   }

   static final ModelRenderer findEntry(int index, int start) {
      ++lookupCount;
      ModelRenderer[] renderers = ModelRenderers.all(54);

      // ~i > ~renderers.length is i < renderers.length; the scan begins at start and returns the
      // first renderer whose slot equals index, or null when none does.
      for(int i = start; ~i > ~renderers.length; ++i) {
         ModelRenderer renderer = renderers[i];
         if(renderer.slot == index) {
            return renderer;
         }
      }

      return null;
   }

   static final boolean isValid(int i, int guard) {
      if(guard >= -60) {
         return false;
      } else {
         ++checkCount;
         // Returns true only for i of 0 or 2 (~i != -3 is i != 2), and only when guard is below
         // -60.
         return i != 0 && ~i != -3?false:true;
      }
   }

   ObjectGroup(NamedLevel nl, int index, ArchiveGroup loader) {
      this.source = loader;
      this.source.getFileSize(-2, 1);
      ByteBuffer nb = new ByteBuffer(this.source.getFileData(false, 0, 0));

      int version = nb.readUnsignedByte();
      if(version <= 3) {
         int rendererCount = nb.readUnsignedByte();
         TileRenderer2[] tileRenderers = WidgetPanel2.getRenderers(0);
         boolean matches = true;
         // The file is used only if it lists exactly as many levels as there are tile renderers
         // and each one matches in order; reading stops at the first mismatch, and the buffer is
         // not used after that.
         if(rendererCount == tileRenderers.length) {
            for(int i = 0; ~i > ~tileRenderers.length; ++i) {
               int level = nb.readUnsignedByte();
               if(level != tileRenderers[i].level) {
                  matches = false;
                  break;
               }
            }
         } else {
            matches = false;
         }

         if(matches) {
            int groupCount = nb.readUnsignedByte();
            int maxId = nb.readUnsignedByte();
            if(version > 2) {
               this.defaultId = nb.readInt();
            } else {
               this.defaultId = -1;
            }

            // Keys run from 0 to maxId, so each key byte read below must be at most maxId.
            this.groupIds = new int[maxId + 1][];
            this.flagged = new boolean[maxId + 1];

            for(int i = 0; groupCount > i; ++i) {
               int id = nb.readUnsignedByte();
               // ~b == -2 means the byte is 1; any other value leaves the key unshuffled.
               boolean shuffle = ~nb.readUnsignedByte() == -2;
               int length = nb.readUnsignedShort();
               this.flagged[id] = shuffle;
               if(this.defaultId != -1) {
                  // the default id always comes first
                  this.groupIds[id] = new int[1 + length];
                  // With defaultId 7 and entries 10, 11 and 12, the stored array becomes [7, 10,
                  // 11, 12].
                  this.groupIds[id][0] = this.defaultId;

                  for(int e = 0; e < length; ++e) {
                     this.groupIds[id][1 + e] = nb.readUnsignedShort();
                  }
               } else {
                  this.groupIds[id] = new int[length];

                  for(int e = 0; ~length < ~e; ++e) {
                     this.groupIds[id][e] = nb.readUnsignedShort();
                  }
               }
            }

            // Keys absent from the file get an empty array when defaultId is -1 (~defaultId == 0)
            // and the single default otherwise, so getGroup never meets a null entry.
            for(int i = 0; i < maxId + 1; ++i) {
               if(this.groupIds[i] == null) {
                  if(~this.defaultId == 0) {
                     this.groupIds[i] = new int[0];
                  } else {
                     this.groupIds[i] = new int[]{this.defaultId};
                  }
               }
            }
         } else {
            this.flagged = new boolean[0];
            this.groupIds = new int[0][];
            this.defaultId = -1;
         }
      } else {
         this.flagged = new boolean[0];
         this.defaultId = -1;
         this.groupIds = new int[0][];
      }

   }

   final int[] getGroup(int id, byte guard) {
      ++decodeCount;
      // ~groupIds.length < ~id means id < groupIds.length; inside that range the stored array
      // itself is returned unless the key is flagged and holds more than one id.
      if(id >= 0 && ~this.groupIds.length < ~id) {
         if(this.flagged[id] && this.groupIds[id].length > 1) {
            // The shuffle works on a copy, so the stored array keeps its order; start is 1 when a
            // default leads the array, so for [7, 10, 11, 12] the loop index begins at 10, never
            // at 7.
            int start = this.defaultId != -1?1:0;
            Random random = new Random();
            int[] shuffled = new int[this.groupIds[id].length];
            ArrayUtil.copyInts(this.groupIds[id], 0, shuffled, 0, shuffled.length);
            if(guard <= 97) {
               this.getGroup(13, (byte)-73);
            }

            // shuffle everything after the default id
            for(int i = start; shuffled.length > i; ++i) {
               int j = start + MapCache.randomInt(-5208, -start + shuffled.length, random);
               int tmp = shuffled[i];
               shuffled[i] = shuffled[j];
               shuffled[j] = tmp;
            }

            return shuffled;
         } else {
            return this.groupIds[id];
         }
      } else {
         // Negative or out-of-range keys get a new array holding just the default, or an empty one
         // when defaultId is -1.
         return ~this.defaultId != 0?new int[]{this.defaultId}:new int[0];
      }
   }

   final boolean hasDefault(boolean check) {
      if(check) {
         findEntry(88, -67);
      }

      ++flagCount;
      // True when the file set a default, which needs version 3 and a value other than -1.
      return this.defaultId == -1?false:true;
   }

   static {
      tileFlags = new boolean[][]{new boolean[4], new boolean[]{false, true, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{false, false, true, false}, new boolean[]{false, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, false, true}, new boolean[]{true, false, false, true}, new boolean[]{true, true, false, false}, new boolean[4], new boolean[]{false, true, false, true}, new boolean[4]};
   }
}
