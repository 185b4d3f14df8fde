/*
 * Applies a separable box blur to texture rows, for both the single-channel output (computeRow)
 * and the three-channel output (computeBlock). Each output row is built in two passes: a
 * horizontal running sum blurs every source row within kernelRadius of the scanline, then those
 * blurred rows are averaged column by column. Work is done only when the row cache reports the row
 * as changed or missed, so cached rows are returned untouched. readSettings fills radius,
 * kernelRadius and the monochrome flag by opcode. A static helper also looks up a world tile's
 * palette.
 */
package unnamed;

public class BoxBlurEffect extends BaseFilter {
   static int baseWidth = 765;
   /** Camera pitch saved by WidgetLinker.resetState; CameraState blends the pitch back to it. */
   static int targetPitch;
   static int blurCount;
   static int decodeCount;
   static int getPixelsCount;
   static int reserved;
   static int reserved2;
   static int channelCount;
   /**
    * Horizontal half-width: each output column averages 2 * radius + 1 source columns.
    */
   private int radius;
   /**
    * Vertical half-width: each output row averages 2 * kernelRadius + 1 blurred rows.
    */
   private int kernelRadius = 1;

   /**
    * Returns the palette of the tile stored at [x][y][plane], or null when that cell holds no
    * tile.
    */
   static final SceneTile getWorldTile(int x, int y, int plane) {
      TextureBuilder tile = Display.tiles[x][y][plane];
      return tile == null ? null : tile.palette;
   }

   public BoxBlurEffect() {
      super(1, false);
      this.radius = 1;
   }

   // Horizontal running sums per row, then the rows around the scanline are averaged
   @Override
   final int[] computeRow(int check, int scanline) {
      getPixelsCount++;
      int[] pixels = this.monoRowCache.getPixels(27356, scanline);
      if (this.monoRowCache.changed) {
         // Number of rows in the vertical window, e.g. kernelRadius 1 gives 3.
         int kernelSize = 1 + this.kernelRadius + this.kernelRadius;
         // Fixed-point reciprocal with 16 fractional bits, so (sum * rowScale) >> 16 divides by
         // kernelSize; for 3 rows, 65536 / 3 = 21845 and a sum of 300 gives 6553500 >> 16 = 99,
         // because the division truncates.
         int rowScale = 65536 / kernelSize;
         int columnScale = 65536 / (1 + (this.radius + this.radius));
         int[][] rows = new int[kernelSize][];

         // Visits scanline - kernelRadius through scanline + kernelRadius inclusive; the row index
         // is masked with PixelBuffer3.loadState before reading.
         for (int row = scanline + -this.kernelRadius; scanline + this.kernelRadius >= row; row++) {
            int[] source = this.getMonochromeInput(row & PixelBuffer3.loadState, 0, 0);
            int[] blurred = new int[TextureSize.width];
            int sum = 0;

            // Primes the running sum with the window centred on column 0; negative offsets are
            // masked with TextureMetrics.maxX.
            for (int offset = -this.radius; offset <= this.radius; offset++) {
               sum += source[offset & TextureMetrics.maxX];
            }

            int column = 0;

            while (column < TextureSize.width) {
               // Writes the average, then slides the window one column: the column at column -
               // radius leaves and the one at column + 1 + radius enters, so each pixel costs the
               // same whatever the radius.
               blurred[column] = columnScale * sum >> 16;
               int removed = source[TextureMetrics.maxX & -this.radius + column];
               column++;
               sum -= removed;
               sum += source[TextureMetrics.maxX & column + this.radius];
            }

            // Stores the blurred row at row - scanline + kernelRadius, giving indices 0 to
            // kernelSize - 1.
            rows[row + (this.kernelRadius - scanline)] = blurred;
         }

         // The complemented comparison is column < width; the inner loop likewise runs while index
         // < kernelSize.
         for (int column = 0; ~column > ~TextureSize.width; column++) {
            int total = 0;

            for (int index = 0; ~kernelSize < ~index; index++) {
               total += rows[index][column];
            }

            pixels[column] = total * rowScale >> 16;
         }
      }

      // A check below 107 also computes row 56 once; that nested call passes 107, so it does not
      // recurse further.
      if (check < 107) {
         this.computeRow(107, 56);
      }

      return pixels;
   }

