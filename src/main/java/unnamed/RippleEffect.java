/*
 * Generates a brick-like grid: the 0 to 4096 vertical range is split into rowCount bands of
 * jittered height (offsets), each band into colCount cells of jittered width (levels), and each
 * cell gets a level from levelAlpha. computeRow wraps the scanline's position into that range,
 * finds its band and cell, and writes the cell's level only for pixels farther than halfWidth from
 * every edge, leaving 0 elsewhere as a gap line. Alternate bands are shifted horizontally in
 * opposite directions. initTables builds the tables from a Random seeded by rowCount, so equal
 * settings give the same layout, and finishSettings must run after readSettings and before
 * computeRow, which reads those tables.
 */
package unnamed;

import java.util.Random;

public class RippleEffect extends BaseFilter {
   static int initCount;
   static int tableInitCount;
   static int bitCheckCount;
   static int sampleCount;
   static int flushCount;
   static int decodeCount;
   static long seed;
   static int[] sineTable;
   static int[] cosTable;
   static IntPair cache;
   private int amplitude = 204;
   /**
    * Cell boundaries per band: colCount + 1 ascending values starting at 0 and ending at 4096.
    */
   private int[][] levels;
   private int rowCount;
   private int width;
   private int stepX;
   private int phase;
   private int contrast;
   /**
    * Band boundaries: rowCount + 1 ascending values starting at 0 and ending at 4096.
    */
   private int[] offsets;
   /**
    * Half the gap width; a pixel must be this far inside a band and a cell to be filled.
    */
   private int halfWidth;
   private int scale = 1024;
   private int stepY;
   private int jitter;
   private int colCount;
   private int[][] levelAlpha;

   /**
    * Binds the shared canvas to the primary target on every call, but draws and submits it only
    * when draw is true; offset is truncated to an int.
    */
   static final void flushCanvas(boolean draw, double offset) {
      flushCount++;
      CanvasState.canvas.bind(DisplayTargets.primary);
      if (draw) {
         CanvasState.canvas.draw(0, 0, (int)offset);
         Screen.compositor.submit(CanvasState.canvas);
      }
   }

   static final boolean isValidMode(int mode, int check) {
      if (check != 0) {
         isValidMode(116, -108);
      }

      bitCheckCount++;
      // Accepts only modes 0, 1 and 2.
      return mode == 0 || mode == 1 || mode == 2;
   }

   public static void releaseTables(byte check) {
      // When (47 - check) / 38 is zero, e.g. check 10 gives 37 / 38 = 0, the division throws
      // ArithmeticException before any table is cleared.
      int quotient = 109 / ((47 - check) / 38);
      sineTable = null;
      cosTable = null;
      cache = null;
   }

   public RippleEffect() {
      super(0, true);
      this.width = 81;
      this.contrast = 1024;
      this.phase = 0;
      this.rowCount = 8;
      this.jitter = 409;
      this.colCount = 4;
   }

   @Override
   final int[] computeRow(int check, int scanline) {
      sampleCount++;
      if (check < 107) {
         sineTable = null;
      }

      int[] pixels = this.monoRowCache.getPixels(27356, scanline);
      if (this.monoRowCache.changed) {
         int band = 0;
         // The band lookup uses the same 0 to 4096 range as offsets.
         int position = this.phase + RowPositions.table[scanline];

         // Wraps into 0 to 4096 inclusive, e.g. -100 becomes 3996 and 4200 becomes 104.
         while (position < 0) {
            position += 4096;
         }

         while (~position < -4097) {
            position -= 4096;
         }

         // Linear search for the first boundary greater than position, capped at rowCount.
         for (; ~band > ~this.rowCount && ~this.offsets[band] >= ~position; band++) {
         }

         // Because offsets[0] is 0 and position is at least 0, the search moves past index 0, so
         // band is at least 1 and offsets[band - 1] is in range.
         int bandIndex = band - 1;
         // Even bands shift by +scale and odd bands by -scale, which staggers the cells.
         int evenBand = (1 & band) == 0 ? 1 : 0;
         int bandEnd = this.offsets[band];
         int bandStart = this.offsets[-1 + band];
         // The row is filled only when position lies more than halfWidth inside both band edges;
         // otherwise the whole row is cleared to 0.
         if (~(this.halfWidth + bandStart) > ~position && position < -this.halfWidth + bandEnd) {
            for (int column = 0; ~column > ~TextureSize.width; column++) {
               int cell = 0;
               int shift = evenBand == 0 ? -this.scale : this.scale;

               int columnPosition;
               // The shift is (scale * stepX) >> 12; with scale 1024 and colCount 4 (stepX 1024)
               // it is 256, a quarter of a cell. This loop and the next wrap the result into 0 to
               // 4096.
               for (columnPosition = ((shift * this.stepX) >> 12) + ColumnPositions.table[column]; ~columnPosition > -1; columnPosition += 4096) {
               }

               for (; columnPosition > 4096; columnPosition -= 4096) {
               }

               // Same search as for bands, over this band's cell boundaries.
               for (; ~cell > ~this.colCount && ~this.levels[bandIndex][cell] >= ~columnPosition; cell++) {
               }

               int cellIndex = cell - 1;
               int cellEnd = this.levels[bandIndex][cell];
               int cellStart = this.levels[bandIndex][cellIndex];
               // Inside the cell by more than halfWidth on both sides, the pixel takes the cell's
               // level; near the edges it is 0.
               if (columnPosition > this.halfWidth + cellStart && ~columnPosition > ~(cellEnd + -this.halfWidth)) {
                  pixels[column] = this.levelAlpha[bandIndex][cellIndex];
               } else {
                  pixels[column] = 0;
               }
            }
         } else {
            ArrayUtil.fillInts(pixels, 0, TextureSize.width, 0);
         }
      }

      return pixels;
   }

