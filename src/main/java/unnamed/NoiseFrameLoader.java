/*
 * Loads an array of regions from a context's node, and defines a filter that fills each row with
 * integer hash noise of its coordinates. loadFrames polls the node until its flags turn non-zero,
 * then reads its int payload as four values per region.
 */
package unnamed;

public class NoiseFrameLoader extends BaseFilter {
  static NamedLevel game
    = new NamedLevel("runescape", "RuneScape", 0);
  static byte mode;
  static int calls2775 = 0;
  static int calls = 0;
  static int loadCalls = 0;
  static int lastIndex = -1;
  
  static final OutputDispatch[] loadFrames(Context context, boolean flag) {
    loadCalls++;
    if (!context.hasData(122))
      return new OutputDispatch[0];
    Node node = context.fetch((byte) 25);
    while (0 == node.flags)
      CanvasEntity.scheduleTicks(10L, false);
    // A flags value of 2 yields an empty array, as does a context without data.
    if (~node.flags == -3)
      return new OutputDispatch[0];
    int[] values = (int[]) node.volatilePayload;
    OutputDispatch[] regions
      = new OutputDispatch[values.length >> 2];
    for (int i = 0; regions.length > i; i++) {
      OutputDispatch region = new OutputDispatch();
      regions[i] = region;
      region.height = values[i << 2];
      region.offsetY = values[(i << 2) + 1];
      region.width = values[(i << 2) + 2];
      region.offsetX = values[3 + (i << 2)];
    }
    if (!flag)
      return null;
    return regions;
  }
  
  public static void reset(byte guard) {
    if (guard <= 118)
      loadFrames(null, true);
    game = null;
  }
  
  public NoiseFrameLoader() {
    super(0, true);
  }
  
  @Override
  final int[] computeRow(int guard, int y) {
    calls2775++;
    int[] output = this.monoRowCache.getPixels(27356, y);
    if (guard <= 107)
      loadFrames(null, false);
    if (this.monoRowCache.changed) {
      int yOffset = MathTables.yOffsets[y];
      for (int x = 0; x < Sampler.width; x++)
	output[x]
	  = (this.noise(-102, yOffset, DefinitionDecoder.cachedIndices[x])
	     % 4096);
    }
    return output;
  }
  
  // Integer hash noise of the coordinates.
  private final int noise(int guard, int y, int x) {
    calls++;
    int seed = x + 57 * y;
    seed = seed << 1 ^ seed;
    if (guard >= -95)
      return 89;
    // Products wrap in int arithmetic and the mask clears the sign bit, so the quotient is 0 to
    // 8191 and the result spans -4095 to 4096. The % 4096 in computeRow then leaves -4095 to 4095,
    // since Java's remainder keeps the sign.
    return (4096
	    - ((seed * (seed * seed * 15731 + 789221) + 1376312589)
	       & 2147483647) / 262144);
  }
}
