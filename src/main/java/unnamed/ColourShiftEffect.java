/*
 * Remaps texture values linearly: each output is amount + (input * scale >> 12), where scale is a
 * 12-bit fixed-point factor that finishSettings sets to maxScale - amount. The single-channel and
 * three-channel paths use the same formula and are recomputed only when the row cache reports a
 * change or miss. readSettings loads amount (opcode 0), maxScale (opcode 1) or the monochrome flag
 * (opcode 2), and finishSettings must then run for a new scale to apply. The static
 * applyAnimations is separate: it starts, restarts or clears a mob's animator slots from per-entry
 * bitmasks.
 */
package unnamed;

public class ColourShiftEffect extends BaseFilter {
   static int[] tintTable;
   static int applyCount;
   static int applyAnimationsCount;
   static int pixelCount;
   static int decodeCount;
   static int checkCount;
   /**
    * Offset added to every output value; also subtracted from maxScale to form scale.
    */
   private int amount = 1024;
   private int maxScale;
   private int scale = 2048;

   /**
    * For each entry, animIds, masks and values are read at the same index, so the three arrays are
    * expected to be at least as long as animIds.
    */
   static final void applyAnimations(int[] masks, int key, int[] animIds, int[] values, Mob mob) {
      applyAnimationsCount++;
      // Any key other than -31813 drops the static tintTable.
      if (key != -31813) {
         tintTable = null;
      }

      for (int index = 0; ~animIds.length < ~index; index++) {
         int set = animIds[index];
         int mask = masks[index];
         int value = values[index];

         // Each set bit of the mask selects an animator slot
         for (int slot = 0; mask != 0 && ~mob.animators.length < ~slot; slot++) {
            // True when the lowest remaining mask bit is set, i.e. this slot is selected.
            if (~(1 & mask) != -1) {
               // An id of -1 clears the slot instead of starting an animation.
               if (set == -1) {
                  mob.animators[slot] = null;
               } else {
                  ConfigDefinition definition = SceneManager.currentScene.loadDefinition(set, (byte)-101);
                  int mode = definition.overlayType;
                  Scene animator = mob.animators[slot];
                  if (animator != null && animator.isActive(-127)) {
                     if (set == animator.getId((byte)-89)) {
                        // The same animation is already playing: overlayType 0 removes it so the
                        // block below creates it afresh, 1 restarts it with the new remaining
                        // count, and 2 clears its loops.
                        if (mode == 0) {
                           mob.animators[slot] = null;
                           animator = null;
                        } else if (mode == 1) {
                           animator.restartAt(key ^ 0xffff83bb);
                           animator.setRemaining(value, 0);
                        } else if (mode == 2) {
                           animator.clearLoops(true);
                        }
                     } else if (definition.blendStrength >= animator.getSequence((byte)-24).blendStrength) {
                        mob.animators[slot] = null;
                        animator = null;
                     }
                  }

                  // A slot left empty or holding an inactive animator gets a new Scene playing
                  // set, with value as its remaining count.
                  if (animator == null || !animator.isActive(key ^ 0x7c39)) {
                     animator = mob.animators[slot] = new Scene(mob);
                     animator.resetAndPlay(true, set);
                     animator.setRemaining(value, 0);
                  }
               }
            }

            // The unsigned shift moves the next slot's bit into place; the loop stops when no bits
            // remain or the slots run out.
            mask >>>= 1;
         }
      }
   }

   public static void releaseStatics(byte marker) {
      // Only the marker 121 releases the table.
      if (marker == 121) {
         tintTable = null;
      }
   }

   public ColourShiftEffect() {
      super(1, false);
      this.maxScale = 3072;
   }

   @Override
   final int[] computeRow(int check, int scanline) {
      pixelCount++;
      int[] pixels = this.monoRowCache.getPixels(27356, scanline);
      if (this.monoRowCache.changed) {
         int[] source = this.getMonochromeInput(scanline, 0, 0);

         for (int column = 0; ~column > ~TextureSize.width; column++) {
            // With the defaults (amount 1024, scale 2048 after finishSettings), input 0 maps to
            // 1024 and input 4096 maps to 1024 + 2048 = 3072.
            pixels[column] = this.amount + (source[column] * this.scale >> 12);
         }
      }

      // A check below 107 overwrites scale with -15, and that value lasts until finishSettings
      // recomputes it.
      if (check < 107) {
         this.scale = -15;
      }

      return pixels;
   }

   @Override
   final int[][] computeBlock(int scanline, boolean enabled) {
      checkCount++;
      // With enabled false, computeRow is called with check 33, which also sets scale to -15
      // before this row is built.
      if (!enabled) {
         this.computeRow(33, -89);
      }

      int[][] channels = this.colorRowCache.getImageSlot(scanline, 3168);
      if (this.colorRowCache.missed) {
         int[][] source = this.getColorInput(-65, 0, scanline);
         int[] sourceRed = source[0];
         int[] sourceGreen = source[1];
         int[] sourceBlue = source[2];
         int[] outRed = channels[0];
         int[] outGreen = channels[1];
         int[] outBlue = channels[2];

         for (int column = 0; ~column > ~TextureSize.width; column++) {
            // Subtracting the negation is the same addition used for the green and blue channels.
            outRed[column] = this.amount - -(sourceRed[column] * this.scale >> 12);
            outGreen[column] = this.amount + (this.scale * sourceGreen[column] >> 12);
            outBlue[column] = this.amount + (this.scale * sourceBlue[column] >> 12);
         }
      }

      return channels;
   }

   @Override
   final void readSettings(boolean reapply, ByteBuffer buffer, int opcode) {
      if (reapply) {
         // This runs before the opcode is read, so scale reflects the previous values; a later
         // finishSettings is needed for the new one to take effect.
         this.finishSettings(-19);
      }

      int param = opcode;
      if (param != 0) {
         if (~param != -2) {
            if (param == 2) {
               this.monochrome = ~buffer.readByte() == -2;
            }
         } else {
            this.maxScale = buffer.readShort();
         }
      } else {
         this.amount = buffer.readShort();
      }

      decodeCount++;
   }

   @Override
   final void finishSettings(int check) {
      // Any check other than 7 first calls computeRow with 69, which sets scale to -15; the line
      // below then replaces it.
      if (check != 7) {
         this.computeRow(69, 15);
      }

      // Defaults give 3072 - 1024 = 2048, i.e. a factor of 0.5 in 12-bit fixed point.
      this.scale = this.maxScale - this.amount;
      applyCount++;
   }

   static {
      tintTable = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
   }
}