   @Override
   final void readSettings(boolean clearCache, ByteBuffer buffer, int opcode) {
      // Opcodes 0 to 7 set colCount, rowCount, jitter, amplitude, scale, phase, width and contrast
      // in that order; any other opcode reads nothing.
      int param = opcode;
      if (~param != -1) {
         if (~param != -2) {
            if (param != 2) {
               if (param != 3) {
                  if (param != 4) {
                     if (param != 5) {
                        if (~param != -7) {
                           if (~param == -8) {
                              this.contrast = buffer.readShort();
                           }
                        } else {
                           this.width = buffer.readShort();
                        }
                     } else {
                        this.phase = buffer.readShort();
                     }
                  } else {
                     this.scale = buffer.readShort();
                  }
               } else {
                  this.amplitude = buffer.readShort();
               }
            } else {
               this.jitter = buffer.readShort();
            }
         } else {
            this.rowCount = buffer.readByte();
         }
      } else {
         this.colCount = buffer.readByte();
      }

      // The static cache is dropped whenever clearCache is true, whatever the opcode.
      if (clearCache) {
         cache = null;
      }

      decodeCount++;
   }

   @Override
   final void finishSettings(int check) {
      if (check != 7) {
         // Opcode 83 matches no setting, so the null buffer is never read; the call only clears
         // the static cache.
         this.readSettings(true, null, 83);
      }

      // With check 7 the key becomes 25428, the one value that leaves cosTable in place.
      this.initTables(check + 25421);
      initCount++;
   }

   private final void initTables(int key) {
      tableInitCount++;
      // The seed depends only on rowCount, so identical settings rebuild the same random layout.
      Random random = new Random((long)this.rowCount);
      // A colCount or rowCount of 0 makes these divisions throw ArithmeticException.
      this.stepX = 4096 / this.colCount;
      this.stepY = 4096 / this.rowCount;
      this.halfWidth = this.width / 2;
      int halfStepX = this.stepX / 2;
      // -~n equals n + 1, leaving room for the closing 4096 boundary.
      this.levels = new int[this.rowCount][-~this.colCount];
      if (key != 25428) {
         cosTable = null;
      }

      this.offsets = new int[-~this.rowCount];
      int halfStepY = this.stepY / 2;
      this.levelAlpha = new int[this.rowCount][this.colCount];
      this.offsets[0] = 0;

      for (int row = 0; row < this.rowCount; row++) {
         if (row > 0) {
            // Jitters the nominal height by up to about half a step, scaled by amplitude; with
            // rowCount 8 (stepY 512, halfStepY 256), amplitude 204 and a draw of 4095: (2047 *
            // 204) >> 12 = 101, then (101 * 256) >> 12 = 6, so the band is 518 high.
            int rowHeight = this.stepY + ((((MapCache.randomInt(-5208, 4096, random) - 2048) * this.amplitude) >> 12) * halfStepY >> 12);
            this.offsets[row] = this.offsets[-1 + row] - -rowHeight;
         }

         this.levels[row][0] = 0;

         for (int column = 0; ~this.colCount < ~column; column++) {
            if (~column < -1) {
               // Cell widths are jittered the same way, scaled by jitter and halfStepX.
               int columnWidth = this.stepX + (halfStepX * (((MapCache.randomInt(-5208, 4096, random) - 2048) * this.jitter) >> 12) >> 12);
               this.levels[row][column] = columnWidth + this.levels[row][column + -1];
            }

            // A positive contrast lowers the level by a random amount from 4096; otherwise every
            // cell is 4096.
            this.levelAlpha[row][column] = this.contrast > 0 ? 4096 - MapCache.randomInt(LayoutHelper.bitXor(key, -30468), this.contrast, random)
               : 4096;
         }

         // The last boundary is forced to 4096 so the final cell reaches the end of the range
         // whatever the accumulated jitter; offsets is closed the same way below.
         this.levels[row][this.colCount] = 4096;
      }

      this.offsets[this.rowCount] = 4096;
   }

   static {
      sineTable = new int[32];
      cosTable = new int[4096];
      cache = new IntPair(36, -1);
   }
}
