package render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ShadowRendererTest {

   static final Color DARK = new Color(10, 20, 40), LIGHT = new Color(240, 230, 200);

   @Test
   void rendersShadesBetweenTheThemeColoursAtTheAskedSize() {
      Scene scene = new Scene(new Theme(DARK, LIGHT));
      BufferedImage flat = ShadowRenderer.render(scene, 60, 40, 0.05, 0.05, true, false, false);
      BufferedImage layered = ShadowRenderer.render(scene, 50, 30, 0.05, 0.05, false, true, false);
      assertEquals(60, flat.getWidth());
      assertEquals(40, flat.getHeight());
      assertEquals(50, layered.getWidth());
      assertEquals(30, layered.getHeight());
      Set<Integer> colours = new HashSet<>();
      for (int y = 0; y < 40; y++)
         for (int x = 0; x < 60; x++) {
            Color c = new Color(flat.getRGB(x, y), true);
            assertTrue(c.getRed() >= 10 && c.getRed() <= 240 && c.getAlpha() == 255);
            colours.add(c.getRGB());
         }
      assertTrue(colours.contains(LIGHT.getRGB()) && colours.size() > 20);
   }

   @Test
   void blendGoesFromDarkToLight() {
      assertEquals(DARK.getRGB(), ColorBlend.blend(DARK, LIGHT, 0));
      assertEquals(LIGHT.getRGB(), ColorBlend.blend(DARK, LIGHT, 1));
      assertEquals(new Color(125, 125, 120, 128).getRGB(),
            ColorBlend.blend(new Color(0, 0, 0, 0), new Color(250, 250, 240), 0.5));
   }

   @Test
   void noiseIsSmoothAndVaries() {
      double min = 1, max = -1;
      for (int i = 0; i < 2000; i++) {
         double x = i * 0.037, y = i * 0.021, z = 0.5 + i * 0.013;
         double v = Noise.sample(x, y, z);
         assertTrue(Math.abs(Noise.sample(x + 1e-4, y, z) - v) < 1e-3);
         min = Math.min(min, v);
         max = Math.max(max, v);
      }
      assertTrue(min < -0.3 && max > 0.3 && min >= -1.1 && max <= 1.1);
   }
}
