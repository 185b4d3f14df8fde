/*
 * Abstract pixel surface. Subclasses implement span, rectangle, plain and masked image drawing,
 * single-pixel blending, copying to or from another surface, and setters for palette, alpha,
 * offsets, flip, scale and mode, with flush as its own call.
 */
package unnamed;

abstract class Canvas2 {

   static TextLength target;
   /** Swept by CameraPath.sendConfigUpdates with the age 5 (typed only: nothing sets it). */
   static EventHandler handler;


   public static void release(int guard) {
      if(guard != 5182) {
         release(-66);
      }

      // Dropping the static reference lets the shared TextLength object be collected once nothing
      // else holds it.
      target = null;
   }

   public Canvas2() {
   }

   abstract void drawSpan(int x, int y, int length, int[] pixels);

   abstract void fillSpan(int x, int y, int length);

   abstract void setPalette(int[] palette);

   abstract void setAlpha(int alpha);

   abstract void copyFrom(Canvas2 source);

   abstract Canvas2 copy();

   abstract void setOffsetX(int offsetX);

   abstract void setOffsetY(int offsetY);

   abstract void setFlip(int flip);

   abstract void flush();

   abstract void blendPixel(int x, int y, int color);

   abstract void drawRect(int x, int y, int width, int height, int color, int alpha);

   abstract void setScale(int scale);

   abstract void drawImage(int x, int y, int width, int[] pixels);

   abstract void setMode(int mode);

   abstract void drawMaskedImage(int x, int y, int width, int[] pixels);
}