   @Override
   final int[][] computeBlock(int scanline, boolean enabled) {
      channelCount++;
      // The slot is fetched, and counted, even when enabled is false and null is returned.
      int[][] channels = this.colorRowCache.getImageSlot(scanline, 3168);
      if (!enabled) {
         return null;
      } else {
         if (this.colorRowCache.missed) {
            // Equals 2 * kernelRadius + 1, the same window size as in computeRow.
            int kernelSize = this.kernelRadius - (-this.kernelRadius - 1);
            int rowScale = 65536 / kernelSize;
            int columnScale = 65536 / (1 + (this.radius + this.radius));
            int[][][] window = new int[kernelSize][][];

            // Runs while row <= scanline + kernelRadius, so the same rows are visited as in
            // computeRow.
            for (int row = -this.kernelRadius + scanline; ~(scanline + this.kernelRadius) <= ~row; row++) {
               int[][] source = this.getColorInput(-104, 0, PixelBuffer3.loadState & row);
               int[][] blurred = new int[3][TextureSize.width];
               int red = 0;
               int green = 0;
               int blue = 0;
               int[] sourceRed = source[0];
               int[] sourceGreen = source[1];
               int[] sourceBlue = source[2];

               for (int offset = -this.radius; ~offset >= ~this.radius; offset++) {
                  int index = TextureMetrics.maxX & offset;
                  blue += sourceBlue[index];
                  red += sourceRed[index];
                  green += sourceGreen[index];
               }

               int[] blurredRed = blurred[0];
               int[] blurredGreen = blurred[1];
               int[] blurredBlue = blurred[2];
               int column = 0;

               while (TextureSize.width > column) {
                  blurredRed[column] = columnScale * red >> 16;
                  blurredGreen[column] = columnScale * green >> 16;
                  blurredBlue[column] = columnScale * blue >> 16;
                  // Each channel keeps its own running sum and slides the same way as the
                  // single-channel pass.
                  int outIndex = TextureMetrics.maxX & column + -this.radius;
                  column++;
                  int remainingGreen = green - sourceGreen[outIndex];
                  int remainingBlue = blue - sourceBlue[outIndex];
                  int remainingRed = red - sourceRed[outIndex];
                  int inIndex = TextureMetrics.maxX & column + this.radius;
                  green = remainingGreen + sourceGreen[inIndex];
                  blue = remainingBlue + sourceBlue[inIndex];
                  red = remainingRed + sourceRed[inIndex];
               }

               window[row + (this.kernelRadius - scanline)] = blurred;
            }

            int[] outRed = channels[0];
            int[] outGreen = channels[1];
            int[] outBlue = channels[2];

            // Averages the three channels of every blurred row in the window into the cached slot.
            for (int column = 0; ~column > ~TextureSize.width; column++) {
               int totalRed = 0;
               int totalGreen = 0;
               int totalBlue = 0;

               for (int index = 0; ~kernelSize < ~index; index++) {
                  int[][] entry = window[index];
                  totalRed += entry[0][column];
                  totalGreen += entry[1][column];
                  totalBlue += entry[2][column];
               }

               outRed[column] = rowScale * totalRed >> 16;
               outGreen[column] = rowScale * totalGreen >> 16;
               outBlue[column] = rowScale * totalBlue >> 16;
            }
         }

         return channels;
      }
   }

   @Override
   final void readSettings(boolean skip, ByteBuffer buffer, int opcode) {
      // When skip is true, nothing is read from the buffer and decodeCount is left unchanged.
      if (!skip) {
         decodeCount++;
         int param = opcode;
         if (param == 0) {
            this.radius = buffer.readByte();
         } else if (~param == -2) {
            this.kernelRadius = buffer.readByte();
         } else if (param == 2) {
            this.monochrome = ~buffer.readByte() == -2;
         }
      }
   }
}
