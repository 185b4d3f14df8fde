/*
 * Remaps pixels by their angle around a central point. Each pixel's offset from 2048 in both
 * coordinates is turned into an angle, and the angle selects one of eight 45-degree sectors. Each
 * sector picks a swapped or mirrored form of the pixel's x and y as the source row and column.
 * pickDirection hands that choice over through the static fields SampleRow.xPos and
 * SampleColumn.resetCount, so each caller reads the input straight after calling it and before
 * moving on to the next pixel. The file also writes the buffer from RenderPasses.state into the
 * "options.dat" cache file.
 */
package unnamed;

public class DirectionMapper extends BaseFilter {
  static boolean enabled = false;
  static int flushCalls = 0;
  static int calls2775 = 0;
  static ArchiveGroup cachedBuffer;
  static int[][] dirs = new int[128][128];
  static int calls2780 = 0;
  static int calls2778 = 0;
  static int atanCalls = 0;
  static long lastTime;
  
  public static void reset(int guard) {
    if (guard > -86)
      flushPending(3);
    cachedBuffer = null;
  }
  
  static final void flushPending(int guard) {
    calls2780++;
    CacheFile cachefile = null;
    try {
      if (guard != 1)
        reset(1);
      Node node
	= TerrainRenderer.requestFactory.request(true, "options.dat", (byte) 122);
      while (node.flags == 0)
	CanvasEntity.scheduleTicks(1L, false);
      if (~node.flags == -2) {
	cachefile = (CacheFile) node.volatilePayload;
	ByteBuffer buffer = RenderPasses.state.getBuffer(11665);
	cachefile.write((byte) 76, buffer.data, 0, buffer.position);
      }
    } catch (Exception exception) {
    }
    // Closing sits in its own try, so the file is still closed when the write threw.
    try {
      if (null != cachefile)
	cachefile.closeFile(true);
    } catch (Exception exception) {
    }
  }
  
  public DirectionMapper() {
    super(1, false);
  }
  
  @Override
  final int[] computeRow(int guard, int y) {
    if (guard <= 107)
      flushPending(90);
    calls2775++;
    int[] output = this.monoRowCache.getPixels(27356, y);
    if (this.monoRowCache.changed) {
      for (int x = 0; ~x > ~Sampler.width; x++) {
        this.pickDirection(x, y, (byte) -48);
        // The row and column come from the pickDirection call just above. Monochrome input takes
        // the row as its first argument, while colour input takes it as its third.
        output[x]
          = (this.getMonochromeInput(SampleRow.xPos, 0, 0)[SampleColumn.resetCount]);
      }
    }
    return output;
  }
  
  @Override
  final int[][] computeBlock(int y, boolean flag) {
    if (!flag)
      this.pickDirection(-109, -27, (byte) 25);
    calls2778++;
    int[][] output = this.colorRowCache.getImageSlot(y, 3168);
    if (this.colorRowCache.missed) {
      int[] outRed = output[0];
      int[] outGreen = output[1];
      int[] outBlue = output[2];
      for (int x = 0; Sampler.width > x; x++) {
        this.pickDirection(x, y, (byte) -48);
        int[][] samples = this.getColorInput(-95, 0, SampleRow.xPos);
        outRed[x] = samples[0][SampleColumn.resetCount];
        outGreen[x] = samples[1][SampleColumn.resetCount];
        outBlue[x] = samples[2][SampleColumn.resetCount];
      }
    }
    return output;
  }
  
  @Override
  final void readSettings(boolean flag, ByteBuffer buffer, int index) {
    // Only a byte equal to 1 sets monochrome; any other value clears it.
    if (index == 0) {
      boolean value = true;
      if (buffer.readUnsignedByte() != 1)
	value = false;
      this.monochrome = value;
    }
    flushCalls++;
    if (flag)
      cachedBuffer = null;
  }
  
  // Picks the source coordinates for a pixel from its angle around the centre.
  private final void pickDirection(int x, int y, byte guard) {
    atanCalls++;
    // Math.atan2 takes the vertical component first, so here the x offset fills that role. For
    // example, offsets of 0 for x and 5 for y give an angle of 0, which matches the zero to minus
    // 45 degree sector first and gives column x and row screenHeight - y.
    float f
      = (float) Math.atan2(DefinitionDecoder.cachedIndices[x] + -2048,
			   -2048 + MathTables.yOffsets[y]);
    if (f >= -3.141592653589793D && f <= -2.356194490192345D) {
      SampleRow.xPos = y;
      SampleColumn.resetCount = x;
    } else if (f <= -1.5707963267948966D && f >= -2.356194490192345D) {
      SampleRow.xPos = x;
      SampleColumn.resetCount = y;
    } else if (f <= -0.7853981633974483D && f >= -1.5707963267948966D) {
      SampleColumn.resetCount = -y + Sampler.width;
      SampleRow.xPos = x;
    } else if (f <= 0.0F && f >= -0.7853981633974483D) {
      SampleColumn.resetCount = x;
      SampleRow.xPos = -y + Platform.screenHeight;
    } else if (f >= 0.0F && f <= 0.7853981633974483D) {
      SampleRow.xPos = -y + Platform.screenHeight;
      SampleColumn.resetCount = -x + Sampler.width;
    } else if (f >= 0.7853981633974483D && f <= 1.5707963267948966D) {
      SampleRow.xPos = -x + Platform.screenHeight;
      SampleColumn.resetCount = -y + Sampler.width;
    } else if (f >= 1.5707963267948966D && f <= 2.356194490192345D) {
      SampleColumn.resetCount = y;
      SampleRow.xPos = -x + Platform.screenHeight;
    } else if (f >= 2.356194490192345D && f <= Math.PI) {
      SampleRow.xPos = y;
      SampleColumn.resetCount = -x + Sampler.width;
    }
    // Each coordinate is ANDed with its mask, so a mirrored value such as Sampler.width - x keeps
    // only the bits that mask allows.
    SampleRow.xPos = SampleRow.xPos & PixelBuffer3.loadState;
    if (guard != -48)
      reset(70);
    SampleColumn.resetCount = SampleColumn.resetCount & TextureMetrics.maxX;
  }
}
