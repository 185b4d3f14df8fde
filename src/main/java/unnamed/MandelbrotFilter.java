/*
 * Renders the Mandelbrot set in 12-bit fixed point, where 4096 stands for 1.0, shading each pixel
 * by how many iterations its point takes to escape. The file also reads slot and animation index
 * pairs from a buffer into SlotTable.slots.
 */
package unnamed;

public class MandelbrotFilter extends BaseFilter {
  private int iterations;
  private int zoom = 1365;
  private int offsetX;
  private int offsetY;
  static int calls = 0;
  static long lastTime;
  static int calls2775 = 0;
  static int calls2780 = 0;
  
  static final void readObjectIndices(int guard, ByteBuffer buffer) {
    // Each entry is read in full even when its slot is out of range or empty, so the buffer stays
    // aligned for the next entry.
    for (int i = 0; i < CallCounters.callCount; i++) {
      int slot = buffer.readByte();
      int value = buffer.readUnsignedShort();
      if (value == 65535)
	value = -1;
      if (slot >= 0 && slot < SlotTable.slots.length
	  && SlotTable.slots[slot] != null)
	SlotTable.slots[slot].animationIndex = value;
    }
    if (guard != -1)
      readObjectIndices(-83, null);
    calls++;
  }
  
  public MandelbrotFilter() {
    super(0, true);
    this.iterations = 20;
    this.offsetX = 0;
    this.offsetY = 0;
  }
  
  @Override
  final int[] computeRow(int guard, int y) {
    calls2775++;
    int[] output = this.monoRowCache.getPixels(27356, y);
    if (this.monoRowCache.changed) {
      for (int x = 0; Sampler.width > x; x++) {
	int startX = (this.offsetX
		    + (DefinitionDecoder.cachedIndices[x] << 12) / this.zoom);
	int startY = (this.offsetY
		    + (MathTables.yOffsets[y] << 12) / this.zoom);
	int cReal = startX;
	int cImag = startY;
	int zReal = startX;
	int zImag = startY;
	int zRealSq = startX * startX;
	int zImagSq = startY * startY;
	int iteration;
	// Escape-time iteration in 12-bit fixed point.
	if ((zRealSq >>= 12) + (zImagSq >>= 12) < 16384) {
	  for (iteration = 0;
	       ~this.iterations < ~iteration && zRealSq + zImagSq < 16384; iteration++) {
	    // zImag is updated first because it needs the old zReal; zReal then uses the squares from
	    // the previous step.
	    zImag = cImag + 2 * (zReal * zImag >> 12);
	    zReal = cReal + zRealSq - zImagSq;
	    zRealSq = zReal * zReal;
	    zImagSq = zImag * zImag;
	    zRealSq >>= 12;
	    zImagSq >>= 12;
	  }
	} else
	  iteration = 0;
	// Points reaching iterations - 1, which is 19 of the default 20, are shaded 0. Otherwise,
	// escaping after 5 of 20 gives 5 * 4096 / 20 = 1024.
	output[x] = (iteration >= this.iterations - 1 ? 0
		    : (iteration << 12) / this.iterations);
      }
    }
    if (guard < 107)
      readObjectIndices(-124, null);
    return output;
  }
  
  @Override
  final void readSettings(boolean flag, ByteBuffer buffer, int index) {
    int setting = index;
    // Index 0 sets zoom, 1 sets iterations, 2 sets offsetX and 3 sets offsetY, each as an unsigned
    // short.
    if (~setting != -1) {
      if (~setting != -2) {
	if (setting != 2) {
	  if (~setting == -4)
	    this.offsetY = buffer.readUnsignedShort();
	} else
	  this.offsetX = buffer.readUnsignedShort();
      } else
	this.iterations = buffer.readUnsignedShort();
    } else
      this.zoom = buffer.readUnsignedShort();
    calls2780++;
    if (flag)
      readObjectIndices(-90, null);
  }
}
