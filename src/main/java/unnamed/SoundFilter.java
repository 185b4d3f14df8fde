/*
 * Synthesizes tone samples through ToneInstrument and fills circles into the rows of
 * LabelRenderer.lookupTable. Also holds a set of integer settings, of which sameSettings compares
 * three.
 */
package unnamed;

public class SoundFilter {
   protected int feedbackLevel;
   protected int dryLevel;
   protected int wetLevel;
   protected int decayTime;
   protected int roomSize;
   protected int damping;
   protected int spread;
   protected int stereoWidth;
   protected int leftDelay;
   protected int rightDelay;
   protected int tapCount;
   protected int tapOffset;
   static int blockCount;
   static int[] sampleBuffer;
   static byte[] scratchBuffer;
   static CameraPath[] filters;
   static int sampleCount;
   static int mixCount;

   final static int[] createSamples(int depth, int harmonicCount, boolean smooth, int start, int length, int volume, float pitch, int waveIndex) {
      ++mixCount;
      int[] samples = new int[length];
      ToneInstrument instrument = new ToneInstrument();
      // Pitch becomes 12-bit fixed point, so 0.5 gives 2048.
      instrument.pitch = (int)(pitch * 4096.0F);
      instrument.smooth = smooth;
      instrument.waveIndex = waveIndex;
      instrument.depth = depth;
      instrument.volume = volume;
      instrument.harmonicCount = harmonicCount;
      instrument.finishSettings(7);
      CubeMapTexture.resizeLookup(485964236, 1, length);
      instrument.synthesize(start, samples, start ^ -92);
      return samples;
   }

   // Fills a circle row by row with the midpoint algorithm.
   final static void applyFilterBlock(int centerX, int value, int check, int radius, int centerY) {
      ++blockCount;
      int dy = 0;
      if(check == -957563775) {
         int dx = radius;
         int error = -radius;
         SceneEntity2.fillArray(radius + centerX, value, centerX - radius, LabelRenderer.lookupTable[centerY], 0);
         int step = -1;

         while(~dy > ~dx) {
            step += 2;
            error += step;
            ++dy;
            // ~error <= -1 is error >= 0. The swapped rows centerY ± dx get the span ±dy, which
            // fills the other octant.
            if(~error <= -1) {
               --dx;
               error -= dx << 1;
               int[] lowerRow = LabelRenderer.lookupTable[dx + centerY];
               int[] upperRow = LabelRenderer.lookupTable[centerY + -dx];
               int right = dy + centerX;
               int left = centerX + -dy;
               SceneEntity2.fillArray(right, value, left, lowerRow, 0);
               SceneEntity2.fillArray(right, value, left, upperRow, check - -957563775);
            }

            int right = dx + centerX;
            int left = -dx + centerX;
            int[] lowerRow = LabelRenderer.lookupTable[centerY + dy];
            int[] upperRow = LabelRenderer.lookupTable[centerY + -dy];
            SceneEntity2.fillArray(right, value, left, lowerRow, 0);
            SceneEntity2.fillArray(right, value, left, upperRow, 0);
         }
      }

   }

   public static void clearCaches(byte check) {
      if(check <= 108) {
         scratchBuffer = null;
      }

      sampleBuffer = null;
      scratchBuffer = null;
      filters = null;
   }

   final boolean sameSettings(int check, SoundFilter other) {
      ++sampleCount;
      if(check <= 66) {
         createSamples(2, 6, true, 113, -82, 64, 0.5866943F, -83);
      }

      // Only wetLevel, stereoWidth and decayTime are compared, so other fields may differ.
      return other.wetLevel == this.wetLevel && other.stereoWidth == this.stereoWidth && other.decayTime == this.decayTime;
   }

   static {
      sampleBuffer = new int[32];
      scratchBuffer = (byte[])null;
   }
}
