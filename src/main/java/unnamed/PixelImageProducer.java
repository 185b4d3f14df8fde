/*
 * Serves a canvas Image from an int pixel array by acting as its own ImageProducer with a single
 * ImageConsumer. initialize allocates the pixels and creates the image from this producer, and the
 * AWT registers a consumer through startProduction or addConsumer. render then pushes a rectangle
 * of pixels to that consumer and draws the image clipped to the same rectangle. Static helpers
 * reset scene state, test a bit mask and wake the load queue.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

public class PixelImageProducer extends RenderSurface implements ImageProducer {
   /** Outgoing: the packet LocationEntity sends for option code 1003 (like ButtonFont.clickChannel for 1006). */
   static IntPair drawChannel = new IntPair(95, 8);
   static int mode;
   static int[] lookupTable = new int[]{2, 1, 1, 1, 2, 2, 2, 1, 3, 3, 3, 2, 0, 4, 0};
   private Image image;
   static int resendCount;
   private Canvas canvas;
   private ColorModel colorModel;
   private ImageConsumer consumer;
   static int prepareCount;
   static int initCount;
   static int updateCount;
   static int resetCount;
   static int drawCount5;
   static int removeCount;
   static int pixelCount;
   static int consumerCount;
   static TextureUploader textBuffer = new TextureUploader("", 10);
   static int[] pixelBuffer;
   static int startCount;
   static int checkCount3;
   static boolean disposed = false;
   static int consumerCheckCount;
   static Combiner stateHandler = new ChunkDecoder();

   public static void clearStatics(byte check) {
      stateHandler = null;
      pixelBuffer = null;
      if(check < 57) {
         disposed = true;
      }

      textBuffer = null;
      lookupTable = null;
   }

   /**
    * These steps always run; the larger reset inside the branch runs only when check is below -33.
    */
   static final void resetState(int check) {
      SceneManager.sceneList.clear(false);
      ++resetCount;
      ArbTexturePass.cachedBuffer.clear(-601);
      SystemInfo.cachedInfo = null;
      StateInitializer.layers = null;
      if(check < -33) {
         ClickTarget.current = null;
         InputHandler3.lastValue = -1;
         PaletteBuilder.gamma = 1;
         ObjectDefinition3.pendingCount = 0;
         // Saved scene values are put back only when a restore is pending, and the flag is then
         // cleared so the restore happens once.
         if(ResourceManager.restorePending) {
            SceneManager.sceneId = TerrainChunk.shortFlag;
            IntPair.limit = GlState.savedLimit;
            RenderStateBase.sharedShort = CellularNoiseFilter.tempShort;
            SceneLocation4.spanLimit = GLTexture.savedSpan;
            ResourceManager.restorePending = false;
         }

         SpriteEntry.sprites = null;
         SceneUtil.flags = 0;
         WidgetRenderer2.cache = null;
         Transform.cache = null;
      }

   }

   static final boolean isEnabled(int unusedValue, boolean recurse, int bits) {
      if(recurse) {
         isEnabled(-120, true, -69);
      }

      ++checkCount3;
      // The result is true when bits shares any bit with the mask 55.
      return (bits & 55) == 0?false:true;
   }

   static final void updateState(int check, int value) {
      ++updateCount;
      DisplayState.pendingValue = value;
      if(check != 2) {
         mode = 123;
      }

      // The queue's monitor has to be held for the wake call, so it is taken here.
      synchronized(ResourceManager.loadQueue) {
         ResourceManager.loadQueue.wake(false);
      }
   }

   PixelImageProducer() {}

   /**
    * A later consumer replaces the earlier one, since only one is kept, and it receives the size,
    * colour model and hints before any pixels arrive.
    */
   @Override
   public final synchronized void addConsumer(ImageConsumer newConsumer) {
      this.consumer = newConsumer;
      ++consumerCount;
      newConsumer.setDimensions(super.width, super.height);
      newConsumer.setProperties(null);
      newConsumer.setColorModel(this.colorModel);
      newConsumer.setHints(14);
   }

   @Override
   public final synchronized boolean isConsumer(ImageConsumer candidate) {
      ++consumerCheckCount;
      // The check is by identity and not by equals.
      return candidate == this.consumer?true:false;
   }

   @Override
   final void initialize(boolean create, int newWidth, int newHeight, Canvas target) {
      super.height = newHeight;
      this.canvas = target;
      ++initCount;
      super.width = newWidth;
      if(create) {
         super.pixels = new int[super.width * super.height];
         // Pixels are 32-bit ints laid out as 0xRRGGBB with red, green and blue masks and no alpha
         // mask.
         this.colorModel = new DirectColorModel(32, 16711680, '\uff00', 255);
         // Passing this as the producer is what makes the AWT call startProduction, which
         // registers the consumer before the frames below are sent.
         this.image = this.canvas.createImage(this);
         // A full frame is pushed and the image prepared three times in a row; each send does
         // nothing while no consumer is registered.
         this.sendPixels(0);
         this.canvas.prepareImage(this.image, this.canvas);
         this.sendPixels(0);
         this.canvas.prepareImage(this.image, this.canvas);
         this.sendPixels(0);
         this.canvas.prepareImage(this.image, this.canvas);
      }

   }

   @Override
   final void render(int drawWidth, int srcX, int x, boolean skip, Graphics graphics, int drawHeight, int y, int srcY) {
      if(!skip) {
         // The rectangle's pixels are sent to the consumer before drawing, so the image holds the
         // current data.
         this.writePixels(srcX, srcY, drawHeight, skip, drawWidth);
         ++drawCount5;
         Shape clip = graphics.getClip();
         graphics.clipRect(x, y, drawWidth, drawHeight);
         // The image is shifted by -srcX and -srcY so that source point (srcX, srcY) lands at (x,
         // y), and the clip keeps the draw inside the rectangle.
         graphics.drawImage(this.image, x + -srcX, -srcY + y, this.canvas);
         // The caller's clip is put back so later drawing on the same Graphics isn't limited by
         // it.
         graphics.setClip(clip);
      }

   }

   private final synchronized void writePixels(int srcX, int srcY, int drawHeight, boolean reset, int drawWidth) {
      ++pixelCount;
      if(this.consumer != null) {
         // The array offset is srcX + srcY * width with scan width equal to width; for srcX 10,
         // srcY 2 and width 640 it starts at 1290.
         this.consumer.setPixels(srcX, srcY, drawWidth, drawHeight, this.colorModel, super.pixels, srcX + srcY * super.width, super.width);
         // The reset passes 112, which is not below -33, so only the short part of resetState
         // runs.
         if(reset) {
            resetState(112);
         }

         this.consumer.imageComplete(2);
      }

   }

   private final synchronized void sendPixels(int y) {
      ++prepareCount;
      if(this.consumer != null) {
         this.consumer.setPixels(0, y, super.width, super.height, this.colorModel, super.pixels, 0, super.width);
         this.consumer.imageComplete(2);
      }

   }

   @Override
   public final synchronized void removeConsumer(ImageConsumer candidate) {
      // The consumer is cleared only if it is the registered one, and other consumers are ignored.
      if(candidate == this.consumer) {
         this.consumer = null;
      }

      ++removeCount;
   }

   /**
    * Nothing is resent here; only the counter changes.
    */
   @Override
   public final void requestTopDownLeftRightResend(ImageConsumer candidate) {
      ++resendCount;
   }

   /**
    * Starting production only registers the consumer, and pixels go out on the next initialize or
    * render.
    */
   @Override
   public final void startProduction(ImageConsumer candidate) {
      ++startCount;
      this.addConsumer(candidate);
   }
}
