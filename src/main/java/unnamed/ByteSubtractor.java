/*
 * Subtracts one rectangle of bytes from another in place, advancing source and destination by
 * separate steps after each row, and also defines a filter whose row result is the shared
 * DefinitionDecoder.cachedIndices array rather than a newly computed row.
 */
package unnamed;

public class ByteSubtractor extends BaseFilter {
  static int calls = 0;
  static long lastTime;
  static int calls2775 = 0;
  static SocketOutputBuffer worker;
  static Config palette = new Config(2, 4, 4, 0);
  
  static final void subtractBlock(int sourceStep, int destStep, int destOffset, byte[] dest,
				  int sourceOffset, byte[] source, int height,
				  int width, int guard) {
    calls++;
    // Both counters start negative and count up to zero, so a width of 10 gives two unrolled
    // passes of four bytes plus two single bytes.
    int blockCount = -(width >> 2);
    int remainder = -(width & 3);
    if (guard != 0)
      worker = null;
    for (int row = -height; ~row > -1; row++) {
      // Unrolled by four bytes per step.
      for (int block = blockCount; ~block > -1; block++) {
	int index = destOffset;
	destOffset++;
	// The compound assignment narrows back to byte, so each result wraps modulo 256.
	dest[index] += -source[sourceOffset++];
	index = destOffset;
	destOffset++;
	dest[index] += -source[sourceOffset++];
	index = destOffset;
	destOffset++;
	dest[index] += -source[sourceOffset++];
	index = destOffset;
	destOffset++;
	dest[index] += -source[sourceOffset++];
      }
      for (int rest = remainder; ~rest > -1; rest++) {
	int index = destOffset;
	destOffset++;
	dest[index] += -source[sourceOffset++];
      }
      // The steps are added after the row's width bytes, so they are the gaps between rows, not
      // full row strides.
      destOffset += destStep;
      sourceOffset += sourceStep;
    }
  }
  
  public static void clearCaches(byte guard) {
    if (guard != 58)
      palette = null;
    worker = null;
    palette = null;
  }
  
  public ByteSubtractor() {
    super(0, true);
  }
  
  @Override
  final int[] computeRow(int guard, int y) {
    calls2775++;
    if (guard <= 107)
      computeRow(108, -21);
    return DefinitionDecoder.cachedIndices;
  }
}
