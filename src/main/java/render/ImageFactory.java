package render;

import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Creates images laid out like the screen's, so drawing them needs no conversion.
 *
 */
class ImageFactory {

   /**
    * Create a translucent image compatible with the default screen.
    * @param width the width in pixels
    * @param height the height in pixels
    * @return the image, a plain ARGB image when there is no screen
    */
   static BufferedImage create(int width, int height) {
      if (GraphicsEnvironment.isHeadless())
         return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .getDefaultConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
   }
}
