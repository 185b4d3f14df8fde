/*
 * Connects an AWT Canvas to native drawing code. The constructor and attachCanvas pass the canvas
 * and a size to native setup, setViewport and paintRects call native drawing under the canvas tree
 * lock, and w is passed through to native code. Failures from setViewport and paintRects go to
 * handleError, whose state is static and so shared by every instance; any successful call resets
 * it. finalize passes the object to CallbackQueue.schedule while nativePointer is nonzero, and
 * dispose zeroes the pointer so that step is skipped.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;

public class CanvasRenderer extends BaseNode implements Visible {
   protected int height;
   /**
    * Shared by all instances: the time of the first failure in the current run of errors, read by
    * handleError.
    */
   private static long lastErrorTime;
   protected Canvas canvas;
   /**
    * Static, so a failure on one instance and a success on another act on the same run of errors.
    */
   private static boolean errorReported = false;
   protected long nativePointer;
   protected int width;

   /**
    * The third and fourth arguments are stored as width and height and passed with the canvas to
    * native setup sa.
    */
   CanvasRenderer(NativeRenderer3D reader, Canvas tier, int colorMode, int color) {
      this.canvas = tier;
      this.width = colorMode;
      this.height = color;
      this.sa(reader, this.canvas, colorMode, color);
   }

   @Override
   protected final void finalize() {
      // A zero pointer, as dispose leaves it, means nothing is scheduled.
      if(this.nativePointer != 0L) {
         CallbackQueue.schedule(0, this);
      }
   }

   private final native void H(int x, int y, int width, int height);

   private final native void K(int x, int y, int width, int height, int paintBits, int delayedTime);

   final void setViewport(int magnitude, int k) {
      try {
         // The size is read and used under the AWT tree lock, the same lock paintRects takes.
         synchronized(this.canvas.getTreeLock()) {
            Dimension e = this.canvas.getSize();
            // magnitude and k are the first two native arguments; width and height come from the
            // canvas's current size, not the stored fields.
            this.H(magnitude, k, e.width, e.height);
            // A successful call ends any run of errors, so the next failure starts a new 30-second
            // window.
            errorReported = false;
         }
      } catch (Exception ex) {
         this.handleError(ex);
      }
   }

   final void attachCanvas(Canvas tier, int colorMode, int color) {
      this.width = colorMode;
      this.height = color;
      this.oa(tier, colorMode, color);
   }

   // The first failure only records the time; later failures repaint until 30 seconds have passed, then give up.
   private final void handleError(Exception e) {
      if(!errorReported) {
         lastErrorTime = RenderHelper.currentTimeAdjusted(false);
         errorReported = true;
      } else if(RenderHelper.currentTimeAdjusted(false) - lastErrorTime >= 30000L) {
         // Only the message is kept; the original exception is not attached as the cause.
         throw new RuntimeException(e.getMessage());
      } else {
         this.canvas.repaint();
      }

   }

   /**
    * Reads only the first count entries; a count past the array's end, or a null entry, throws
    * inside the try and goes to handleError.
    */
   final void paintRects(Rectangle[] nodes, int count, int paintBits, int delayedTime) {
      try {
         synchronized(this.canvas.getTreeLock()) {
            for(int e = 0; e < count; ++e) {
               Rectangle reg_rect = nodes[e];
               // Rectangles with zero or negative width or height are skipped and never reach
               // native K.
               if(reg_rect.width > 0 && reg_rect.height > 0) {
                  this.K(reg_rect.x, reg_rect.y, reg_rect.width, reg_rect.height, paintBits, delayedTime);
               }
            }

            errorReported = false;
         }
      } catch (Exception ex) {
         this.handleError(ex);
      }

   }

   final void dispose() {
      // Calls w(true) while the pointer is still set, then zeroes the pointer so finalize
      // schedules nothing.
      this.w(true);
      this.nativePointer = 0L;
      this.canvas = null;
   }

   private final native void oa(Canvas canvas, int width, int height);

   private final native void sa(NativeRenderer3D renderer, Canvas canvas, int width, int height);

   @Override public final void setVisible(boolean enabled) { this.w(enabled); }
   public final native void w(boolean enabled);
}
