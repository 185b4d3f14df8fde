package render;

import java.awt.GraphicsEnvironment;

/**
 * The scale of the user interface: screen pixels per drawn pixel.
 *
 */
class UiScale {

   /**
    * Get the scale of the default screen.
    * @return the scale, 1 when there is no screen
    */
   static double getScale() {
      if (GraphicsEnvironment.isHeadless())
         return 1;
      return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .getDefaultConfiguration().getDefaultTransform().getScaleX();
   }
}
