/*
 * Carries per-region fields and static shared state. findById scans BuildPanel's tab types in
 * order and returns the first Config with the given id, or null for any check when none matches.
 * drawRegion paints a framed rectangle into rows of Texture1D.lookupTable through
 * SceneEntity2.fillArray.
 */
package unnamed;

public class TerrainRenderer {
   protected int regionX;
   protected int regionY;
   protected int regionPlane;
   protected int regionCount;
   protected int regionHeight;
   protected int regionSize;
   protected byte[] compressed;
   protected byte[] rawData;
   protected int dataLength;
   static int[][][] tileFlags;
   static int drawCount;
   static int loadCount;
   static SizeClass defaultSetting = new SizeClass(87, -2);
   static ModelRenderer worldStatus =
      new ModelRenderer("LIVE", "", "", 0);
   static int tickCount;
   static int sceneCount;
   static String[] names = new String[100];
   static Context requestFactory;

   public static void reset(int check) {
      defaultSetting = null;
      requestFactory = null;
      names = null;
      worldStatus = null;
      if (check <= -112) {
         tileFlags = null;
      }
   }

   static final Config findById(byte check, int id) {
      ++tickCount;
      Config[] types = BuildPanel.getTabTypes(-46);

      for (int index = 0; index < types.length; index++) {
         if (types[index].id == id) {
            return types[index];
         }
      }

      if (check < 4) {
         return null;
      } else {
         return null;
      }
   }

   // Fills the border rows fully and the inner rows only at the left and right edges.
   static final void drawRegion(
      int last, int x, int colour, boolean skip, int innerColour, int width, int border, int first
   ) {
      ++drawCount;
      int innerFirst = border + first;
      // With skip set nothing is drawn, though drawCount still increments.
      if (!skip) {
         int innerLast = -border + last;

         // ~innerFirst < ~row means row < innerFirst. For example, first 10, last 20 and border 2
         // fill rows 10-11 and 19-20 fully, and rows 12-18 in three spans.
         for (int row = first; ~innerFirst < ~row; row++) {
            SceneEntity2.fillArray(
               x, colour, width, Texture1D.lookupTable[row], 0
            );
         }

         int innerStart = width + border;
         int innerEnd = x + -border;

         for (int row = last; innerLast < row; row--) {
            SceneEntity2.fillArray(
               x, colour, width, Texture1D.lookupTable[row], 0
            );
         }

         // Each inner row is split at innerStart and innerEnd: the border colour, then innerColour
         // between, then the border colour again.
         for (int row = innerFirst; innerLast >= row; row++) {
            int[] line = Texture1D.lookupTable[row];
            SceneEntity2.fillArray(innerStart, colour, width, line, 0);
            SceneEntity2.fillArray(innerEnd, innerColour, innerStart, line, 0);
            SceneEntity2.fillArray(x, colour, innerEnd, line, 0);
         }
      }
   }
}
