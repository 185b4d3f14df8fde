/*
 * Holds static GL shader state and two routines. compileShader creates an ARB shader object
 * through jaggl.OpenGL and compiles it, then either wraps it in a ResourceCleaner or deletes it.
 * It uses IntNodeCache.cachedValues as the buffer for parameter queries. fillEdges walks a clamped
 * range of an edge array four entries at a time, comparing each entry with a linearly stepped
 * value, and ClientReset.delay chooses between lowering entries and testing them.
 */
package unnamed;

import jaggl.OpenGL;

public class ShaderCompiler {
   static boolean initialized = false;
   static int callCount;
   static ShapeRenderer[] programs;
   static CursorState cache = ConfigManager.configs;
   protected String label;
   static int counter;
   protected byte type;
   protected int flags;

   public static void reset(byte check) {
      if (check != -55) {
         reset((byte)-51);
      }

      programs = null;
      cache = null;
   }

   // Compiles a shader object; returns null if the source is empty or compilation fails.
   static final ResourceCleaner compileShader(
      int shaderType, int check, byte[] source, GlRenderer renderer
   ) {
      ++callCount;
      // A null or empty source yields null, and so does any check other than -11847.
      if (source != null && source.length != 0) {
         if (check != -11847) {
            return null;
         } else {
            long shader = OpenGL.glCreateShaderObjectARB(shaderType);
            OpenGL.glShaderSourceRawARB(shader, source);
            OpenGL.glCompileShaderARB(shader);
            // The first parameter query lands in slot 0; zero there makes the shader count as
            // failed.
            OpenGL.glGetObjectParameterivARB(
               shader, 35713, IntNodeCache.cachedValues, 0
            );
            if (IntNodeCache.cachedValues[0] == 0) {
               if (~IntNodeCache.cachedValues[0] == -1) {
               }

               // Slot 1 receives a size; for values above 1 (~v < -2), the info log is read into a
               // buffer of that size.
               OpenGL.glGetObjectParameterivARB(
                  shader, 35716, IntNodeCache.cachedValues, 1
               );
               if (~IntNodeCache.cachedValues[1] < -2) {
                  byte[] log = new byte[IntNodeCache.cachedValues[1]];
                  OpenGL.glGetInfoLogARB(
                     shader,
                     IntNodeCache.cachedValues[1],
                     IntNodeCache.cachedValues,
                     1,
                     log,
                     0
                  );
               }

               // On failure the shader object is deleted and null is returned.
               if (~IntNodeCache.cachedValues[0] == -1) {
                  OpenGL.glDeleteObjectARB(shader);
                  return null;
               }
            }

            return new ResourceCleaner(renderer, shader, shaderType);
         }
      } else {
         return null;
      }
   }

   // In fill mode lowers each edge entry to the running value; otherwise tests whether any entry lies above it.
   static final boolean fillEdges(
      int top, int bottom, int base, boolean skip, int[] edges, int step, int ignored, int offset
   ) {
      if (skip) {
         return false;
      } else {
         ++counter;
         // top is clamped to 0 and bottom is lowered to ClipArea.maxY (~maxY > ~bottom means maxY
         // < bottom). An empty range returns true with nothing touched.
         if (top < 0) {
            top = 0;
         }

         if (~ClipArea.maxY > ~bottom) {
            bottom = ClipArea.maxY;
         }

         if (bottom <= top) {
            return true;
         } else {
            bottom -= top;
            // value is the stepped value at row top, and index starts one early because every
            // access pre-increments. Entries go four per pass, then bottom & 3 singly; top 2 and
            // bottom 9 give 7 entries, one pass of four plus three. count-- - 1 >= 0 runs each
            // loop exactly count times.
            int value = base + top * step;
            int index = offset + (-1 + top);
            int count = bottom >> 2;
            // ~delay == -2 means delay == 1, which selects fill mode; the number of four-entry
            // passes is added to EdgeStats.count.
            if (~ClientReset.delay == -2) {
               EdgeStats.count += count;

               while (count-- - 1 >= 0) {
                  if (value < edges[++index]) {
                     edges[index] = value;
                  }

                  value += step;
                  if (value < edges[++index]) {
                     edges[index] = value;
                  }

                  value += step;
                  if (value < edges[++index]) {
                     edges[index] = value;
                  }

                  value += step;
                  if (value < edges[++index]) {
                     edges[index] = value;
                  }

                  value += step;
               }

               for (count = bottom & 3; count-- - 1 >= 0; value += step) {
                  if (edges[++index] > value) {
                     edges[index] = value;
                  }
               }

               return true;
            } else {
               // In test mode the value is offset by -38400, and the first entry greater than it
               // returns false.
               value -= 38400;

               while (count-- - 1 >= 0) {
                  if (value < edges[++index]) {
                     return false;
                  }

                  value += step;
                  if (value < edges[++index]) {
                     return false;
                  }

                  value += step;
                  if (value < edges[++index]) {
                     return false;
                  }

                  value += step;
                  if (value < edges[++index]) {
                     return false;
                  }

                  value += step;
               }

               for (count = bottom & 3; count-- - 1 >= 0; value += step) {
                  if (~value > ~edges[++index]) {
                     return false;
                  }
               }

               return true;
            }
         }
      }
   }
}
