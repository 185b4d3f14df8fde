/*
 * Tests whether a point lies in a circular region fenced by a box. The region has a centre
 * (centerX, centerY) and a squared radius. It also has min/max bounds on x, y and a third offset
 * coordinate. Each bound is stored absolute, by adding the given relative extent to the centre or,
 * for the offset, to originY. The constructor and reposition both build these bounds, and contains
 * runs the cheap range checks before the circle test. Static counters tally calls.
 */
package unnamed;

public class Circle {

   protected int minX;
   private int originY;
   private int centerX;
   private int centerY;
   /**
    * Kept squared so contains can compare against dx*dx + dz*dz without a square root. A radius
    * above 46340 overflows int when squared.
    */
   private int radiusSquared;
   protected int maxX;
   static int scratchValues[] = new int[500];
   static boolean visible = true;
   static long durationLimit = 20000000L;
   static int spareC;
   static int callCount;
   protected int maxOffset;
   protected int maxY;
   static ModelLoader6 cachedOverlay;
   protected int minY;
   static int hitTestCount;
   static int updateCount;
   protected int minOffset;

   final void reposition(int offset, int minY, int y, int x, int maxY, int check, int radius, int flag, int minOffset, int minX, int maxX) {
      this.centerY = flag;
      this.originY = y;
      this.radiusSquared = radius * radius;
      this.centerX = x;
      ++updateCount;
      this.minOffset = offset + this.originY;
      this.minY = minY + this.centerY;
      this.maxOffset = this.originY - -minOffset;
      this.maxX = maxX + this.centerX;
      this.minX = minX + this.centerX;
      this.maxY = maxY + this.centerY;
      if(check > -35) {
         createWidget(true, false, -33, 54, (RenderContext)null);
      }

   }

   public static void reset(int i) {
      cachedOverlay = null;
      scratchValues = null;
      if(i != 29383) {
         createWidget(true, false, -107, -126, (RenderContext)null);
      }

   }

   final boolean contains(int offset, int dy, int y, int x) {
      ++hitTestCount;
      if(this.minX <= x && this.maxX >= x) {
         // The ~ comparisons reverse the order, so this passes when minOffset <= offset <=
         // maxOffset.
         if(~this.minOffset >= ~offset && ~offset >= ~this.maxOffset) {
            if(dy < 105) {
               this.reposition(87, 15, -33, 83, -55, -120, -79, 45, -10, -121, 6);
            }

            // The ~ test here means y <= maxY.
            if(y >= this.minY && ~this.maxY <= ~y) {
               int dx = -this.centerX + x;
               int dz = -this.centerY + y;
               // Only points strictly inside pass. With centre (10, 20) and radius 5, the point
               // (13, 24) gives 9 + 16 = 25, which is not below 25, so the result is false.
               return ~(dx * dx + dz * dz) <= ~this.radiusSquared?false:true;
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   static final FontRenderer createWidget(boolean keep, boolean fog, int id, int slot, RenderContext context) {
      ++callCount;
      if(slot > -88) {
         visible = false;
      }

      // Returns null when loadWidget gives no handle, otherwise the handle's widget.
      FontHandle handle = LocationDefinition.loadWidget(keep, (byte)75, context, fog, id);
      return handle == null?null:handle.widget;
   }

   Circle(int x, int y, int flag, int radius, int minX, int maxX, int offset, int minOffset, int minY, int maxY) {
      this.centerX = x;
      this.centerY = flag;
      this.originY = y;
      this.radiusSquared = radius * radius;
      this.minX = this.centerX + minX;
      this.maxX = maxX + this.centerX;
      this.minY = this.centerY - -minY;
      this.maxY = maxY + this.centerY;
      this.maxOffset = this.originY + minOffset;
      this.minOffset = offset + this.originY;
   }
}
