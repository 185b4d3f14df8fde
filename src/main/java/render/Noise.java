package render;

import java.util.Random;

/**
 * Smooth three-dimensional gradient noise.
 *
 */
class Noise {

   /** A fixed shuffle of 0..255, repeated once so that lookups need no wrapping. */
   private static final int[] perm = new int[512];

   static {
      int[] p = new int[256];
      for (int i = 0; i < 256; i++)
         p[i] = i;
      Random random = new Random(0);
      for (int i = 255; i > 0; i--) {
         int j = random.nextInt(i + 1);
         int t = p[i];
         p[i] = p[j];
         p[j] = t;
      }
      for (int i = 0; i < 512; i++)
         perm[i] = p[i & 255];
   }

   /**
    * Sample the noise; nearby points give nearby values, and every whole-numbered point gives 0.
    * @param x the x position
    * @param y the y position
    * @param z the z position
    * @return the noise value, about -1 to 1
    */
   static double sample(double x, double y, double z) {
      double fx = Math.floor(x), fy = Math.floor(y), fz = Math.floor(z);
      int X = (int) fx & 255, Y = (int) fy & 255, Z = (int) fz & 255;
      x -= fx;
      y -= fy;
      z -= fz;
      double u = fade(x), v = fade(y), w = fade(z);
      int a = perm[X] + Y, aa = perm[a] + Z, ab = perm[a + 1] + Z;
      int b = perm[X + 1] + Y, ba = perm[b] + Z, bb = perm[b + 1] + Z;
      return lerp(w,
            lerp(v, lerp(u, grad(perm[aa], x, y, z), grad(perm[ba], x - 1, y, z)),
                  lerp(u, grad(perm[ab], x, y - 1, z), grad(perm[bb], x - 1, y - 1, z))),
            lerp(v, lerp(u, grad(perm[aa + 1], x, y, z - 1), grad(perm[ba + 1], x - 1, y, z - 1)),
                  lerp(u, grad(perm[ab + 1], x, y - 1, z - 1),
                        grad(perm[bb + 1], x - 1, y - 1, z - 1))));
   }

   /** The smooth step 6t^5 - 15t^4 + 10t^3, flat at 0 and 1. */
   private static double fade(double t) {
      return t * t * t * (t * (t * 6 - 15) + 10);
   }

   private static double lerp(double t, double a, double b) {
      return a + t * (b - a);
   }

   /** The offset dotted with one of twelve edge directions of a cube, picked by the hash. */
   private static double grad(int hash, double x, double y, double z) {
      int h = hash & 15;
      double u = h < 8 ? x : y;
      double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
      return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
   }
}
