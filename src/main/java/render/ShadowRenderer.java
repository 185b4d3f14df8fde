package render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.DataBufferInt;
import java.awt.image.Kernel;

/**
 * Creates noise-based shadings.
 * 
 *
 */
public class ShadowRenderer {

   /**
    * Create a shade image.
    * @param scene settings about what to draw
    * @param pxWidth desired's width
    * @param pxHeight desired's height
    * @param scaleX x noise scaling
    * @param scaleY y noise scaling
    * @param flat true to sample the noise at a fixed depth
    * @param multiLayered true to apply a 3x3 convolution to the result
    * @param light not used
    * @return the generated image
    */
   public static BufferedImage render(Scene scene, int pxWidth, int pxHeight, 
      double scaleX, double scaleY, boolean flat, boolean multiLayered, boolean light) 
   {
      Theme theme = scene.getTheme();
      Color lt = theme.lightColor();
      Color dk = theme.darkColor();

      BufferedImage image = new BufferedImage( pxWidth, pxHeight, BufferedImage.TYPE_INT_ARGB );
      
      // get the data buffer
      int[] argb = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();

      // linearize the rendering
      int ix = 0;
      // Squared diagonal in noise units. Since x < pxWidth and y < pxHeight, the square root below
      // never gets a negative argument. For example, 100x100 at scale 0.1 gives 200, and the far
      // corner gives 200 - 196.02.
      double radiusSquared = scaleX *pxWidth *scaleX *pxWidth 
            + scaleY *pxHeight *scaleY *pxHeight;
      for (int y = 0; y < pxHeight; y++) {
         double yInc = scaleY *y;
         for (int x = 0; x < pxWidth; x++) {
            double xInc = scaleX *x;
            double shade = 0.5 + 0.5*Noise.sample(xInc, yInc, flat? 1: 
               Math.sqrt(radiusSquared - xInc*xInc - yInc*yInc));
  
            // Doubling makes every shade of 0.5 or more full light; only 0 to 0.5 blends, e.g. 0.3
            // becomes 0.6.
            shade = Math.max(0, Math.min(1, 2*shade));  
            // ix walks row by row, matching the int layout of the TYPE_INT_ARGB buffer.
            argb[ix++] = ColorBlend.blend(dk, lt, shade);
         }
      }

      
      if (multiLayered) {
         // Weights sum to 8 * 0.08 + 0.38 = 1.02, so the filter slightly brightens; EDGE_NO_OP
         // leaves the one-pixel border unfiltered.
         float[] sharp = {
               0.08f, 0.08f, 0.08f,
               0.08f, 0.38f, 0.08f,
               0.08f, 0.08f, 0.08f };
         ConvolveOp op = new ConvolveOp( new Kernel( 3, 3, sharp ), 
               ConvolveOp.EDGE_NO_OP, null );
         image = op.filter(image, null);
      }
      
      // The result is redrawn at the same pixel size into an image from ImageFactory.
      if (UiScale.getScale() > 1) {
         BufferedImage result = ImageFactory.create(pxWidth, pxHeight);
         Graphics2D g2d = result.createGraphics();
         g2d.drawImage(image, 0, 0, null);
         g2d.dispose();
         image = result;
      }
      
      return image;
   }
}
