/*
 * Decodes a count-prefixed list of movement steps from a ByteBuffer, each step being a type byte
 * plus a position packed from two unsigned shorts. applyToScene places the mob's holder at the
 * first step and then replays the steps into the mob's path queues. The static helpers count
 * fields of a type by reflection, fill byte ranges with 1, draw markers for queued entries and
 * reset a shared pool, and each bumps its own call counter.
 */
package unnamed;

import java.lang.reflect.Field;

public class SceneLinkReader {
   private int[] packedPositions;
   private int[] movementTypes;
   static int fillCalls;
   /**
    * Both class fields are filled on first use and reused afterwards.
    */
   static Class<?> fieldTypeClass;
   static Class<?> fieldScanClass;
   static int applyCalls;
   static int processCalls;
   static int resetCalls;
   static int countCalls;

   /**
    * Returns 2 plus the number of fields declared directly in RankCompare whose type is RenderPass
    * or a subtype; getDeclaredFields does not see inherited fields.
    */
   static final int countFieldsOfType(byte check) {
      ++countCalls;
      int count = 0;
      // Division by zero throws ArithmeticException when -81 - check lies between -31 and 31, that
      // is, check from -112 to -50. For check = -16 the quotient is 33 and goes unused.
      int dummy = -67 / ((-81 - check) / 32);
      Field[] fields = (fieldScanClass == null?(fieldScanClass = RankCompare.class):fieldScanClass).getDeclaredFields();

      for(int index = 0; fields.length > index; ++index) {
         Field field = fields[index];
         if((fieldTypeClass == null?(fieldTypeClass = RenderPass.class):fieldTypeClass).isAssignableFrom(field.getType())) {
            ++count;
         }
      }

      return 2 + count;
   }

   /**
    * Sets each byte from target[srcOffset + rangeStart] up to, but not including, target[srcOffset
    * + byteRangeEnd] to 1, and only when rangeStart < byteRangeEnd and check exceeds 92. For
    * rangeStart 0 and byteRangeEnd 10, remaining is 10 >> 2 = 2, so two four-byte steps write 8
    * bytes, then 10 & 3 = 2 single writes finish the range.
    */
   static final void fillBytes(int rangeStart, byte[] target, int srcOffset, int byteRangeStart, int byteRangeEnd, byte check) {
      ++fillCalls;
      if(~rangeStart > ~byteRangeEnd) {
         int writeIndex = srcOffset + rangeStart;
         int remaining = byteRangeEnd + -rangeStart >> 2;
         if(check > 92) {
            // four bytes per step first, then the remaining one to three bytes
            while(true) {
               --remaining;
               if(~remaining > -1) {
                  remaining = byteRangeEnd + -rangeStart & 3;

                  do {
                     --remaining;
                     if(~remaining > -1) {
                        return;
                     }

                     target[writeIndex++] = 1;
                  } while(true);
               }

               target[writeIndex++] = 1;
               target[writeIndex++] = 1;
               target[writeIndex++] = 1;
               target[writeIndex++] = 1;
            }
         }
      }

   }

   /**
    * Clears the shared definition cache first. Then, unless WidgetRenderer2.inactive is set, it
    * walks entries from getFirst to the end, looks up each entry's definition by rowIndex, and
    * draws the target marker only when ChatManager.canUse and Sorter.accepts both pass.
    */
   static final void processEntities(int check, NodeList2 entries, int baseY, RenderContext context, int baseX) {
      if(check != -9404) {
         countFieldsOfType((byte)-16);
      }

      ObjectDefinition2.sharedCache.clear(8803 + check);
      ++processCalls;
      if(!WidgetRenderer2.inactive) {
         ChatMenuEntry entry = (ChatMenuEntry)entries.getFirst(65280);

         while(entry != null) {
            ObjectDefinition definition = VarbitUpdater.cachedGroup.getEntry((byte)122, entry.rowIndex);
            if(ChatManager.canUse(true, definition) && Sorter.accepts(context, baseX, definition, -118, entry, baseY)) {
               SceneBuilder2.drawTargetMarker((byte)43, entry, context, definition);
            }

            entry = (ChatMenuEntry)entries.next(16776960);
         }

      }
   }

   /**
    * Acts only for check 118 to 127, the top of the byte range: it zeroes EventCounter.count and
    * replaces NormalMapper.pool with an empty 50-slot array.
    */
   static final void resetState(byte check) {
      if(check > 117) {
         EventCounter.count = 0;
         ++resetCalls;
         NormalMapper.pool = new SceneEntity3[50];
      }
   }

   /**
    * The count is an unsigned byte, so there are at most 255 steps, and the type is read signed. A
    * high half of 3 and a low half of 7 pack to (3 << 16) + 7 = 196615, which applyToScene splits
    * back.
    */
   SceneLinkReader(ByteBuffer in) {
      int count = in.readUnsignedByte();
      this.packedPositions = new int[count];
      this.movementTypes = new int[count];

      for(int index = 0; index < count; ++index) {
         int type = in.readByte();
         this.movementTypes[index] = type;
         int high = in.readUnsignedShort();
         int low = in.readUnsignedShort();
         this.packedPositions[index] = low + (high << 16);
      }

   }

   /**
    * Needs at least one step, since packedPositions[0] is read first. The holder is placed from
    * the first step's upper and lower halves, and the queues are then filled from the last step
    * down to the first, so the first step lands at the highest queue index.
    */
   final void applyToScene(MobHolder holder, int check, int mode) {
      ++applyCalls;
      int first = this.packedPositions[0];
      holder.setPosition(first >>> 16, (byte)-42, mode, first & '\uffff');
      Mob mob = holder.getMob(-76);
      if(check != 8980) {
         this.packedPositions = null;
      }

      mob.pathLength = 0;

      for(int index = -1 + this.movementTypes.length; index >= 0; --index) {
         int type = this.movementTypes[index];
         int packed = this.packedPositions[index];
         mob.scenePositionXQueue[mob.pathLength] = packed >> 16;
         mob.scenePositionYQueue[mob.pathLength] = ItemSlot.bitwiseAnd(65535, packed);
         // Type 0 becomes movement 0, type 2 (~type == -3) becomes 2, and every other type stays
         // 1.
         int movement = 1;
         if(type != 0) {
            if(~type == -3) {
               movement = 2;
            }
         } else {
            movement = 0;
         }

         mob.movementTypeQueue[mob.pathLength] = (byte)movement;
         ++mob.pathLength;
      }

   }
}
