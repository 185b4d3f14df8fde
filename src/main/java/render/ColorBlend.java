package render;

import java.awt.Color;

/**
 * Mixes two colours.
 *
 */
class ColorBlend {

   /**
    * Mix the dark and light colours by the shade, channel by channel, alpha included.
    * @param dark the colour at shade 0
    * @param light the colour at shade 1
    * @param shade the share of light, from 0 to 1
    * @return the mixed colour as an ARGB int
    */
   static int blend(Color dark, Color light, double shade) {
      int a = mix(dark.getAlpha(), light.getAlpha(), shade);
      int r = mix(dark.getRed(), light.getRed(), shade);
      int g = mix(dark.getGreen(), light.getGreen(), shade);
      int b = mix(dark.getBlue(), light.getBlue(), shade);
      return a << 24 | r << 16 | g << 8 | b;
   }

   /** One channel: dark plus the shade's share of the way to light, rounded. */
   private static int mix(int dark, int light, double shade) {
      return (int) Math.round(dark + (light - dark) * shade);
   }
}
