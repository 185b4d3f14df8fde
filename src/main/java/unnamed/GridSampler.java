/*
 * Tiles the input into a grid of divisor cells across and scale cells down, with each cell holding
 * a whole shrunken copy of the input. Each output pixel finds its position inside its cell and
 * scales that up to the full width or height to pick a source pixel. The monochrome and colour
 * paths share this mapping and skip the work when the row cache is unchanged.
 */
package unnamed;

public class GridSampler extends BaseFilter {
  static int calls2778 = 0;
  static int calls2775 = 0;
  static int calls2780 = 0;
  private int scale;
  private int divisor = 4;
  
  public GridSampler() {
    super(1, false);
    this.scale = 4;
  }
  
  @Override
  final int[] computeRow(int guard, int y) {
    calls2775++;
    int[] output = this.monoRowCache.getPixels(27356, y);
    if (guard < 107)
      computeRow(94, -126);
    if (this.monoRowCache.changed) {
      // A zero divisor, or one larger than the width, gives a cell size of zero, and the fallbacks
      // below then read column 0; the same holds for scale and row 0.
      int cellWidth = (this.divisor == 0 ? 0 : Sampler.width / this.divisor);
      int cellHeight = (this.scale == 0 ? 0 : Platform.screenHeight / this.scale);
      int[] source;
      if (cellHeight > 0) {
        int cellY = y % cellHeight;
        source = (this.getMonochromeInput
                  (cellY * Platform.screenHeight / cellHeight, 0, 0));
      } else
        source = this.getMonochromeInput(0, 0, 0);
      for (int x = 0; x < Sampler.width; x++) {
        if (cellWidth > 0)
          output[x] = source[x % cellWidth * Sampler.width / cellWidth];
        else
          output[x] = source[0];
      }
    }
    return output;
  }
  
  @Override
  final int[][] computeBlock(int y, boolean flag) {
    if (!flag)
      this.scale = -56;
    calls2778++;
    int[][] output = this.colorRowCache.getImageSlot(y, 3168);
    if (this.colorRowCache.missed) {
      int cellWidth = this.divisor == 0 ? 0 : Sampler.width / this.divisor;
      int cellHeight = this.scale == 0 ? 0 : Platform.screenHeight / this.scale;
      int[][] source;
      if (cellHeight > 0)
        source = this.getColorInput(-98, 0,
                                   y % cellHeight * Platform.screenHeight / cellHeight);
      else
        source = this.getColorInput(-84, 0, 0);
      int[] sourceRed = source[0];
      int[] sourceGreen = source[1];
      int[] sourceBlue = source[2];
      int[] outRed = output[0];
      int[] outGreen = output[1];
      int[] outBlue = output[2];
      for (int x = 0; x < Sampler.width; x++) {
        int sourceX;
        if (cellWidth <= 0)
          sourceX = 0;
        else
          sourceX = (x % cellWidth
                   * Sampler.width) / cellWidth;
        outRed[x] = sourceRed[sourceX];
        outGreen[x] = sourceGreen[sourceX];
        outBlue[x] = sourceBlue[sourceX];
      }
    }
    return output;
  }
  
  @Override
  final void readSettings(boolean flag, ByteBuffer buffer, int index) {
    calls2780++;
    int setting = index;
    // Index 0 sets divisor and index 1 sets scale, each from one unsigned byte 0..255; other
    // indexes change neither.
    if (~setting != -1) {
      if (setting == 1)
        this.scale = buffer.readUnsignedByte();
    } else
      this.divisor = buffer.readUnsignedByte();
    if (flag)
      readSettings(true, null, -94);
  }
}
