/*
 * Clamps each input value to the range minValue to maxValue, 0 to 4096 by default. It works either
 * on one monochrome row or on the separate red, green and blue rows of a colour block. Work is
 * done only when the row cache reports the slot as changed or missed; otherwise the cached output
 * is returned as it stands. readSettings updates the bounds and the monochrome flag from a buffer.
 */
package unnamed;

public class ClampFilter extends BaseFilter {
  static int calls2778 = 0;
  static int calls2780 = 0;
  static int calls2775 = 0;
  static NodeList2 nodes = new NodeList2();
  static int unusedCount;
  static PixelSource source;
  private int maxValue;
  private int minValue = 0;
  
  public static void reset(byte guard) {
    source = null;
    nodes = null;
    if (guard >= -58)
      reset((byte) 105);
  }
  
  public ClampFilter() {
    super(1, false);
    this.maxValue = 4096;
  }
  
  @Override
  final int[] computeRow(int guard, int y) {
    calls2775++;
    int[] output = this.monoRowCache.getPixels(27356, y);
    if (this.monoRowCache.changed) {
      int[] input = this.getMonochromeInput(y, 0, 0);
      for (int x = 0; x < Sampler.width; x++) {
	int value = input[x];
	// ~a > ~b holds exactly when a < b, so values below minValue take minValue; with the defaults,
	// -3 becomes 0 and 5000 becomes 4096.
	if (~value > ~this.minValue)
	  output[x] = this.minValue;
	else if (~this.maxValue > ~value)
	  output[x] = this.maxValue;
	else
	  output[x] = value;
      }
    }
    if (guard < 107)
      source = null;
    return output;
  }
  
  @Override
  final int[][] computeBlock(int y, boolean flag) {
    if (!flag)
      this.computeBlock(6, true);
    calls2778++;
    int[][] output = this.colorRowCache.getImageSlot(y, 3168);
    if (this.colorRowCache.missed) {
      int[][] input = this.getColorInput(-110, 0, y);
      int[] inRed = input[0];
      int[] inGreen = input[1];
      int[] inBlue = input[2];
      int[] outRed = output[0];
      int[] outGreen = output[1];
      int[] outBlue = output[2];
      for (int x = 0; x < Sampler.width; x++) {
	int red = inRed[x];
	int green = inGreen[x];
	int blue = inBlue[x];
	// Every channel tests the lower bound first, so if minValue exceeds maxValue, a value below
	// minValue still yields minValue.
	if (~this.minValue >= ~red) {
	  if (this.maxValue >= red)
	    outRed[x] = red;
	  else
	    outRed[x] = this.maxValue;
	} else
	  outRed[x] = this.minValue;
	if (~this.minValue < ~green)
	  outGreen[x] = this.minValue;
	else if (~green < ~this.maxValue)
	  outGreen[x] = this.maxValue;
	else
	  outGreen[x] = green;
	if (this.minValue <= blue) {
	  if (~this.maxValue <= ~blue)
	    outBlue[x] = blue;
	  else
	    outBlue[x] = this.maxValue;
	} else
	  outBlue[x] = this.minValue;
      }
    }
    return output;
  }
  
  @Override
  final void readSettings(boolean flag, ByteBuffer buffer, int index) {
    calls2780++;
    int setting = index;
    // Index 0 sets minValue and index 1 sets maxValue, each as an unsigned short 0..65535. Index 2
    // sets monochrome only on a byte equal to 1.
    if (setting != 0) {
      if (~setting != -2) {
	if (setting == 2) {
	  boolean value = true;
	  if (buffer.readUnsignedByte() != 1)
	    value = false;
	  this.monochrome = value;
	}
      } else
	this.maxValue = buffer.readUnsignedShort();
    } else
      this.minValue = buffer.readUnsignedShort();
    // With the flag set, the colour block for row 0 is fetched or recomputed straight after the
    // setting changes.
    if (flag)
      this.computeBlock(0, true);
  }
}
